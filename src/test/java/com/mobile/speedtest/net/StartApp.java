/*
 * Launches MainActivity under Robolectric with a launcher intent, as a phone would, and lets its
 * start-up work run. It prints the action-bar title and the last loaded address. Native graphics
 * mode gives real pixels, so the decor view can be drawn into a bitmap and saved as a PNG.
 */
package com.mobile.speedtest.net;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mobile.speedtest.net.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher would (`mvn test -Dtest=StartApp`; `mvn test` leaves it out),
 * prints the title and the web view's address, and saves the window to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs work posted during start-up so the title and address are final before printing.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Web view: " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        View window = activity.getWindow().getDecorView();
        // setup() has laid out the decor view, so its size is the window size.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The target directory must exist for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
