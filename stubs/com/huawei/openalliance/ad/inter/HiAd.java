// Stand-in for HUAWEI Ads' SDK settings (ads are not rebuilt).
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static final HiAd INSTANCE = new HiAd();
    private boolean userInfoEnabled;
    private boolean logEnabled;

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    public void enableUserInfo(boolean enabled) {
        userInfoEnabled = enabled;
    }

    public void initLog(boolean enabled, int level) {
        logEnabled = enabled;
    }
}
