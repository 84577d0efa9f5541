package com.sellario.vr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sellario.stubs.BackendServer;
import com.sellario.stubs.SocketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (mvn -B test -Dtest=StartApp; left out of the usual test run): starts the app from
 * InitActivity with the backend and socket stand-ins running, follows the screens it opens, taps each
 * bottom tab and writes a picture of what it shows (the main screen or the screen the tab opens) into
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer().start().useAsProxy();
        SocketServer socket = new SocketServer().start();
        try {
            // The host's answer to the microphone request: allowed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            Activity screen = Robolectric.buildActivity(InitActivity.class).setup().get();
            // Follows every activity the app starts until MainActivity; when none is pending, the
            // app runs 100 ms more so timers and network answers can start the next one.
            while (!(screen instanceof MainActivity)) {
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    run(100);
                } else {
                    screen = open(next);
                }
            }
            Activity main = screen;
            // names and tabs pair by index; each picture is named after its tab.
            String[] names = {"home", "vr3d", "vr_mode", "cinema", "mine"};
            int[] tabs = {R.id.home, R.id.vr, R.id.unity, R.id.d3, R.id.me};
            File dir = new File("target/screens");
            dir.mkdirs();
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i]).performClick();
                Intent opened = shadowOf(main).getNextStartedActivity();
                // A tab that starts an activity is pictured on that screen, otherwise on the main
                // screen.
                screen = opened == null ? main : open(opened);
                // Three seconds let images and network answers arrive before the screen is drawn.
                run(3000);
                View decor = screen.getWindow().getDecorView();
                // The qualifiers set a 360 by 640 dp screen at xhdpi, 720 by 1280 pixels, and
                // native graphics mode makes draw give real pixels.
                Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(picture));
                try (OutputStream out = new FileOutputStream(new File(dir, names[i] + ".png"))) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                if (i == 0) {
                    // As a user would, closes the home's first-use guide before going on.
                    main.findViewById(R.id.movie_hall_i_know).performClick();
                }
            }
        } finally {
            socket.stop();
            backend.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the intent itself so its extras reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the app run for about this many milliseconds: its clock, its main looper and its threads. */
    private static void run(long millis) throws InterruptedException {
        // Each step advances the main looper's clock by 50 ms and sleeps 50 ms of real time so
        // background threads move too; 3000 gives 60 steps.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
