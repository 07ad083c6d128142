package aldevan.iplmoviemaker.RingtoneCutter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import aldevan.iplmoviemaker.R;
import aldevan.iplmoviemaker.VideoMakerActivity;
import aldevan.iplmoviemaker.utils.AppConfig;

/**
 * Cuts a part of VideoMakerActivity.currentAudioPath. Two seek bars choose the start and the end
 * of the part, play previews it, and Save asks FileSaveDialog for a name and a type, copies the
 * part with ffmpeg into /sdcard/media/audio/TYPE/NAME.mp3 and closes the screen.
 */
public class RingEditActivity extends Activity {
    /**
     * Folders under /sdcard/media/audio/, in FileSaveDialog's type order (its arg1). The
     * ringtones folder is where VideoMakerActivity.loadRingtoneFromSdcard reads the cut back.
     */
    private static final String[] TYPE_FOLDERS = {"music", "alarms", "notifications", "ringtones"};

    private String trackPath;
    private MediaPlayer player;
    private SeekBar startSeekBar, endSeekBar;
    private TextView startText, endText;
    private ImageView playButton;
    private final Handler previewHandler = new Handler();

    // Receives FileSaveDialog's message: obj is the name typed (an Editable), arg1 the type.
    private final Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            savePart(msg.obj.toString(), msg.arg1);
        }
    };

    // Checks the preview every 100 ms and stops it at the end of the part.
    private final Runnable previewCheck = new Runnable() {
        @Override
        public void run() {
            if (player.getCurrentPosition() >= endSeekBar.getProgress()) {
                stopPreview();
            } else {
                previewHandler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_edit);
        trackPath = VideoMakerActivity.currentAudioPath;
        player = MediaPlayer.create(this, Uri.parse(trackPath));
        int duration = player.getDuration();

        ((TextView) findViewById(R.id.txtTrackName)).setText(new File(trackPath).getName());
        ((TextView) findViewById(R.id.txtTrackLength)).setText(DurationFormat.formatDuration(duration));
        startText = (TextView) findViewById(R.id.txtStart);
        endText = (TextView) findViewById(R.id.txtEnd);
        playButton = (ImageView) findViewById(R.id.imgPlay);

        // Both bars are in milliseconds of the track; the part starts as the whole track.
        startSeekBar = (SeekBar) findViewById(R.id.seekStart);
        endSeekBar = (SeekBar) findViewById(R.id.seekEnd);
        startSeekBar.setMax(duration);
        endSeekBar.setMax(duration);
        endSeekBar.setProgress(duration);
        SeekBar.OnSeekBarChangeListener partListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The other bar follows, so the start never passes the end.
                if (seekBar == startSeekBar && progress > endSeekBar.getProgress()) {
                    endSeekBar.setProgress(progress);
                } else if (seekBar == endSeekBar && progress < startSeekBar.getProgress()) {
                    startSeekBar.setProgress(progress);
                }
                showPart();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startSeekBar.setOnSeekBarChangeListener(partListener);
        endSeekBar.setOnSeekBarChangeListener(partListener);
        showPart();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    stopPreview();
                } else {
                    player.seekTo(startSeekBar.getProgress());
                    player.start();
                    playButton.setImageResource(R.drawable.ic_movie_pause);
                    previewHandler.postDelayed(previewCheck, 100);
                }
            }
        });

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = new File(trackPath).getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0) {
                    name = name.substring(0, dot);
                }
                new FileSaveDialog(RingEditActivity.this, getResources(), name,
                        Message.obtain(saveHandler)).show();
            }
        });
    }

    private void showPart() {
        startText.setText("Start " + DurationFormat.formatDuration(startSeekBar.getProgress()));
        endText.setText("End " + DurationFormat.formatDuration(endSeekBar.getProgress()));
    }

    private void stopPreview() {
        previewHandler.removeCallbacks(previewCheck);
        player.pause();
        playButton.setImageResource(R.drawable.ic_movie_play);
    }

    /**
     * Copies the chosen part (stream copy, no re-encoding) into the type's folder as NAME.mp3 and
     * closes; if ffmpeg fails the screen stays.
     */
    private void savePart(String name, int type) {
        File dir = new File("/sdcard/media/audio/" + TYPE_FOLDERS[type]);
        dir.mkdirs();
        String out = new File(dir, name + ".mp3").getPath();
        int start = startSeekBar.getProgress();
        int length = endSeekBar.getProgress() - start;
        if (AppConfig.runFfmpeg("-ss", seconds(start), "-t", seconds(length), "-i", trackPath,
                "-c", "copy", out)) {
            finish();
        } else {
            Toast.makeText(this, "Could not save the part, try again..", Toast.LENGTH_SHORT).show();
        }
    }

    private static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    @Override
    protected void onDestroy() {
        previewHandler.removeCallbacks(previewCheck);
        player.release();
        super.onDestroy();
    }
}
