/*
 * Runs under Robolectric with native graphics, so drawing the decor view puts real pixels into the
 * bitmap. The test asserts nothing and fails only if startup, drawing or writing the PNG throws.
 */
package com.gardazo.marioghost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Starts FlashWebView as Android does and draws its window into target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashWebViewStart {
    @Test
    public void start() throws Exception {
        FlashWebView activity = Robolectric.buildActivity(FlashWebView.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup() must already have
        // produced; a zero width or height would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, so the target folder must already exist
        // or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
