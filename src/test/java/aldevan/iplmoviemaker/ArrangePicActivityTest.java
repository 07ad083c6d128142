/*
 * Robolectric tests of ArrangePicActivity with two pictures chosen through TestDevice. Each test
 * sets the active network on the shadow ConnectivityManager before the activity is set up, so
 * anything the activity checks while starting sees that state. The first test uses a connected
 * Wi-Fi network and the second uses none.
 */
package aldevan.iplmoviemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import aldevan.iplmoviemaker.adapters.CachedGalleryAdapter;
import aldevan.iplmoviemaker.adapters.GalleryAdapter;

@RunWith(RobolectricTestRunner.class)
public class ArrangePicActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.choosePictures(2);
    }

    /**
     * The controller is built but not yet created, so the shadow can be changed first; passing
     * null leaves no active network.
     */
    private ArrangePicActivity open(NetworkInfo network) {
        ActivityController<ArrangePicActivity> controller = Robolectric.buildActivity(ArrangePicActivity.class);
        ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
        return controller.setup().get();
    }

    /** Count, square/original toggle, Next to the editor, and the editor's RESULT_OK closing it; ad shown online. */
    @Test
    public void arrangesAndGoesOnToEditor() {
        ArrangePicActivity activity = open(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GridView grid = (GridView) activity.findViewById(R.id.gridPic);
        // The count text shows the number of pictures chosen in setUp.
        assertEquals("2", ((TextView) activity.findViewById(R.id.no_of_img)).getText().toString());
        assertTrue(grid.getAdapter() instanceof CachedGalleryAdapter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAdView).getVisibility());

        // Original uses GalleryAdapter and square uses CachedGalleryAdapter; selectedLayout is
        // static, so it keeps the last choice beyond this activity.
        activity.findViewById(R.id.originallay).performClick();
        assertTrue(grid.getAdapter() instanceof GalleryAdapter);
        assertEquals("original", ArrangePicActivity.selectedLayout);
        activity.findViewById(R.id.sqaurelay).performClick();
        assertTrue(grid.getAdapter() instanceof CachedGalleryAdapter);
        assertEquals("square", ArrangePicActivity.selectedLayout);

        // Next starts VideoMakerActivity for a result with request code 6, and delivering
        // RESULT_OK for that request should make ArrangePicActivity finish.
        activity.findViewById(R.id.nexttxt).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoMakerActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(6, next.requestCode);
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hidesAdContainerOffline() {
        // With no network the ad container is GONE, so it takes no space.
        ArrangePicActivity activity = open(null);
        assertEquals(View.GONE, activity.findViewById(R.id.llAdView).getVisibility());
    }
}
