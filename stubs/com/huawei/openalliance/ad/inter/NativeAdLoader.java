// Stand-in for HUAWEI Ads' native ad loader (ads are not rebuilt): a non-empty slot id loads a
// placeholder big-image ad; an empty id fails (204).
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.PlaceholderNativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {
    private final Context context;
    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.context = context;
        this.adIds = adIds;
    }

    /** The placeholder ad is not a video ad. */
    public void enableDirectReturnVideoAd(boolean enabled) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, List<INativeAd>> ads = new HashMap<String, List<INativeAd>>();
            for (String adId : adIds) {
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdFailed(204);
                    return;
                }
                ads.put(adId, Collections.<INativeAd>singletonList(new PlaceholderNativeAd("广告 " + adId, context.getPackageName())));
            }
            listener.onAdsLoaded(ads);
        });
    }
}
