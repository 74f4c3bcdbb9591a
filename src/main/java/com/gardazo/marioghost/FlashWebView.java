/*
 * Runs a game page in a full-screen landscape WebView and draws on-screen buttons over it, turning
 * touches on those buttons into key events that the activity dispatches to itself. onCreate builds
 * the WebView, an ad banner layout and three overlay views, then gives the layout and the banner
 * one multi-touch listener. That listener keeps a pressed flag and an owning pointer id per
 * button, so each key-down it sends can later be paired with a key-up. ArrowsView's constructor
 * sets the coordinates the listener hit-tests against. The music stream volume is saved and muted
 * in onPause and put back in onResume and onDestroy.
 */
package com.gardazo.marioghost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.admob.android.ads.AdView;

/**
 * The inner views and the anonymous listeners in onCreate all read and write this activity's
 * fields directly, so values one of them sets (button positions, the loading flag) are what the
 * others test.
 */
public class FlashWebView extends Activity {
    // The web is what the browser uses to function and display the flash game
    WebView webview;
    // The bitmaps are the images used in the canvas view
    private Bitmap rightButton;
    private Bitmap leftButton;
    private Bitmap rButton;
    private Bitmap sButton;
    private Bitmap upButton;
    private Bitmap spaceButton;
    private Bitmap aButton;
    /**
     * Scaled by BlackBarsView against the 800x480 reference size and drawn from the top-left
     * corner.
     */
    private Bitmap blackBars;
    // The paint is used for the text in the canvas view
    private Paint paint;
    /**
     * ArrowsView and myTextView both reassign paint and paint2 in their constructors; myTextView
     * is built last in onCreate, so its settings (alpha 150, black text on API 7) are the ones
     * that remain.
     */
    private Paint paint2;
    /**
     * Root content view; it holds the ad banner and carries the button touch listener.
     */
    LinearLayout mLinearLayout;
    // A bundle is used for pausing and resuming
    private Bundle savedState;
    /**
     * Width of the scaled left image; every button's hit box uses this one width, and buttonsY is
     * the top of the button row, the screen height minus the left image's height.
     */
    private int buttonWidth;
    private int buttonsY;
    // Stores the where the buttons' positions are
    private int leftButtonX;
    private int rightButtonX;
    private int upButtonX;
    private int spaceButtonX;
    private int spaceButtonY;
    private int aButtonX;
    // Stores if the buttons are pressed
    private int leftButtonPressed;
    private int rightButtonPressed;
    private int upButtonPressed;
    private int spaceButtonPressed;
    private int aButtonPressed;
    // Has to be initialized to -1, used in left and right buttons for 2 pointers
    private int arrowsPointer = -1;
    // The pointer ids that pressed up, space and A, so that a lift releases its own button
    private int upPointer;
    private int spacePointer;
    private int aPointer;
    // Checks to see if a pointer is lifted when using two on the dpad
    private int pointerUp = 0;
    private int pointerMoved = 0;
    // Stores screen with and height
    private int screenWidth;
    private int screenHeight;
    // Loading text so the user does not think app froze
    private int drawLoadingText = 1;
    // Reference resolution the button and bar images are scaled from
    private int desiredWidth = 800;
    private int desiredHeight = 480;
    // Used for resuming and pausing audio and vibrator instance
    private int saveVolume;
    private Vibrator vibrator;

    // The key tags
    private final int LEFTKEY = KeyEvent.KEYCODE_DPAD_LEFT;
    private final int CENTERLEFTKEY = KeyEvent.KEYCODE_DPAD_RIGHT;
    private final int CENTERRIGHTKEY = KeyEvent.KEYCODE_DPAD_UP;
    private final int RIGHTKEYTOP = KeyEvent.KEYCODE_DPAD_DOWN;
    private final int RIGHTKEYBOTTOM = KeyEvent.KEYCODE_SPACE;

