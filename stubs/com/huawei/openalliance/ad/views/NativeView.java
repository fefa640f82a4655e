// Stand-in for HUAWEI Ads' native ad view: a click on it marks the registered ad clicked.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.PlaceholderNativeAd;

public class NativeView extends FrameLayout {
    public NativeView(Context context) {
        super(context);
    }

    public void register(INativeAd nativeAd) {
        setOnClickListener(v -> {
            if (nativeAd instanceof PlaceholderNativeAd) {
                ((PlaceholderNativeAd) nativeAd).onClicked();
            }
        });
    }
}
