package com.gardazo.marioghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.admob.android.ads.AdView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashWebViewTest {
    private final ActivityController<FlashWebView> controller = Robolectric.buildActivity(FlashWebView.class);
    private final FlashWebView activity = controller.setup().get();

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private <T extends View> T contentView(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the window");
    }

    @Test
    public void launchShowsTheGamePageFullScreenInLandscapeWithTheBanner() throws Exception {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("file:///android_asset/marioghost.html", shadowOf(activity.webview).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("marioghost.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<embed"));
        }
        assertTrue(activity.mLinearLayout.getChildAt(0) instanceof AdView);
    }

    @Test
    public void loadingMessageIsDrawnUntilTheFirstTouch() {
        FlashWebView.myTextView loadingText = contentView(FlashWebView.myTextView.class);
        Bitmap empty = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

        Bitmap before = empty.copy(Bitmap.Config.ARGB_8888, true);
        loadingText.draw(new Canvas(before));
        assertFalse(before.sameAs(empty));

        touch(MotionEvent.ACTION_DOWN, 400, 100);
        touch(MotionEvent.ACTION_UP, 400, 100);
        Bitmap after = empty.copy(Bitmap.Config.ARGB_8888, true);
        loadingText.draw(new Canvas(after));
        assertTrue(after.sameAs(empty));
    }

    @Test
    public void musicIsMutedWhilePausedAndPutBackAfter() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);

        controller.pause();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.resume();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.pause().stop().destroy();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