    /**
     * Shown in the quit dialog title.
     */
    private final String GAMENAME = "Mario Ghost Land";
    /**
     * Page loaded from the app's assets folder through a file URL, which is why file access is
     * enabled on the WebView.
     */
    private final String GAMEURL = "file:///android_asset/marioghost.html";

    // The key drawables
    private final int LEFTKEYD = R.drawable.left;
    private final int CENTERLEFTKEYD = R.drawable.right;
    private final int CENTERRIGHTKEYD = R.drawable.up;
    private final int RIGHTKEYTOPD = R.drawable.down;
    private final int RIGHTKEYBOTTOMD = R.drawable.space;

    // On create method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags, audio, WebView, overlays and listeners are set up in one pass; the views
        // are stacked in the order they are added, each later one drawn over the earlier ones.
        super.onCreate(savedInstanceState);
        // Sets the screen to full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView below, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Save volume and set up vibrator service
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // First capture of the level; onPause overwrites it with the level just before it mutes.
        saveVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Save bundle as to resume and pause
        savedState = savedInstanceState;
        // Get the device width and height to make the canvas view
        // and command bar one to whole screen
        Display display = getWindowManager().getDefaultDisplay();
        // These pixel sizes drive every layout value here and in the inner views' constructors, so
        // they must be set before those views are created a few lines down.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Need to use webview
        if (webview == null) {
            webview = new WebView(this);
            webview.setBackgroundColor(0xff000000);

            // JavaScript and plugins are enabled for the game page, and zoom is switched off with
            // the default zoom set to FAR.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setPluginsEnabled(true);
            webview.getSettings().setAllowFileAccess(true);
            webview.getSettings().setSupportZoom(false);
            webview.getSettings().setBuiltInZoomControls(false);
            webview.getSettings().setDefaultZoom(ZoomDensity.FAR);
            webview.setSoundEffectsEnabled(false);

            // Load the game's page
            webview.loadUrl(GAMEURL);
        }

        // Used for the arrow and space bottom keys
        ArrowsView arrows = new ArrowsView(this);
        // Used for the black bars
        BlackBarsView blackBars = new BlackBarsView(this);
        // Used for the first text the user see, "Loading" or "Downloading"
        myTextView loadingText = new myTextView(this);

        // Used for the ad banner
        AdView admobView = new AdView(this);
        admobView.setBackgroundColor(0xff000000); // black
        admobView.setPrimaryTextColor(0xffffffff); // white
        admobView.setSecondaryTextColor(0xff888888); // gray
        // Banner background, text colours and keywords are fixed here; the keywords are plain
        // search terms for ad requests.
        admobView.setKeywords("Android Game Mario Ghost Land Battle Turtles");
        // Request a new advertisement every 30 seconds
        admobView.setRequestInterval(30);

        // Layout holding the ad banner
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.addView(admobView);
        
        // Puts linearlayout as whole screen
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mLayoutParams.setMargins(0, 0, 0, 0);

        // Positioning the advertisement bar
        if (screenWidth == 854) {
            admobView.setPadding(screenWidth / 5 + 15, screenHeight / 6 * 5, 0, 0);
        } else {
            admobView.setPadding(screenWidth / 5, screenHeight / 6 * 5, 0, 0);
        }

        // Sets the content view
        setContentView(mLinearLayout, mLayoutParams);
        // Adds the webview (browser)
        addContentView(webview, new LinearLayout.LayoutParams(screenWidth, screenHeight / 5 * 4));
        // The three overlays add no touch handling of their own, so touches pass through them to
        // the WebView or, below it, to the layout and banner listeners; the bars view is added
        // last and draws on top.
        addContentView(loadingText, mLayoutParams);
        addContentView(arrows, mLayoutParams);
        addContentView(blackBars, mLayoutParams);

        // The webview is in focus
        webview.requestFocus();

