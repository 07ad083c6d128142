/*
 * Builds the gallery once, in onCreate: the video folder's .mp4 files are listed, sorted by
 * modification time, handed to the media scanner when VideoMakerActivity.refreshGalleryOnOpen is
 * set, and shown by file name. The videos list and the adapter's names share one order, so a row's
 * position picks its file for the VideoView.
 */
package aldevan.iplmoviemaker;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import aldevan.iplmoviemaker.utils.AppConfig;

/**
 * The videos the app made: the MP4 files of the video folder, newest first. A tap plays one in the
 * player above the list.
 */
public class MyVideoGalleryActivity extends Activity {

    ListView videoList;
    VideoView videoView;
    /**
     * Sorted once in onCreate; index i is row i of videoList.
     */
    private final ArrayList<File> videos = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_gallery);
        videoList = (ListView) findViewById(R.id.videoList);
        videoView = (VideoView) findViewById(R.id.videoView);

        AppConfig.createFolder(AppConfig.appFolder + "/" + AppConfig.videoFolder);
        File[] files = new File(AppConfig.rootPath + "/" + AppConfig.appFolder + "/" + AppConfig.videoFolder)
                .listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // endsWith is case-sensitive, so a file named clip.MP4 is left out.
                        return file.getName().endsWith(".mp4");
                    }
                });
        videos.addAll(Arrays.asList(files));
        Collections.sort(videos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Passing b before a reverses the order: a file modified at 2000 ms comes before
                // one at 1000 ms. Long.compare avoids the overflow that subtracting the two longs
                // and casting to int could hit.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        // Set by VideoMakerActivity after an export, so the phone's other apps see the new video.
        if (VideoMakerActivity.refreshGalleryOnOpen) {
            String[] paths = new String[videos.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = videos.get(i).getAbsolutePath();
            }
            MediaScannerConnection.scanFile(this, paths, null, null);
            // Cleared so later openings skip the scan until the flag is set again.
            VideoMakerActivity.refreshGalleryOnOpen = false;
        }

        // Filled in the sorted order of videos, which the click handler relies on.
        ArrayList<String> names = new ArrayList<String>();
        for (File video : videos) {
            names.add(video.getName());
        }
        videoList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_video, R.id.txtVideoName, names));
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                videoView.setVideoPath(videos.get(position).getAbsolutePath());
                videoView.start();
            }
        });
    }
}
