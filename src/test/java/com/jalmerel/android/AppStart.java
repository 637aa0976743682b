package com.jalmerel.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (not a test; surefire leaves it out unless asked by name): launches the app as the
 * launcher does, with the overlay permission granted, starts the service it asks for, lets it load its folders from
 * the local YouTube Data API stand-in and saves a picture of the service's overlay window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-mdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        TestSupport.startApp();
        // Let the folder requests and thumbnails arrive.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            TestSupport.idleFor(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        View window = TestSupport.overlay();
        // Rows measured while the big screen was still expanding keep that height until laid out afresh.
        forceLayout(window);
        int width = 400;
        int height = 780;
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/big-screen.png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Big screen of the service's overlay window: " + out);
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
