// Stand-in for HUAWEI Ads' SDK settings (ads are not rebuilt): the placeholder ads need none.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static final HiAd INSTANCE = new HiAd();

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    public void enableUserInfo(boolean enabled) {
    }

    public void initLog(boolean enabled, int level) {
    }
}
