// Stand-in for HUAWEI Ads' splash view (ads are not rebuilt): shows the slogan while loading, then
// a solid-colour placeholder ad with the app's logo and name; a tap on the ad skips (dismisses) it;
// an empty slot id fails (204).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

public class PPSSplashView extends RelativeLayout {
    private AdSlotParam adSlotParam;
    private int sloganResId;
    private View logo;
    private int logoResId;
    private int mediaNameResId;
    private AdListener listener;

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam adSlotParam) {
        this.adSlotParam = adSlotParam;
    }

    public void setSloganResId(int sloganResId) {
        this.sloganResId = sloganResId;
    }

    public void setLogo(View logo) {
        this.logo = logo;
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
    }

    public void setMediaNameResId(int mediaNameResId) {
        this.mediaNameResId = mediaNameResId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        setBackgroundResource(sloganResId);
        new Handler(Looper.getMainLooper()).post(() -> {
            String adId = adSlotParam.getAdIds().isEmpty() ? null : adSlotParam.getAdIds().get(0);
            if (TextUtils.isEmpty(adId)) {
                listener.onAdFailedToLoad(204);
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("开屏广告 " + adId + "  跳过");
            ad.setGravity(Gravity.TOP | Gravity.END);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(40, 140, 60));
            // The placeholder never dismisses itself and onAdDismissed comes only from a tap,
            // whereas a real splash ad ends on its own after its display time, so a flow waiting
            // for dismissal stays here until tapped.
            ad.setOnClickListener(v -> listener.onAdDismissed());
            addView(ad, new LayoutParams(-1, -1));
            if (logo instanceof ViewGroup) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(logoResId);
                TextView name = new TextView(getContext());
                name.setText(mediaNameResId);
                ((ViewGroup) logo).addView(icon);
                ((ViewGroup) logo).addView(name);
            }
            listener.onAdLoaded();
        });
    }
}
