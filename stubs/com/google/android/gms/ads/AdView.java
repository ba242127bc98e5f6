package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view, which is not rebuilt here: loadAd fetches nothing, it
 * fills the banner with a plain placeholder and then reports it loaded on the main thread.
 */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches nothing and always reports loaded, unlike the real AdView.
     */
    public void loadAd(AdRequest request) {
        TextView banner = new TextView(getContext());
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(0xFFE0E0E0);
        removeAllViews();
        addView(banner, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        post(() -> {
            if (listener != null)
                listener.onAdLoaded();
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
