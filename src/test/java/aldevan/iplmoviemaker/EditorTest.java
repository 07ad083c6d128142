/*
 * Drives the editor through its controls under Robolectric, with three single-colour pictures
 * chosen through TestDevice, and checks what the preview shows. The shown helper maps the
 * preview's centre pixel to one of TestDevice.COLORS. swipe and tap feed synthetic touches to a
 * HorizontalListView strip, so rows are picked the way a finger would pick them. The slideshow
 * tests read the private slideshowThread field and run main-looper tasks while that thread is
 * alive, so that the preview's changes take effect.
 */
package aldevan.iplmoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aldevan.iplmoviemaker.view.HorizontalListView;

/** The editor (VideoMakerActivity) as the app opens it, with three pictures chosen. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private VideoMakerActivity activity;
    private ImageView preview;

    @Before
    public void open() throws Exception {
        // SlideState.index is static and the play test expects it back at 0, so each test starts
        // from the first picture whatever an earlier test left.
        SlideState.index = 0;
        TestDevice.choosePictures(3);
        activity = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        preview = (ImageView) activity.findViewById(R.id.imgPreview);
    }

    @Test
    public void opensOnTheFirstPictureWithNoInterstitial() {
        assertFalse(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Three pictures at 2 seconds each give the 6-second total.
        assertEquals(Color.RED, shown(preview));
        assertEquals("2", text(R.id.secPerPic));
        assertEquals("6", text(R.id.secTotal));
    }

    @Test
    public void playShowsEachPictureWithThePickedTransitionThenStops() throws Exception {
        activity.findViewById(R.id.button1).performClick();
        HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.hvTransition);
        // This point is 5 px inside the right edge. Dragging from there to -3000 scrolls far past
        // the end, which HorizontalListView.scrollTo clamps to the last offset, and the tap at the
        // same x then lands in the last row.
        int right = strip.getWidth() - 5;
        swipe(strip, right, -3000);
        swipe(strip, right, right); // the last row once scrolled to the end: Slide Up

        activity.findViewById(R.id.imgPlay).performClick();
        // The thread is private, so it is read by reflection to know when playback has ended.
        Field field = VideoMakerActivity.class.getDeclaredField("slideshowThread");
        field.setAccessible(true);
        Thread slideshow = (Thread) field.get(activity);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<Integer> seen = new ArrayList<Integer>();
        Animation animation = null;
        // The loop runs up to 300 rounds of 20 ms, about six seconds, and always at least one
        // round. Each round notes the shown colour only when it differs from the last one noted,
        // so the list becomes the sequence of pictures.
        for (int i = 0; i < 300 && (slideshow.isAlive() || i == 0); i++) {
            Thread.sleep(20);
            // One task at a time: idling would play each animation through, which removes it.
            while (!looper.isIdle()) {
                looper.runOneTask();
                // The last animation seen is kept, because the preview's own reference can be gone
                // by the time the loop ends.
                animation = preview.getAnimation() != null ? preview.getAnimation() : animation;
            }
            int colour = shown(preview);
            if (seen.isEmpty() || seen.get(seen.size() - 1) != colour) {
                seen.add(colour);
            }
        }
        // Once the thread has ended, the remaining tasks run; playback should stop on the last
        // picture and leave SlideState.index at 0.
        looper.idle();
        assertFalse(slideshow.isAlive());
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE), seen);
        assertEquals(Color.BLUE, shown(preview));
        assertEquals(0, SlideState.index);

        // Slide Up (never the shuffle's pick) starts one parent height below, over one second.
        assertEquals(1000, animation.getDuration());
        // A parent height of 1000 makes one parent height 1000 px, so at time 0 the matrix should
        // hold a Y translation of 1000.
        animation.initialize(10, 10, 10, 1000);
        animation.setStartTime(0);
        Transformation start = new Transformation();
        animation.getTransformation(0, start);
        float[] values = new float[9];
        start.getMatrix().getValues(values);
        assertEquals(1000f, values[Matrix.MTRANS_Y], 0.5f);
    }

    @Test
    public void pauseAndPlayAgainGoesOnWithOneSlideshow() throws Exception {
        activity.findViewById(R.id.button1).performClick();
        View play = activity.findViewById(R.id.imgPlay);
        play.performClick();
        Field field = VideoMakerActivity.class.getDeclaredField("slideshowThread");
        field.setAccessible(true);
        // The first thread is kept so that the loop below also waits for it; the next two clicks
        // pause and play again.
        Thread first = (Thread) field.get(activity);
        play.performClick();
        play.performClick();
        List<Integer> seen = new ArrayList<Integer>();
        for (int i = 0; i < 300 && (((Thread) field.get(activity)).isAlive() || first.isAlive()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (seen.isEmpty() || seen.get(seen.size() - 1) != shown(preview)) {
                seen.add(shown(preview));
            }
        }
        // Each picture appears once and in order, so the resumed playback continued the first run
        // instead of running a second slideshow beside it.
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE), seen);
    }

    @Test
    public void secondsComeFromTheSeekBarTheButtonsAndTheTimeDialog() {
        ((SeekBar) activity.findViewById(R.id.seekTime)).setProgress(3);
        // Progress 3 shows 4 seconds per picture, and 4 × 3 pictures gives 12.
        assertEquals("4", text(R.id.secPerPic));
        assertEquals("12", text(R.id.secTotal));
        // button3 sets the slide length to 3 seconds.
        activity.findViewById(R.id.button3).performClick();
        assertEquals(3, activity.slideSeconds);

        activity.findViewById(R.id.button5).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing with the field empty shows a toast, leaves the dialog open and keeps 3 seconds.
        // After 7 is typed, closing sets 7 and labels button5 with it.
        dialog.findViewById(R.id.close).performClick();
        assertEquals("Enter Second..", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(3, activity.slideSeconds);
        ((EditText) dialog.findViewById(R.id.secedt)).setText("7");
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(7, activity.slideSeconds);
        assertEquals("7", text(R.id.button5));
    }

    @Test
    public void filterPickColoursThePreviewAndOriginalClearsIt() {
        activity.findViewById(R.id.imgFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.hvEffect);
        // Greyscale leaves the centre pixel with equal, non-zero red, green and blue, and the
        // tapped row is highlighted in colorPrimaryDark.
        tap(strip, 1); // Greyscale
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap drawn = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(drawn));
        int pixel = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        assertTrue(Color.red(pixel) > 0);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
        int highlight = activity.getResources().getColor(R.color.colorPrimaryDark);
        assertEquals(highlight, ((ColorDrawable) strip.getChildAt(1).getBackground()).getColor());

        tap(strip, 0); // Original
        assertNull(preview.getColorFilter());
    }

    @Test
    public void framePickShowsTheFrameOverThePicture() {
        activity.findViewById(R.id.imgTheme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.grid_More_Apps);
        assertNotNull(grid.getChildAt(2));
        // Position 2 is the third cell, after which the frame view should show the frame3 bitmap.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertFalse(dialog.isShowing());
        ImageView frame = (ImageView) activity.findViewById(R.id.imgAllFrame);
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.frame3);
        assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap().sameAs(expected));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Which of the chosen pictures' colours the view shows (the JPEGs are near, not exact). */
    private static int shown(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int colour : TestDevice.COLORS) {
            // A colour matches only if all three channels are within 15 of it. With no match the
            // raw pixel comes back, so a sequence check would fail on it.
            if (Math.abs(Color.red(pixel) - Color.red(colour)) < 16
                    && Math.abs(Color.green(pixel) - Color.green(colour)) < 16
                    && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16) {
                return colour;
            }
        }
        return pixel;
    }

    private static void tap(HorizontalListView strip, int row) {
        View child = strip.getChildAt(row);
        // Rows are laid out in content coordinates, so the strip's scroll offset is subtracted to
        // get the row's centre on screen.
        float x = (child.getLeft() + child.getRight()) / 2f - strip.getScrollX();
        swipe(strip, x, x);
    }

    /** A finger down at x, moved to toX (unless it is x: a tap), and lifted. */
    private static void swipe(View view, float x, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A swipe first moves 40 px left of x and then to toX. When toX equals x no move is sent,
        // so GestureDetector sees a tap and HorizontalListView picks the row under x plus its
        // scroll offset.
        if (toX != x) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 40, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
