// Stand-in for HUAWEI Ads' rewarded video loader (ads are not rebuilt): a non-empty slot id loads
// a placeholder ad that plays once: shown, rewarded, completed, closed; an empty id fails (204).
package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader {
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, List<IRewardAd>> ads = new HashMap<String, List<IRewardAd>>();
            for (String adId : adIds) {
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdFailed(204);
                    return;
                }
                ads.put(adId, Collections.<IRewardAd>singletonList(new PlaceholderRewardAd()));
            }
            listener.onAdsLoaded(ads);
        });
    }

    private static class PlaceholderRewardAd implements IRewardAd {
        private boolean played;

        public boolean isValid() {
            return !played;
        }

        public boolean isExpired() {
            return false;
        }

        /**
         * Nothing plays here: all four callbacks arrive back to back in one posted task, so the
         * reward comes at once, unlike the real SDK, which grants it only after the video is
         * watched.
         */
        public void show(Activity activity, IRewardAdStatusListener listener) {
            played = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onAdShown();
                listener.onRewarded();
                listener.onAdCompleted();
                listener.onAdClosed();
            });
        }
    }
}
