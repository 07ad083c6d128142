/*
 * Covers the music flow: picking a track through the system picker, trimming it in
 * RingEditActivity, and the editor loading the trimmed file when it resumes. setUp makes a real
 * 5-second MP3 with the bundled ffmpeg and registers it with ShadowMediaPlayer and with
 * TestDevice's media store. tearDown deletes the saved tone and then any folders it leaves empty.
 * save() drives FileSaveDialog; the second test checks that a name with a space is refused and
 * that a failed cut keeps the cutter open.
 */
package aldevan.iplmoviemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.ffmpeg.ffprobe;
import org.bytedeco.javacpp.Loader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import aldevan.iplmoviemaker.RingtoneCutter.FileSaveDialog;
import aldevan.iplmoviemaker.RingtoneCutter.RingEditActivity;

/** Music: pick a track, cut a part of it in RingEditActivity, load the cut in the editor. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * The folder where the test expects a saved cut to land.
     */
    static final File RINGTONES = new File("/sdcard/media/audio/ringtones");
    File music;
    String track;

    @Before
    public void setUp() throws Exception {
        VideoMakerActivity.currentAudioPath = null;
        // The dialog's static last name is cleared so each test starts with no previous name.
        FileSaveDialog.lastName = null;
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        track = new File(music, "song.mp3").getPath();
        // libmp3lame makes a genuine MP3 that ffprobe can measure later. Only the exit code is
        // checked, and -v error keeps the output small.
        assertEquals(0, run(Loader.load(ffmpeg.class), "-v", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=5", "-c:a", "libmp3lame", track).waitFor());
        addMedia(track);
        // The track is the only audio entry given to the media store, and the test expects content
        // id 1 to resolve to it.
        TestDevice.installMediaStore(new ArrayList<String>(), Collections.singletonList(track));
    }

    @After
    public void tearDown() {
        new File(RINGTONES, "tone1.mp3").delete();
        // The folders go too when the test made them (delete() keeps a folder that isn't empty).
        for (File f = RINGTONES; !f.getPath().equals("/"); f = f.getParentFile()) {
            f.delete();
        }
    }

    @Test
    public void pickedTrackIsCutLoadedOnResumeAndRemoved() throws Exception {
        TestDevice.choosePictures(3);
        // Read permission is granted first, so the test expects Add Audio to launch ACTION_PICK at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<VideoMakerActivity> editor = Robolectric.buildActivity(VideoMakerActivity.class).setup();
        VideoMakerActivity vma = editor.get();
        TextView addAudio = vma.findViewById(R.id.btnAddAudio);
        addAudio.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(vma).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the picker with content id 1, which must map back to the track's file path.
        shadowOf(vma).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1)));
        assertEquals(track, VideoMakerActivity.currentAudioPath);
        Intent next = shadowOf(vma).getNextStartedActivity();
        assertEquals(RingEditActivity.class.getName(), next.getComponent().getClassName());
        // The editor is paused while the cutter is in front; resuming it later is what makes it
        // load the cut.
        editor.pause();

        RingEditActivity cutter = Robolectric.buildActivity(RingEditActivity.class, next).setup().get();
        assertEquals("song.mp3", ((TextView) cutter.findViewById(R.id.txtTrackName)).getText().toString());
        // 5000 ms from the registered MediaInfo is shown as 00:05.
        assertEquals("00:05", ((TextView) cutter.findViewById(R.id.txtTrackLength)).getText().toString());
        ((SeekBar) cutter.findViewById(R.id.seekStart)).setProgress(1000);
        ((SeekBar) cutter.findViewById(R.id.seekEnd)).setProgress(3500);
        // Start 1000 and end 3500 give the 2.5 s checked below, so the bars count milliseconds. A
        // closed dialog and a finishing cutter mean the save worked.
        assertFalse(save(cutter, "tone1").isShowing());
        assertTrue(cutter.isFinishing());
        File cut = new File(RINGTONES, "tone1.mp3");
        Process probe = run(Loader.load(ffprobe.class), "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", cut.getPath());
        // csv=p=0 prints the bare duration, so the first token is the length in seconds.
        assertEquals(2.5, Double.parseDouble(new Scanner(probe.getInputStream()).next()), 0.2);

        // The cut is registered so the editor's player can open it when it resumes.
        addMedia(cut.getPath());
        editor.resume();
        // After resume the button offers Remove and the music bar shows. A second click clears the
        // static path and restores Add Audio.
        assertEquals("Remove", addAudio.getText().toString());
        assertEquals(View.VISIBLE, vma.findViewById(R.id.music_seek_bar).getVisibility());
        addAudio.performClick();
        assertNull(VideoMakerActivity.currentAudioPath);
        assertEquals("Add Audio", addAudio.getText().toString());
    }

    @Test
    public void badNameIsRefusedAndFailedCutStays() throws Exception {
        // A file of plain text with an .mp3 name, so cutting it must fail.
        File broken = new File(music, "broken.mp3");
        FileWriter writer = new FileWriter(broken);
        writer.write("not audio");
        writer.close();
        addMedia(broken.getPath());
        // The cutter is built with no intent, so the track reaches it only through this static
        // path.
        VideoMakerActivity.currentAudioPath = broken.getPath();
        RingEditActivity cutter = Robolectric.buildActivity(RingEditActivity.class).setup().get();

        // The space makes the name invalid: the dialog stays open and a toast explains why.
        Dialog dialog = save(cutter, "my tone");
        assertTrue(dialog.isShowing());
        assertEquals("Enter name without space and special characters..", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.filename)).setText("tone1");
        // A valid name on a file that cannot be decoded: the cutter stays open and reports the
        // failure.
        dialog.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cutter.isFinishing());
        assertEquals("Could not save the part, try again..", ShadowToast.getTextOfLatestToast());
    }

    /** Save, then the name typed into FileSaveDialog and its Save; returns the dialog. */
    static Dialog save(RingEditActivity cutter, String name) {
        cutter.findViewById(R.id.btnSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        // Running the looper lets work posted by the save finish before the caller checks the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static void addMedia(String path) {
        // Every path registered here gets a 5000 ms duration, the cut included.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    static Process run(String... command) throws Exception {
        // Stderr is merged into stdout. The caller has to read the output or wait, as each caller
        // here does.
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }
}
