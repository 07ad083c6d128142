/*
 * Checks that dragging a picture in the edit dialog's DynamicGridView reorders the selection list
 * that the editor shares. The test opens the dialog, starts a long press on the first cell by
 * stepping the main looper's clock, moves onto the second cell and releases. It then compares the
 * list's order, the list's identity and the grid adapter's first item.
 */
package aldevan.iplmoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import aldevan.iplmoviemaker.customdrag.DynamicGridView;
import aldevan.iplmoviemaker.multiselect.ImagePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageEditDragTest {

    /** Long-press the first picture in ImageEditDialog and drag it onto the second. */
    @Test
    public void dragSwapsTheOrderThePreviewSees() throws Exception {
        // A copy of the chosen order, taken before the drag, is kept because the drag reorders the
        // shared list in place.
        ArrayList<Uri> chosen = new ArrayList<Uri>(TestDevice.choosePictures(3));
        VideoMakerActivity activity = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        activity.findViewById(R.id.imgEdit).performClick();
        // Running the looper lets the dialog show and lay out its cells before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DynamicGridView grid = (DynamicGridView) dialog.findViewById(R.id.gridview);
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);

        touch(grid, MotionEvent.ACTION_DOWN, first);
        // idleFor moves the clock first, so the tap check and then the long-press check it posts
        // each need their own step.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        // Edit mode means the long press was recognised, so the move is treated as a drag.
        assertTrue(grid.isEditMode());
        touch(grid, MotionEvent.ACTION_MOVE, second);
        touch(grid, MotionEvent.ACTION_UP, second);

        // Dropping the first cell on the second swaps them: [b, a, c].
        assertEquals(Arrays.asList(chosen.get(1), chosen.get(0), chosen.get(2)), ImagePickerActivity.selectedImages);
        // The two statics must be the same list object, so the editor sees the new order without
        // copying.
        assertSame(ImagePickerActivity.selectedImages, VideoMakerActivity.selectedUris);
        assertEquals(chosen.get(1), grid.getAdapter().getItem(0));
        // Releasing the touch ends edit mode.
        assertFalse(grid.isEditMode());
    }

    private static void touch(View grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // Touches the cell's centre. getLeft/getRight are relative to the parent, so the point is
        // in the grid's coordinates, as dispatchTouchEvent expects. A cell from 0 to 200 wide
        // gives x = 100.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
        grid.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once dispatch has returned.
        event.recycle();
    }
}
