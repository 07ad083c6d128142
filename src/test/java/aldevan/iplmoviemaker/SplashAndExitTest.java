/*
 * Runs SplashActivity and Last_activity against AdsServer on a port the OS picks, with
 * AppConfig.baseUrl pointed at it. The server answers on other threads, so await() alternates
 * short sleeps with main looper runs until a condition holds. AppConfig's ad fields are static and
 * are cleared before each test, so a wait on bannerUrl passes only after this test's own fetch
 * fills it. The tests cover the app list and its store links, the banner dialog and its delay,
 * closing before the banner, and status "false" suppressing it.
 */
package aldevan.iplmoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import adsserver.AdsServer;
import aldevan.iplmoviemaker.multiselect.ImagePickerActivity;
import aldevan.iplmoviemaker.utils.AppConfig;

/** The splash and the exit screen against the ads/app-list stand-in server on a free local port. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndExitTest {

    /**
     * Store page prefix; each app's id suffix is appended in the checks.
     */
    private static final String PLAY = "https://play.google.com/store/apps/details?id=com.example.";
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is then read back from the server's address.
        server = AdsServer.start(0);
        AppConfig.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        AppConfig.appId = "iplmoviemaker";
        // Cleared so that the conditions below only become true once the server has answered.
        AppConfig.adStatus = "";
        AppConfig.bannerUrl = "";
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Runs the main looper until done holds (the server answers on other threads), for up to 5 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        // 250 rounds × 20 ms = 5 s. The final assertTrue fails the test if done never became true.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static String name(ViewGroup list, int row, int id) {
        // Child views are the rows that are laid out, so a row index matches the adapter position
        // only while the list sits at its top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void splashListsServerAppsReadiesAdAndStartOpensPicker() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        RecyclerView list = splash.findViewById(R.id.rvApps);
        // Waits until both server apps are shown and the banner URL has arrived.
        await(() -> list.getChildCount() == 2 && !AppConfig.bannerUrl.isEmpty());
        assertEquals("Photo Frames", name(list, 0, R.id.txtName));
        assertEquals("Cricket Stickers", name(list, 1, R.id.txtName));

        list.getChildAt(1).performClick();
        // Clicking an app opens its store page, here the second app's.
        assertEquals(Uri.parse(PLAY + "cricketstickers"), shadowOf(splash).getNextStartedActivity().getData());
        splash.findViewById(R.id.btnStart).performClick();
        assertEquals(new ComponentName(splash, ImagePickerActivity.class),
                shadowOf(splash).getNextStartedActivity().getComponent());
        // Back on the splash screen leads to the exit screen and finishes the splash.
        splash.onBackPressed();
        assertEquals(new ComponentName(splash, Last_activity.class),
                shadowOf(splash).getNextStartedActivity().getComponent());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitScreenShowsServerAppsAndBannerAfterLoading() throws Exception {
        // The fetch is started before the activity exists, and the test waits for its banner.
        Last_activity.fetchAds();
        await(() -> !AppConfig.bannerUrl.isEmpty());
        Last_activity exit = Robolectric.setupActivity(Last_activity.class);
        GridView grid = exit.findViewById(R.id.grid_More_Apps);
        await(() -> grid.getChildCount() == 2);
        assertEquals("Cricket Stickers", name(grid, 1, R.id.txtname));
        // First a progress dialog; the banner dialog replaces it only later.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // Advancing the clock 2 s brings up the banner dialog, whose image opens the first app's
        // store page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.set_banner).performClick();
        assertEquals(Uri.parse(PLAY + "photoframes"), shadowOf(exit).getNextStartedActivity().getData());
        ad.findViewById(R.id.ic_close).performClick();
        assertFalse(ad.isShowing());
    }

    @Test
    public void yesBeforeTheBannerClosesTheScreenWithoutIt() throws Exception {
        Last_activity.fetchAds();
        await(() -> !AppConfig.bannerUrl.isEmpty());
        ActivityController<Last_activity> exit = Robolectric.buildActivity(Last_activity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Yes, followed by teardown, must dismiss the progress dialog and cancel the banner: 2 s
        // later no newer dialog has appeared.
        exit.get().findViewById(R.id.btnYes).performClick();
        exit.pause().stop().destroy();
        assertFalse(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noDialogWhenServerAdStatusIsFalse() throws Exception {
        // This app id makes the server answer with a banner and ad status "false".
        AppConfig.appId = "noads"; // its data holds a banner, but status "false"
        Last_activity.fetchAds();
        await(() -> AppConfig.adStatus.equals("false") && !AppConfig.bannerUrl.isEmpty());
        Robolectric.setupActivity(Last_activity.class);
        // Three seconds is past the 2-second delay, and still no dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
