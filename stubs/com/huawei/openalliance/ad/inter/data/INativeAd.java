// Stand-in for HUAWEI Ads' native ad.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    int getCreativeType();

    String getTitle();

    List<ImageInfo> getImageInfos();

    ImageInfo getIcon();

    boolean isClicked();
}
