/*
 * Drives the editor's Forward export with three pictures and checks what it produces: the JPEG
 * frames in the image folder, the MP4 read back with the ffprobe binary that JavaCPP bundles, the
 * handoff to the gallery activity, a chosen filter and a trimmed audio track. setUp clears the
 * editor's static state before it builds the activity, so every test starts with no audio and no
 * gallery refresh pending. export() clicks Forward and runs the main looper until the progress
 * dialog closes, then returns the single video. The helpers read frame pixels and ffprobe output
 * and compare them within tolerances.
 */
package aldevan.iplmoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.bytedeco.ffmpeg.ffprobe;
import org.bytedeco.javacpp.Loader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Scanner;

import aldevan.iplmoviemaker.utils.AppConfig;

/** Forward in the editor on three pictures: the frames, the MP4, the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * A fresh editor is built in setUp for each test.
     */
    VideoMakerActivity vma;

    @Before
    public void setUp() throws Exception {
        // These statics live as long as the JVM, not the test, so they are cleared before the
        // activity reads them; otherwise the track set by the audio test could carry over into the
        // others.
        VideoMakerActivity.currentAudioPath = null;
        VideoMakerActivity.refreshGalleryOnOpen = false;
        // The pictures are chosen before the activity is built, so the editor starts with three of
        // them. The seek bar is then set to 0, which gives one second a picture: four frames make
        // the 4-second video checked below, while progress 1 gives two seconds.
        TestDevice.choosePictures(3);
        vma = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        ((SeekBar) vma.findViewById(R.id.seekTime)).setProgress(0);
    }

    /** Clicks Forward and waits (bounded) until the export has finished and the dialog says so. */
    private File export() throws Exception {
        // The frame count is checked straight after the click, before the looper runs, so the
        // frames must already be on disk when performClick returns.
        vma.findViewById(R.id.forward).performClick();
        // Four files from three pictures, because the first picture is written twice.
        assertEquals(4, folder(AppConfig.imageFolder).list().length);
        // Waits at most 600 × 50 ms = 30 s. Each round runs the work queued on the main thread, so
        // the dialog's dismissal can take effect.
        for (int i = 0; i < 600 && vma.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the 30 s run out, the test fails here with a message instead of reading a
        // half-written video folder.
        assertFalse("export still running", vma.progressDialog.isShowing());
        File[] videos = folder(AppConfig.videoFolder).listFiles();
        // The export must leave exactly one file in the video folder.
        assertEquals(1, videos.length);
        return videos[0];
    }

    private static File folder(String name) {
        // Builds rootPath/appFolder/name, the layout the export writes to.
        return new File(AppConfig.rootPath + "/" + AppConfig.appFolder + "/" + name);
    }

    private static int frameColour(int i) {
        // Reads image_i.jpg back and samples the pixel at (320, 320). The frames must be at least
        // 321 pixels each way, or getPixel throws.
        return BitmapFactory.decodeFile(new File(folder(AppConfig.imageFolder), "image_" + i + ".jpg")
                .getPath()).getPixel(320, 320);
    }

    private static void assertNear(int expected, int actual) {
        // JPEG encoding shifts colours slightly, so each channel may differ by up to 23. On
        // failure the message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /** ffprobe's stream types, then the length in seconds, one a line. */
    private static String probe(File video) throws Exception {
        // With csv=p=0 each value is printed alone on its own line, and the stream entries come
        // before the format entry, so the duration is the last line, for example "video" then
        // "4.000000".
        Process p = new ProcessBuilder(Loader.load(ffprobe.class), "-v", "error", "-show_entries",
                "stream=codec_type:format=duration", "-of", "csv=p=0", video.getPath())
                .redirectErrorStream(true).start();
        // The delimiter "\A" matches only at the start of input, so next() returns the whole
        // output as one token. Stderr is merged into it, so ffprobe's errors appear in any failure
        // message.
        String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
        // The output is read before waitFor, so a full pipe cannot stall the process. A nonzero
        // exit fails with the output as the message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static void assertLength(double seconds, String probe) {
        // Takes the last line as seconds: "video\naudio\n8.000000" gives 8.0, which must be within
        // 0.2 s of the expected value.
        String[] lines = probe.trim().split("\n");
        assertEquals(probe, seconds, Double.parseDouble(lines[lines.length - 1]), 0.2);
    }

    @Test
    public void forwardMakesVideoAndGalleryListsAndPlaysIt() throws Exception {
        File video = export();
        // n + 1 frames: the first picture twice, then the others in order.
        assertNear(TestDevice.COLORS[0], frameColour(0));
        // Frame 1 repeats the first picture, and frame 3 holds the third.
        assertNear(TestDevice.COLORS[0], frameColour(1));
        assertNear(TestDevice.COLORS[2], frameColour(3));
        String probe = probe(video);
        // Four frames at one second each.
        assertLength(4.0, probe);
        // No audio stream, because setUp cleared currentAudioPath.
        assertFalse(probe, probe.contains("audio"));

        // An older video and a file that is no video, beside the new one.
        File older = new File(video.getParentFile(), "older.mp4");
        // Backdated by a minute, so it sorts after the new video when the list is ordered newest
        // first.
        older.createNewFile();
        older.setLastModified(video.lastModified() - 60000);
        new File(video.getParentFile(), "notes.txt").createNewFile();

        // The confirm button of the dialog shown after the export leads to the gallery.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent next = shadowOf(vma).getNextStartedActivity();
        assertEquals(MyVideoGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(vma.isFinishing());
        // The gallery is built from the exact intent the editor started.
        MyVideoGalleryActivity gallery = Robolectric.buildActivity(MyVideoGalleryActivity.class, next).setup().get();
        // The new video was passed to the media scanner, and the refresh flag is false once the
        // gallery is open.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));
        assertFalse(VideoMakerActivity.refreshGalleryOnOpen);

        ListView list = (ListView) gallery.findViewById(R.id.videoList);
        // Two rows: notes.txt is left out, and the newest video comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(video.getName(), ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("older.mp4", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Tapping the first row loads that video's path into the VideoView.
        shadowOf(list).performItemClick(0);
        VideoView player = (VideoView) gallery.findViewById(R.id.videoView);
        assertEquals(video.getAbsolutePath(), shadowOf(player).getVideoPath());
    }

    @Test
    public void pickedFilterChangesFrames() throws Exception {
        // The filter button brings up the effect strip, and position 1 is picked with id 1.
        vma.findViewById(R.id.imgFilter).performClick();
        AdapterView<?> strip = (AdapterView<?>) vma.findViewById(R.id.hvEffect);
        strip.performItemClick(null, 1, 1); // greyscale
        export();
        int colour = frameColour(1);
        // A grey pixel is built from the red channel, so green and blue must both be near red.
        assertNear(Color.rgb(Color.red(colour), Color.red(colour), Color.red(colour)), colour);
        // The level must also be below 160.
        assertTrue(Integer.toHexString(colour), Color.red(colour) < 160);
    }

    @Test
    public void audioLongerThanPicturesIsCutToThem() throws Exception {
        String audio = new File(vma.getCacheDir(), "track.mp3").getPath();
        // runFfmpeg generates a 10-second 440 Hz tone into the cache and returns true on success.
        assertTrue(AppConfig.runFfmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=10", audio));
        Uri uri = Uri.parse(audio);
        // ShadowMediaPlayer only plays sources registered beforehand. MediaInfo(10000, 0) gives a
        // 10 000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vma, uri), new ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoMakerActivity.currentAudioPath = audio;
        vma.startAudio(uri, false);
        ((SeekBar) vma.findViewById(R.id.seekTime)).setProgress(1); // 2 s a picture
        // Progress 1 gives two seconds a picture, so four frames last 8 s, and the 10-second track
        // must be cut to that.
        String probe = probe(export());
        assertTrue(probe, probe.contains("video") && probe.contains("audio"));
        assertLength(8.0, probe);

        // A failed run reports false and logs the exit code.
        assertFalse(AppConfig.runFfmpeg("-i", audio + ".missing", audio + ".m4a"));
        // get(0) takes the first log under this tag, which assumes the successful run above logged
        // nothing there. The ffmpeg error text ("No such file") has to be part of the message.
        String log = ShadowLog.getLogsForTag("AppConfig").get(0).msg;
        assertTrue(log, log.contains("exited with") && log.contains("No such file"));
    }
}
