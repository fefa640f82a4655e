// Stand-in for HUAWEI Ads' banner view (ads are not rebuilt): a non-empty slot id loads a
// solid-colour placeholder of the banner's size; an empty id fails (204).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

public class PPSBannerView extends FrameLayout {
    private BannerSize bannerSize = BannerSize.BANNER;
    private String adId;
    private BannerAdListener listener;

    public PPSBannerView(Context context) {
        super(context);
    }

    /** The placeholder banner does not refresh. */
    public void setBannerRefresh(long seconds) {
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The real banner fetches its creative over the network; here the load only checks that the id
     * is non-empty and fills the view with a text placeholder, so no network failure reaches the
     * listener.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adId)) {
                listener.onAdFailedToLoad(204);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView ad = new TextView(getContext());
            ad.setText("横幅广告 " + adId);
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(20, 110, 200));
            removeAllViews();
            addView(ad, new LayoutParams(Math.round(bannerSize.getWidth() * density),
                    Math.round(bannerSize.getHeight() * density)));
            listener.onAdLoaded();
        });
    }
}
