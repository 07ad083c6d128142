/*
 * Runs the splash screen against AdsServer and records what it shows. It points AppConfig.baseUrl
 * at the local server, waits for the app list, prints the text of every TextView on screen
 * depth-first and saves the window's decor view as a PNG. There are no assertions, so only an
 * exception fails it.
 */
package aldevan.iplmoviemaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import adsserver.AdsServer;
import aldevan.iplmoviemaker.utils.AppConfig;

/**
 * The README's start command (not a test): starts the ads server stand-in, launches SplashActivity
 * on Robolectric's phone, prints the texts on the screen and writes the screen to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = AdsServer.start(0);
        // Must be set before the activity is built, so the splash fetches from the local server.
        AppConfig.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView apps = (RecyclerView) splash.findViewById(R.id.rvApps);
        // Up to 250 × 20 ms = 5 s, stopping at the first row. A timeout is not an error; the
        // screen is then captured without apps.
        for (int i = 0; i < 250 && apps.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View screen = splash.getWindow().getDecorView();
        printTexts(screen);
        // Uses the laid-out size of the decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen written to target/start-screen.png");
        // The server is stopped only when every step before it succeeded.
        server.stop(0);
    }

    private static void printTexts(View view) {
        // isShown is false if the view or any ancestor is not visible, so hidden texts are
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
