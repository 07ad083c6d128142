/*
 * Tests stickers and text on the editor's frame. The first test adds a sticker from the dialog and
 * drives it with touches sent to frameImage: drag, leaving and re-entering edit mode, scaling and
 * deleting with the corner handles. Rendered views are checked through the bounds of their
 * non-transparent pixels. The text tests run AddTextActivity's dialog and check the cropped,
 * coloured bitmap it leaves in the static resultBitmap, with long text, done before layout, blank
 * input and back. reset() clears that static before each test.
 */
package aldevan.iplmoviemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import aldevan.iplmoviemaker.sticker.StickerView;
import aldevan.iplmoviemaker.sticker.TextStickerView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {

    @Before
    public void reset() {
        // A bitmap left by one test would otherwise make the null check of another pass or fail
        // wrongly.
        AddTextActivity.resultBitmap = null;
    }

    @Test
    public void stickerIsPickedMovedScaledSwitchedOutOfEditAndDeleted() throws Exception {
        TestDevice.choosePictures(3);
        VideoMakerActivity vma = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        FrameLayout frame = vma.findViewById(R.id.frameImage);
        // Count before the sticker is added, so the new sticker is the child at this index.
        int children = frame.getChildCount();
        vma.findViewById(R.id.imgSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridStickerList);
        assertEquals(R.drawable.text1, grid.getAdapter().getItem(0));
        // c2 switches the grid to the second category, whose first item is ipl1.
        dialog.findViewById(R.id.c2).performClick();
        idle();
        assertEquals(R.drawable.ipl1, grid.getAdapter().getItem(0));
        // Picking an item closes the dialog and adds one StickerView to the frame.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(children + 1, frame.getChildCount());
        StickerView sticker = (StickerView) frame.getChildAt(children);

        // In edit mode: bitmap, border and handles, centred.
        Rect edit = opaque(shot(sticker));
        // Within 1 px, the drawing is centred in the view.
        assertEquals(sticker.getWidth() / 2f, edit.exactCenterX(), 1);
        assertEquals(sticker.getHeight() / 2f, edit.exactCenterY(), 1);

        // Touches go to the frame, yet the expected result is the edit bounds moved by (30, 20),
        // so the sticker view and the frame must share coordinates.
        drag(frame, edit.centerX(), edit.centerY(), 30, 20);
        Rect moved = new Rect(edit);
        moved.offset(30, 20);
        assertEquals(moved, opaque(shot(sticker)));

        // A tap beside the sticker reaches frameImage, whose click ends edit mode: the bitmap alone.
        assertFalse(sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 2, 2)));
        tap(frame, 2, 2);
        Rect plain = opaque(shot(sticker));
        // Without border and handles, the drawing must fit inside the edit bounds and match the
        // resource image's opaque size within 1 px.
        Rect art = opaque(BitmapFactory.decodeResource(vma.getResources(), R.drawable.ipl1));
        assertTrue(moved.contains(plain));
        assertEquals(art.width(), plain.width(), 1);
        assertEquals(art.height(), plain.height(), 1);

        // A tap on the bitmap puts it back in edit mode.
        tap(frame, plain.centerX(), plain.centerY());
        // A tap on the bitmap brings back the border and handles with the same bounds.
        assertEquals(moved, opaque(shot(sticker)));

        // The corner handle scales it up; the other corner's handle deletes it.
        int r = (int) (12 * vma.getResources().getDisplayMetrics().density);
        drag(frame, moved.right - r, moved.bottom - r, 20, 20);
        Rect scaled = opaque(shot(sticker));
        // Dragging the bottom-right handle by (20, 20) must grow both sides by more than 20 px.
        assertTrue(scaled.width() > moved.width() + 20 && scaled.height() > moved.height() + 20);
        // The top-left handle deletes the sticker, so the child count drops back.
        tap(frame, scaled.left + r, scaled.top + r);
        assertEquals(children, frame.getChildCount());
    }

    @Test
    public void textDoneGivesCroppedImageInColourAndVideoMakerAddsIt() throws Exception {
        TestDevice.choosePictures(3);
        VideoMakerActivity vma = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        vma.findViewById(R.id.imgtext).performClick();
        // Started for a result; the same intent is used later to deliver the result.
        Intent intent = shadowOf(vma).getNextStartedActivityForResult().intent;
        AddTextActivity add = Robolectric.buildActivity(AddTextActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hi");
        dialog.findViewById(R.id.iv_color).performClick();
        idle();
        GridView colours = dialog.findViewById(R.id.gvcolorlist);
        colours.performItemClick(colours.getChildAt(6), 6, 6);
        // The grid's item at position 6 is the colour value that was picked.
        int green = (Integer) colours.getItemAtPosition(6);
        dialog.findViewById(R.id.iv_done).performClick();

        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Bitmap text = AddTextActivity.resultBitmap;
        TextView drawn = dialog.findViewById(R.id.txtEnteredText);
        // Cropped to the text: narrower than half the text view and shorter than it.
        assertTrue(text.getWidth() < drawn.getWidth() / 2 && text.getHeight() < drawn.getHeight());
        // The opaque bounds cover the whole bitmap, so there is no transparent margin.
        assertEquals(new Rect(0, 0, text.getWidth(), text.getHeight()), opaque(text));
        // More than 20 pixels are exactly the chosen colour.
        assertTrue(count(text, green) > 20);

        // The result carries no data: the editor takes the bitmap from
        // AddTextActivity.resultBitmap.
        shadowOf(vma).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        FrameLayout frame = vma.findViewById(R.id.frameImage);
        View sticker = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(sticker instanceof TextStickerView);
        assertTrue(count(shot(sticker), green) > 20);
    }

    @Test
    public void longTextIsNotClippedAndDoneBeforeLayoutStillGivesTheText() {
        Robolectric.buildActivity(AddTextActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        // Thirty words, "word0 word1 … word29 ", wrap over more lines than the text view's height
        // shows.
        for (int i = 0; i < 30; i++) {
            text.append("word").append(i).append(' ');
        }
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        int height = dialog.findViewById(R.id.txtEnteredText).getHeight();
        dialog.findViewById(R.id.iv_done).performClick();
        // A result taller than the view means the hidden lines were drawn as well.
        assertTrue(AddTextActivity.resultBitmap.getHeight() > height);

        // Done before the dialog was ever laid out.
        Robolectric.buildActivity(AddTextActivity.class).create();
        // This activity was only created, so the dialog's views have no size, and done must still
        // give a bitmap.
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hi");
        dialog.findViewById(R.id.iv_done).performClick();
        assertTrue(AddTextActivity.resultBitmap.getHeight() > 0);
    }

    @Test
    public void blankTextIsRefusedAndBackGivesNoResult() {
        AddTextActivity add = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both the empty and the spaces-only text are refused, each with one more toast, and the
        // activity stays open.
        String[] blanks = {"", "  "};
        for (int i = 0; i < blanks.length; i++) {
            ((EditText) dialog.findViewById(R.id.edittext)).setText(blanks[i]);
            dialog.findViewById(R.id.iv_done).performClick();
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertFalse(add.isFinishing());
        }
        // Back as a key down and then a key up on the dialog finishes the activity, cancelled and
        // without a bitmap.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        assertNull(AddTextActivity.resultBitmap);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Down, one move, up, then idle so that clicks posted by the view run before the caller
     * checks.
     */
    private static void drag(View v, float x, float y, float dx, float dy) {
        v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + dx, y + dy));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x + dx, y + dy));
        idle();
    }

    private static void tap(View v, float x, float y) {
        // A drag of zero distance acts as a tap.
        drag(v, x, y, 0, 0);
    }

    private static Bitmap shot(View v) {
        // Draws the view at its laid-out size; a view of zero size makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Bounds of the pixels that are not fully transparent. */
    private static Rect opaque(Bitmap b) {
        // Scans row by row. A pixel counts when its alpha, the top byte, which >>> 24 reads
        // without a sign, is nonzero. Index i is x = i % w, y = i / w: with w = 100, i = 250 gives
        // (50, 2). The first hit starts a 1×1 rect and union grows it. Returns null when every
        // pixel is transparent.
        int w = b.getWidth();
        int[] pixels = new int[w * b.getHeight()];
        b.getPixels(pixels, 0, w, 0, 0, w, b.getHeight());
        Rect r = null;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >>> 24 != 0) {
                if (r == null) r = new Rect(i % w, i / w, i % w + 1, i / w + 1);
                else r.union(i % w, i / w, i % w + 1, i / w + 1);
            }
        }
        return r;
    }

    private static int count(Bitmap b, int colour) {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int p : pixels) {
            // Only exact ARGB matches count, so blended edge pixels are left out.
            if (p == colour) n++;
        }
        return n;
    }
}
