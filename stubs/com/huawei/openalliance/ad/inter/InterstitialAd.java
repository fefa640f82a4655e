// Stand-in for HUAWEI Ads' interstitial (ads are not rebuilt): a non-empty slot id loads a
// placeholder, shown once as a solid-colour dialog that a tap closes; an empty id fails (204).
package com.huawei.openalliance.ad.inter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

public class InterstitialAd {
    private final Context context;
    private String adId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Success here rests only on the id being non-empty; the real SDK requests an ad over
            // the network, so its load can also fail for a valid id.
            loaded = !TextUtils.isEmpty(adId);
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailed(204);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Dialog dialog = new Dialog(context);
        TextView ad = new TextView(context);
        ad.setText("插屏广告 " + adId + "  关闭");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(120, 40, 160));
        ad.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(ad);
        dialog.show();
        Log.i("HiAd", "interstitial shown: " + adId);
    }
}
