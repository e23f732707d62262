/*
 * Starts the stub server and launches StartApp through AppTesting. It waits for the start button
 * to exist, then for up to ten more seconds for exitAd to be set, before drawing the window's
 * decor view into a bitmap. Cleanup runs in nested finally blocks, so the launched activity is
 * ended before the server stops, even when a wait fails.
 */
package com.soldevel.applock;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start, not a test (surefire's patterns skip it): `mvn test -Dtest=LaunchApp` starts StartApp
 * from its launcher intent with the stub server running, waits for its start screen, saves it as
 * target/start-screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer().start();
        StartApp app = AppTesting.launch().get();
        try {
            System.out.println("StartApp started; no interstitial loads here, so the start screen follows after 10 ticks");
            AppTesting.waitFor("the start screen", 20000, () -> app.findViewById(R.id.startbutton) != null);
            try {
                // A missing ad is not a failure: the timeout's AssertionError is caught, so the
                // screenshot is still taken without ads.
                AppTesting.waitFor("the cross-promotion ads", 10000, () -> app.exitAd != null);
            } catch (AssertionError e) {
                System.out.println("No cross-promotion ads arrived");
            }
            View screen = app.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; NATIVE graphics mode lets draw
            // render real pixels.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Start screen saved to " + png.getAbsolutePath());
            System.out.println("Start screen texts: " + AppTesting.texts(screen));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also lists dialogs that were dismissed, so only those still
                // showing are printed.
                if (dialog.isShowing()) {
                    System.out.println("Dialog over it: " + dialog.getClass().getSimpleName() + " "
                            + AppTesting.texts(dialog.getWindow().getDecorView()));
                }
            }
        } finally {
            try {
                AppTesting.endLaunched();
            } finally {
                server.stop();
            }
        }
    }
}
