// Stand-in for the AdMob SDK's banner view. An ad service is not rebuilt here: this is a plain View
// that keeps what FlashWebView gives it and never fetches or shows an ad.
package com.admob.android.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private int primaryTextColor;
    private int secondaryTextColor;
    private String keywords;
    private int requestInterval;

    public AdView(Context context) {
        super(context);
    }

    public void setPrimaryTextColor(int color) {
        primaryTextColor = color;
    }

    public void setSecondaryTextColor(int color) {
        secondaryTextColor = color;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    // Seconds between ad requests
    public void setRequestInterval(int seconds) {
        requestInterval = seconds;
    }
}
