// Completes the host's stand-in of WebView: Robolectric's ShadowWebView, where it differs from what
// Android's own WebView does for FlashWebView.
package com.gardazo.marioghost;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowFullWebView extends ShadowWebView {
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
}
