// Completes the host's stand-in of WebView: Robolectric's ShadowWebView, where it differs from what
// Android's own WebView does for FlashWebView.
package com.gardazo.marioghost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(WebView.class)
public class ShadowFullWebView extends ShadowWebView {
    @RealObject
    private WebView webView;

    // Android's WebView saves and restores nothing for a null bundle.
    @Implementation
    @Override
    protected WebBackForwardList saveState(Bundle outState) {
        return outState == null ? null : super.saveState(outState);
    }

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }

    // Android's WebView measures, lays out, takes focus and hands keys to its OnKeyListener as its
    // View and ViewGroup do; Robolectric's gives these to an empty provider.
    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // @Direct runs View's own code for the real WebView, not the shadowed method, so the call
        // does not come back into this shadow.
        reflector(ViewReflector.class, webView).onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Gives the WebView its bounds as View does, so getWidth and getHeight follow layout.
        return reflector(ViewReflector.class, webView).setFrame(left, top, right, bottom);
    }

    @Implementation
    protected boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return reflector(ViewGroupReflector.class, webView).requestFocus(direction, previouslyFocusedRect);
    }

    @Implementation
    protected boolean dispatchKeyEvent(KeyEvent event) {
        // ViewGroup sends a key to the focused child, or to the WebView's own View handling and
        // its OnKeyListener; recordKeys in FlashWebViewTest depends on this.
        return reflector(ViewGroupReflector.class, webView).dispatchKeyEvent(event);
    }

    @ForType(View.class)
    interface ViewReflector {
        @Direct
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    @ForType(ViewGroup.class)
    interface ViewGroupReflector {
        @Direct
        boolean requestFocus(int direction, Rect previouslyFocusedRect);

        @Direct
        boolean dispatchKeyEvent(KeyEvent event);
    }
}
