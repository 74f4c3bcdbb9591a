/*
 * Drives a freshly set-up FlashWebView under Robolectric and checks what a player would see and
 * feel: the full-screen landscape page with its banner, the loading text cleared by a first touch,
 * music muted while paused, on-screen buttons turning touches into key presses and releases for
 * the game's WebView with a short vibration, fingers tracked as they slide or lift out of order,
 * and the back key asking before quitting. Touches go through the activity's dispatchTouchEvent,
 * and keys are read back from the WebView's OnKeyListener.
 */
package com.gardazo.marioghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.admob.android.ads.AdView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashWebViewTest {
    /**
     * Short names for the codes the buttons send; expected lists join them with " down" or " up",
     * as recordKeys formats them.
     */
    private static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    private static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP;
    private static final int SPACE = KeyEvent.KEYCODE_SPACE;

    /**
     * JUnit builds a new instance for each test method, so every test starts from its own activity
     * that setup() has already created, started, resumed and made visible.
     */
    private final ActivityController<FlashWebView> controller = Robolectric.buildActivity(FlashWebView.class);
    private final FlashWebView activity = controller.setup().get();

    /**
     * The returned flag is whether the activity consumed the event, which the button test uses to
     * tell button hits from taps elsewhere.
     */
    private boolean touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean consumed = activity.dispatchTouchEvent(event);
        event.recycle();
        return consumed;
    }

    // Fingers with the given ids at the given x, y pairs; the action is for the finger at index
    private void fingers(int action, int index, int[] ids, float... xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            at[i] = new MotionEvent.PointerCoords();
            // Coordinates are packed as x0, y0, x1, y1, so xy needs at least two values per id.
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // The pointer index goes into the action's index bits, which bind before the OR:
        // ACTION_POINTER_UP (6) with index 1 becomes 6 | 1 << 8 = 262.
        MotionEvent event = MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                ids.length, props, at, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    // The keys that reach the game's WebView, as "21 down" and so on
    private List<String> recordKeys() {
        List<String> keys = new ArrayList<>();
        // setOnKeyListener replaces any listener already on the WebView, and add returns true, so
        // every key is reported as handled; tests clear the shared list between steps.
        activity.webview.setOnKeyListener((view, keyCode, event) ->
                keys.add(keyCode + (event.getAction() == KeyEvent.ACTION_DOWN ? " down" : " up")));
        return keys;
    }

    /**
     * Only direct children of the content frame are searched, and the first match wins; with none
     * the test fails naming the missing type.
     */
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
        // The shadow remembers the last URL passed to loadUrl, so this checks the page the
        // activity asked for, not what was rendered.
        assertEquals("file:///android_asset/marioghost.html", shadowOf(activity.webview).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("marioghost.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<embed"));
        }
        // The banner must be the first child of the layout.
        assertTrue(activity.mLinearLayout.getChildAt(0) instanceof AdView);
    }

    @Test
    public void loadingMessageIsDrawnUntilTheFirstTouch() {
        FlashWebView.myTextView loadingText = contentView(FlashWebView.myTextView.class);
        // Text is drawn onto copies of a transparent bitmap; sameAs compares pixels, so any drawn
        // pixel makes a copy differ from empty.
        Bitmap empty = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

        Bitmap before = empty.copy(Bitmap.Config.ARGB_8888, true);
        loadingText.draw(new Canvas(before));
        assertFalse(before.sameAs(empty));

        // The point (400, 100) lies outside the button rows, so this first touch presses nothing.
        touch(MotionEvent.ACTION_DOWN, 400, 100);
        touch(MotionEvent.ACTION_UP, 400, 100);
        Bitmap after = empty.copy(Bitmap.Config.ARGB_8888, true);
        loadingText.draw(new Canvas(after));
        assertTrue(after.sameAs(empty));
    }

    @Test
    public void musicIsMutedWhilePausedAndPutBackAfter() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Any nonzero level would do; 4 lets the test see that the level saved at pause comes back
        // exactly.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);

        controller.pause();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.resume();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Pausing and then tearing down must still end at the saved level, so leaving the game
        // does not leave the music stream muted.
        controller.pause().stop().destroy();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void eachButtonSendsItsKeyToTheGameAndVibrates() {
        List<String> keys = recordKeys();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Each tap pairs with the code at the same index: LEFT and RIGHT at the left of the bottom
        // row, UP at the right, and DOWN and SPACE stacked at x 750.
        float[][] taps = {{50, 420}, {150, 420}, {650, 420}, {750, 390}, {750, 450}};
        int[] codes = {LEFT, RIGHT, UP, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_SPACE};
        for (int i = 0; i < taps.length; i++) {
            keys.clear();
            // Cancelling first means isVibrating can only be true if this tap started a new
            // vibration.
            vibrator.cancel();
            assertTrue(touch(MotionEvent.ACTION_DOWN, taps[i][0], taps[i][1]));
            touch(MotionEvent.ACTION_UP, taps[i][0], taps[i][1]);
            assertEquals(List.of(codes[i] + " down", codes[i] + " up"), keys);
            assertTrue(shadowOf(vibrator).isVibrating());
            assertEquals(25, shadowOf(vibrator).getMilliseconds());
        }

        keys.clear();
        // A down outside the button area is not consumed, unlike a down on a button.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 400, 100));
        touch(MotionEvent.ACTION_UP, 400, 100);
        // A tap in the button row between the buttons is taken but presses nothing, and a later
        // button sends a single press.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 400, 420));
        touch(MotionEvent.ACTION_UP, 400, 420);
        touch(MotionEvent.ACTION_DOWN, 50, 420);
        touch(MotionEvent.ACTION_UP, 50, 420);
        assertEquals(List.of(LEFT + " down", LEFT + " up"), keys);
    }

    @Test
    public void secondFingerAndSlidingPressAndReleaseButtons() {
        List<String> keys = recordKeys();
        // A second finger taps UP while the first holds LEFT. Once a finger has lifted, the
        // release of LEFT is followed by a quick extra press.
        touch(MotionEvent.ACTION_DOWN, 50, 420);
        fingers(MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {0, 1}, 50, 420, 650, 420);
        fingers(MotionEvent.ACTION_POINTER_UP, 1, new int[] {0, 1}, 50, 420, 650, 420);
        // Only the second finger's press and release show up while the first still holds LEFT.
        assertEquals(List.of(LEFT + " down", UP + " down", UP + " up"), keys);
        touch(MotionEvent.ACTION_UP, 50, 420);
        assertEquals(List.of(LEFT + " down", UP + " down", UP + " up",
                LEFT + " up", LEFT + " down", LEFT + " up"), keys);

        // One finger slides from LEFT onto RIGHT.
        keys.clear();
        touch(MotionEvent.ACTION_DOWN, 50, 420);
        touch(MotionEvent.ACTION_MOVE, 150, 420);
        touch(MotionEvent.ACTION_UP, 150, 420);
        // Sliding releases the old button before pressing the new one, all within one gesture.
        assertEquals(List.of(LEFT + " down", LEFT + " up",
                RIGHT + " down", RIGHT + " up"), keys);

        // Lifting the finger on SPACE releases SPACE, and UP stays held.
        keys.clear();
        touch(MotionEvent.ACTION_DOWN, 650, 420);
        fingers(MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {0, 1}, 650, 420, 750, 450);
        fingers(MotionEvent.ACTION_POINTER_UP, 1, new int[] {0, 1}, 650, 420, 750, 450);
        assertEquals(List.of(UP + " down", SPACE + " down", SPACE + " up"), keys);
        // This lift ends the scenario; its keys are cleared before the next one and not checked.
        touch(MotionEvent.ACTION_UP, 650, 420);

        // The finger on UP lifts first, and the one that pressed LEFT then slides onto RIGHT. After
        // that lift, each release is followed by a quick extra press.
        keys.clear();
        touch(MotionEvent.ACTION_DOWN, 650, 420);
        fingers(MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {0, 1}, 650, 420, 50, 420);
        // Index 0 lifts here, which is finger id 0, the one on UP, so the finger on LEFT keeps
        // index 1 until this event.
        fingers(MotionEvent.ACTION_POINTER_UP, 0, new int[] {0, 1}, 650, 420, 50, 420);
        // After that lift, finger id 1 is sent at index 0, so the buttons must follow fingers by
        // id and not by index.
        fingers(MotionEvent.ACTION_MOVE, 0, new int[] {1}, 150, 420);
        fingers(MotionEvent.ACTION_UP, 0, new int[] {1}, 150, 420);
        assertEquals(List.of(UP + " down", LEFT + " down", UP + " up", LEFT + " up", LEFT + " down", LEFT + " up",
                RIGHT + " down", RIGHT + " up", RIGHT + " down", RIGHT + " up"), keys);
    }

    @Test
    public void backAsksBeforeQuittingAndNoKeepsTheGame() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A back down and up pair shows exactly one dialog and does not start finishing the
        // activity.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().startsWith("Quit "));
        assertEquals("Are You Sure You Want to Quit This Game?", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs what the click posted, so the dismissal has taken effect
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
