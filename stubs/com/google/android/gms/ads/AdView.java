// Stand-in for the Google Mobile Ads banner: a plain grey box that asks no ad server for anything.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener listener) {
        // No ad opens, so the listener is never called.
    }

    public void loadAd(AdRequest request) {
        // No ad is fetched; the placeholder stays as it is.
    }
}