        // Listener for pressing the back key
        webview.setOnKeyListener(new View.OnKeyListener() {
            // A new dialog is built on each BACK press-down; Yes ends the process through
            // System.exit(0), No only dismisses the dialog.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // setup alert and show
                    Builder builder = new Builder(FlashWebView.this);
                    builder.setCancelable(true);
                    builder.setTitle("Quit " + GAMENAME);
                    builder.setMessage("Are You Sure You Want to Quit This Game?");
                    builder.setInverseBackgroundForced(true);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog alert = builder.create();
                    alert.show();
                }
                // BACK is kept here, so only the dialog decides whether the game quits; other keys
                // go on to the game.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // Touch listener that is placed upon both the views in case of two
        // touches
        OnTouchListener myTouchListener = new OnTouchListener() {
            // The cases have no break, so a case that does not return carries on into the next
            // one; for example, an ACTION_DOWN that misses every button runs the
            // ACTION_POINTER_DOWN checks next, then ACTION_MOVE, and so on towards default.
            public boolean onTouch(View v, MotionEvent ev) {
                // Any touch here hides the loading text for good.
                if (drawLoadingText == 1) {
                    drawLoadingText = 0;
                }

                // Start by getting action
                final int action = ev.getAction();
                // Masking drops the pointer index bits, so a second finger's down or up still
                // matches ACTION_POINTER_DOWN or ACTION_POINTER_UP.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // The first finger down; a button it presses is recorded as owned by
                        // pointer id 0.
                        final float x = ev.getX();
                        final float y = ev.getY();

                        Log.d("test", x + ", " + y);

                        // Only touches below buttonsY can press a button; every path in this block
                        // vibrates for 25 ms, including a miss.
                        if (y > buttonsY) {
                            // leftButtonX is 0, so the left zone runs from 0 to buttonWidth. Zones
                            // are open intervals: with buttonWidth 100, left is 0<x<100 and right
                            // is 100<x<200, so x = 100 hits neither.
                            if (x > 0 && x < leftButtonX + buttonWidth) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
                                leftButtonPressed = 1;
                                // A left or right press makes this finger the arrows pointer,
                                // which ACTION_MOVE follows so the finger can slide between the
                                // two keys.
                                arrowsPointer = 0;
                                Log.d("test", "Left");
                                vibrator.vibrate(25);
                                return true;
                            } else if (x > rightButtonX && x < rightButtonX + buttonWidth) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
                                rightButtonPressed = 1;
                                arrowsPointer = 0;
                                Log.d("test", "Right");
                                vibrator.vibrate(25);
                                return true;
                            } else if (x > upButtonX && x < upButtonX + buttonWidth) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERRIGHTKEY));
                                upButtonPressed = 1;
                                upPointer = 0;
                                Log.d("test", "Up");
                                vibrator.vibrate(25);
                                return true;
                            } else if (x > spaceButtonX && x < spaceButtonX + buttonWidth) {
                                // The rightmost column is split at spaceButtonY: above it is the
                                // top key (DPAD_DOWN, aButtonPressed), below it is SPACE; a touch
                                // exactly on spaceButtonY sends no key but still vibrates and is
                                // consumed.
                                if (y < spaceButtonY) {
                                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYTOP));
                                    aButtonPressed = 1;
                                    aPointer = 0;
                                } else if (y > spaceButtonY) {
                                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYBOTTOM));
                                    spaceButtonPressed = 1;
                                    spacePointer = 0;
                                    Log.d("test", "Space");
                                }
                                vibrator.vibrate(25);
                                return true;
                            } else {
                                vibrator.vibrate(25);
                            }
                        } else {
                            vibrator.vibrate(25);
                        }
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // This extracts the index of the pointer that changed from the action
                        // bits. Indices shift when other fingers lift, so arrowsPointer stores the
                        // pointer's id, and ACTION_MOVE finds its index again.
                        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                        // Pointer ids stay fixed while a finger is down, so this id is what the
                        // lift handlers compare against to release the right button.
                        final int pointerId = ev.getPointerId(pointerIndex);
                        final float x = ev.getX(pointerIndex);
                        final float y = ev.getY(pointerIndex);
                        Log.d("test", "Pointer Down");
                        if (y > buttonsY) {
                            // Same hit tests as ACTION_DOWN, except that the owner is this
                            // finger's id and a miss sends no vibration and carries on into
                            // ACTION_MOVE.
                            if (x > leftButtonX && x < leftButtonX + buttonWidth) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
                                leftButtonPressed = 1;
                                arrowsPointer = pointerId;
                                Log.d("test", "Left");
                                vibrator.vibrate(25);
                                return true;
                            } else if (x > rightButtonX && x < rightButtonX + buttonWidth) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
                                rightButtonPressed = 1;
                                arrowsPointer = pointerId;
                                Log.d("test", "Right");
                                vibrator.vibrate(25);
                                return true;
                            } else if (x > upButtonX && x < upButtonX + buttonWidth) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERRIGHTKEY));
                                upButtonPressed = 1;
                                upPointer = pointerId;
                                Log.d("test", "Up");
                                vibrator.vibrate(25);
                                return true;
                            } else if (x > spaceButtonX && x < spaceButtonX + buttonWidth) {
                                if (y < spaceButtonY) {
                                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYTOP));
                                    aButtonPressed = 1;
                                    aPointer = pointerId;
                                } else if (y > spaceButtonY) {
                                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYBOTTOM));
                                    spaceButtonPressed = 1;
                                    spacePointer = pointerId;
                                    Log.d("test", "Space");
                                }
                                vibrator.vibrate(25);
                                return true;
                            }
                        }
                    }
                    // Listens for any MOVE ACTIONS
                    // Slides the arrows pointer between left and right
                    case MotionEvent.ACTION_MOVE: {

                        // arrowsPointer is -1 when no finger holds left or right; otherwise its
                        // current index is looked up by id, since indices shift as other fingers
                        // lift.
                        if (arrowsPointer != -1) {
                            final int arrowsIndex = ev.findPointerIndex(arrowsPointer);
                            final float x = ev.getX(arrowsIndex);
                            final float y = ev.getY(arrowsIndex);

                            if (y > buttonsY) {

                                // Entering the left zone while right is held sends right's key-up,
                                // plus an extra down/up pair when pointerUp is 1, and then left's
                                // key-down, so only one direction is ever down at a time.
                                if (x > 0 && x < leftButtonX + buttonWidth) {
                                    // The pointer moved onto left
                                    if (leftButtonPressed == 0) {
                                        vibrator.vibrate(25);
                                        if (rightButtonPressed != 0) {
                                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
                                            rightButtonPressed = 0;
                                            if (pointerUp == 1) {
                                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
                                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
                                            }
                                        }
                                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
                                        leftButtonPressed = 1;
                                    }
                                }
                                // This test has no upper bound, so for the arrows finger any x
                                // past rightButtonX, including the up button and the right column,
                                // counts as right; it cannot overlap the left test, because left
                                // ends exactly where right begins.
                                if (x > rightButtonX) {
                                    // The pointer moved onto right
                                    if (rightButtonPressed == 0) {
                                        vibrator.vibrate(25);
                                        if (leftButtonPressed != 0) {
                                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
                                            leftButtonPressed = 0;
                                            if (pointerUp == 1) {
                                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
                                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
                                            }
                                        }
                                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
                                        rightButtonPressed = 1;
                                    }
                                }
                            }
                            // Returns true even when the arrows finger has left the button row, so
                            // sliding up off the row keeps the held key down until the finger
                            // lifts.
                            return true;
                        } else {
                            // With no arrows finger, a move whose first pointer is in the button
                            // row is consumed here.
                            if (ev.getY() > buttonsY) {
                                return true;
                            }
                        }
                    }
                    // Main finger up, release the pressed button
                    case MotionEvent.ACTION_UP: {
                        // The checks run in the order left, right, up, space, A, and each returns
                        // once it has released its key, so a single ACTION_UP releases at most one
                        // button.
                        if (leftButtonPressed == 1) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
                            // pointerUp is cleared only inside a branch that finds its button
                            // held.
                            if (pointerUp == 1) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
                                pointerUp = 0;
                            }
                            leftButtonPressed = 0;
                            // Clearing the arrows pointer stops later moves from being tracked as
                            // a slide between left and right.
                            arrowsPointer = -1;
                            return true;
                        }
                        if (rightButtonPressed == 1) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
                            if (pointerUp == 1) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
                                pointerUp = 0;
                            }
                            rightButtonPressed = 0;
                            arrowsPointer = -1;
                            return true;
                        }
                        if (upButtonPressed == 1) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERRIGHTKEY));
                            if (pointerUp == 1) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERRIGHTKEY));
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERRIGHTKEY));
                                pointerUp = 0;
                            }
                            upButtonPressed = 0;
                            return true;
                        }
                        if (spaceButtonPressed == 1) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
                            if (pointerUp == 1) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYBOTTOM));
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
                                pointerUp = 0;
                            }
                            spaceButtonPressed = 0;
                            return true;
                        }
                        if (aButtonPressed == 1) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
                            if (pointerUp == 1) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYTOP));
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
                                pointerUp = 0;
                            }
                            aButtonPressed = 0;
                            return true;
                        }
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        // The lifting finger's index comes from the action bits, as in
                        // ACTION_POINTER_DOWN.
                        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                        final int pointerId = ev.getPointerId(pointerIndex);
                        // This is set on every secondary lift, not when ACTION_UP falls through, and
                        // is read by ACTION_MOVE and ACTION_UP to send the extra down/up pair.
                        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                            pointerUp = 1;
                        }
                        // stops pointer moving with left or right
                        if (arrowsPointer == pointerId) {
                            if (leftButtonPressed == 1) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
                                leftButtonPressed = 0;
                                arrowsPointer = -1;
                            }
                            if (rightButtonPressed == 1) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
                                rightButtonPressed = 0;
                                arrowsPointer = -1;
                            }
                            arrowsPointer = -1;
                            return true;
                        }
                        // release the other buttons, only the one this finger pressed
                        if (upButtonPressed == 1 && upPointer == pointerId) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERRIGHTKEY));
                            upButtonPressed = 0;
                            return true;
                        }
                        // Space and the top key share the right column, so releasing either one
                        // also releases the other if it is held, whichever finger pressed it.
                        if (spaceButtonPressed == 1 && spacePointer == pointerId) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
                            spaceButtonPressed = 0;
                            if (aButtonPressed == 1) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
                                aButtonPressed = 0;
                            }
                            return true;
                        }
                        if (aButtonPressed == 1 && aPointer == pointerId) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
                            aButtonPressed = 0;
                            if (spaceButtonPressed == 1) {
                                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
                                spaceButtonPressed = 0;
                            }
                            return true;
                        }

                    }
                    default:
                        // Reached by other action types and by any case above that did not return;
                        // ev.getY() reads the first pointer, and returning false for touches above
                        // the button row leaves them unhandled by this listener.
                        final float y = ev.getY();
                        return y > buttonsY;
                }
            }
        };

        // touch listener of the webview, used for loading text
        OnTouchListener webViewTouchListener = new OnTouchListener() {
            // Returns false so the WebView still handles every touch itself; its only job is to
            // hide the loading text.
            public boolean onTouch(View v, MotionEvent ev) {
                if (drawLoadingText == 1) {
                    drawLoadingText = 0;
                }
                return false;
            }
        };

        // Button handling is attached to the layout and the banner, not to the WebView, whose
        // listener only clears the loading flag.
        webview.setOnTouchListener(webViewTouchListener);
        mLinearLayout.setOnTouchListener(myTouchListener);
        admobView.setOnTouchListener(myTouchListener);
    }

    // onPause method
    public void onPause() {
        // The level is read before muting so that onResume can put it back; the stream is set to 0
        // with no UI flags.
        super.onPause();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Save volume to pause and resume
        saveVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Pause webview data
        webview.pauseTimers();
        webview.saveState(savedState);
    }

    // onResume method
    public void onResume() {
        // Also runs right after onCreate; on first start saveVolume still holds the level read in
        // onCreate, so the volume is set to the value it already has.
        super.onResume();
        // Resumes webview
        webview.resumeTimers();
        webview.restoreState(savedState);
        // Resume Volume
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, saveVolume, 0);

    }
    
    // onDestroy method
    protected void onDestroy() {
    	// Puts back the level saved by the last onPause, which was read before the stream was
    	// muted.
    	super.onDestroy();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, saveVolume, 0);
    }

    // This is the class for drawing the view on the canvas view
    public class ArrowsView extends View {
        // Constructor
        public ArrowsView(Context context) {
            // Loads and scales every button image and then derives the shared button coordinates;
            // it relies on screenWidth and screenHeight having been set earlier in onCreate.
            super(context);
            // Load paint
            paint = new Paint();
            paint.setAlpha(255);
            paint.setColor(0xffffffff);
            paint.setTextSize(28);

            paint2 = new Paint();
            paint2.setAlpha(255);
            paint2.setColor(0xffffffff);
            paint2.setTextSize(18);

            // Load buttons
            leftButton = BitmapFactory.decodeResource(getResources(), LEFTKEYD);
            // Each image is sized against the 800x480 reference and then scaled to the screen by
            // scaleBitmap.
            leftButton = scaleBitmap(leftButton, true);
            rightButton = BitmapFactory.decodeResource(getResources(), CENTERLEFTKEYD);
            rightButton = scaleBitmap(rightButton, true);
            rButton = BitmapFactory.decodeResource(getResources(), R.drawable.r);
            rButton = scaleBitmap(rButton, true);
            sButton = BitmapFactory.decodeResource(getResources(), RIGHTKEYTOPD);
            sButton = scaleBitmap(sButton, true);
            upButton = BitmapFactory.decodeResource(getResources(), CENTERRIGHTKEYD);
            upButton = scaleBitmap(upButton, true);
            spaceButton = BitmapFactory.decodeResource(getResources(), RIGHTKEYBOTTOMD);
            spaceButton = scaleBitmap(spaceButton, true);
            // Halves the space button's height
            spaceButton = Bitmap.createScaledBitmap(spaceButton, spaceButton.getWidth(), spaceButton.getHeight() / 2, true);
            // Decoded from the same drawable as sButton and halved in height like space; its
            // height sets where the space half begins.
            aButton = BitmapFactory.decodeResource(getResources(), RIGHTKEYTOPD);
            aButton = scaleBitmap(aButton, true);
            aButton = Bitmap.createScaledBitmap(aButton, aButton.getWidth(), aButton.getHeight() / 2, true);

            // Positioning buttons
            buttonWidth = leftButton.getWidth();
            buttonsY = screenHeight - leftButton.getHeight();
            leftButtonX = 0;
            rightButtonX = buttonWidth;
            upButtonX = screenWidth - buttonWidth * 2;
            spaceButtonX = screenWidth - buttonWidth;
            spaceButtonY = buttonsY + aButton.getHeight();
            aButtonX = spaceButtonX;
        }

        // Scale buttons
        public Bitmap scaleBitmap(Bitmap bitmap, boolean filter) {
            // Width drops by 16 and height by 2 before the ratio is taken: a 116x122 image on
            // 1280x720 gives (100/800)*1280 = 160 by (120/480)*720 = 180, with the int casts
            // truncating. An image 16 pixels wide or less gives a width of zero or below, which
            // createScaledBitmap rejects.
            float divideW = (bitmap.getWidth() - 16) / (float) desiredWidth;
            float divideH = (bitmap.getHeight() - 2) / (float) desiredHeight;
            float dw = screenWidth * divideW;
            float dh = screenHeight * divideH;
            return Bitmap.createScaledBitmap(bitmap, (int) dw, (int) dh, filter);
        }

        // onDraw
        @SuppressWarnings("static-access")
        protected void onDraw(Canvas canvas) {
            // Draw the buttons onto the canvas
            canvas.drawBitmap(leftButton, leftButtonX, buttonsY, null);
            // Positions all come from the constructor and no Paint is used; the top key is drawn
            // at buttonsY and the space half just below it at spaceButtonY.
            canvas.drawBitmap(rightButton, rightButtonX, buttonsY, null);
            canvas.drawBitmap(upButton, upButtonX, buttonsY, null);
            canvas.drawBitmap(spaceButton, spaceButtonX, spaceButtonY, null);
            canvas.drawBitmap(aButton, aButtonX, buttonsY, null);

        }
    }
    
    // This shows the black bars on the top and bottom of screen
    public class BlackBarsView extends View {
        // Constructor
        public BlackBarsView(Context context) {
            // The bars image is loaded once and scaled by its full size against the reference, so
            // an 800x480 image exactly covers the screen, for example 854x480 on an 854x480
            // display.
            super(context);
            // Load blackbar
            blackBars = BitmapFactory.decodeResource(getResources(), R.drawable.blackbars);
            blackBars = scaleBitmap(blackBars, true);
        }

        // Scale blackbars
        public Bitmap scaleBitmap(Bitmap bitmap, boolean filter) {
            // Unlike ArrowsView.scaleBitmap, nothing is subtracted before taking the ratio: a
            // 400x60 image on 1280x720 becomes 640x90.
            float divideW = bitmap.getWidth() / (float) desiredWidth;
            float divideH = bitmap.getHeight() / (float) desiredHeight;
            float dw = screenWidth * divideW;
            float dh = screenHeight * divideH;
            return Bitmap.createScaledBitmap(bitmap, (int) dw, (int) dh, filter);
        }
        // onDraw
        @SuppressWarnings("static-access")
        protected void onDraw(Canvas canvas) {
            // Draw the black bars onto the canvas
            canvas.drawBitmap(blackBars,0,0,null);
        }
    }

    /**
     * Shows a loading message over the game until the first touch; once drawLoadingText is 0 it
     * draws nothing.
     */
    public class myTextView extends View {
        public myTextView(Context context) {
            super(context);
            // Load paint
            paint = new Paint();
            paint.setAlpha(150);
            paint.setColor(0xffffffff);
            paint.setTextSize(28);

            paint2 = new Paint();
            paint2.setAlpha(150);
            paint2.setColor(0xffffffff);
            paint2.setTextSize(18);
            
            // On API level 7 (ECLAIR_MR1) only, the text is black instead of white, and onDraw
            // shows a different pair of messages.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
            	paint.setColor(0xff000000);
            	paint2.setColor(0xff000000);
            }

        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Text starts a quarter of the way across, with the title a fifth of the way down and
            // the hint halfway down: on 800x480 these are (200, 96) and (200, 240).
            if (drawLoadingText == 1) {
            	if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
            		canvas.drawText("Downloading Flash Game...", screenWidth / 4, screenHeight / 5, paint);
            		canvas.drawText("Make sure you have an internet connection.", screenWidth / 4, screenHeight / 2, paint2);
            	}
            	else {
            		canvas.drawText("Loading Flash Game...", screenWidth / 4, screenHeight / 5, paint);
            		canvas.drawText("Make sure you have flash enabled.", screenWidth / 4, screenHeight / 2, paint2);
            	}
            }
        }
    }
}
