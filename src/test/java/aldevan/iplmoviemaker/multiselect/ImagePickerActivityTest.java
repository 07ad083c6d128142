/*
 * Runs ImagePickerActivity under Robolectric against TestDevice's media store, which is filled
 * with real JPEG files. Each test registers its files with installMediaStore before setupActivity,
 * so the picker finds them when it queries the store. The first test starts without the read
 * permission, then grants it and delivers the permission result itself, after which the grid lists
 * the pictures. The second test grants the permission up front instead.
 */
package aldevan.iplmoviemaker.multiselect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import aldevan.iplmoviemaker.ArrangePicActivity;
import aldevan.iplmoviemaker.R;
import aldevan.iplmoviemaker.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    @Before
    public void setUp() {
        // selectedImages is static and outlives each activity, so without clearing it an earlier
        // test's picks would leak into the count and the list assertions.
        ImagePickerActivity.selectedImages.clear();
    }

    private void tap(GridView grid, int position) {
        // Runs pending main-looper work first so the grid has laid out its children; before that,
        // getChildAt may return null.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private boolean tinted(GridView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // A selected cell is shown by a colour filter on its img view, so a null filter means the
        // cell is unselected.
        return ((ImageView) grid.getChildAt(position).findViewById(R.id.img)).getColorFilter() != null;
    }

    /** Asks for the phone's read permission, lists the pictures, toggles a selection, opens the arrange screen. */
    @Test
    public void picksPicturesAndOpensArrangeScreen() throws Exception {
        List<String> paths = TestDevice.writePictures(3);
        TestDevice.installMediaStore(paths, Collections.<String>emptyList());
        ImagePickerActivity activity = Robolectric.setupActivity(ImagePickerActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.gridGallery);
        TextView count = (TextView) activity.findViewById(R.id.txtCount);
        // setupActivity alone makes the picker ask for READ_MEDIA_IMAGES, and until it is granted
        // the grid stays empty.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, grid.getAdapter().getCount());

        // Robolectric does not answer the request by itself, so the test grants the permission and
        // then replays the callback with the request's own code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, grid.getAdapter().getCount());

        tap(grid, 1);
        tap(grid, 2);
        assertEquals("2 selected", count.getText().toString());
        assertTrue(tinted(grid, 1));
        // Taps toggle: picking 1 and 2 and then 1 again leaves only position 2, which is the third
        // written path.
        tap(grid, 1);
        assertEquals("1 selected", count.getText().toString());
        assertFalse(tinted(grid, 1));
        assertTrue(tinted(grid, 2));
        assertEquals(Arrays.asList(Uri.parse(paths.get(2))), ImagePickerActivity.selectedImages);

        activity.findViewById(R.id.next).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArrangePicActivity.class.getName(), started.getComponent().getClassName());
        // The picker stays open beneath the arrange screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nextWithNothingSelectedIsRefused() {
        TestDevice.installMediaStore(Collections.<String>emptyList(), Collections.<String>emptyList());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ImagePickerActivity activity = Robolectric.setupActivity(ImagePickerActivity.class);
        activity.findViewById(R.id.next).performClick();
        // A refusal shows a toast and starts no activity.
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
