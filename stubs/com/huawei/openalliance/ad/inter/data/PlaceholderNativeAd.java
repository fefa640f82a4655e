// Stand-in's native ad: a big-image ad (creative type 3) with plain framework images; a click on its
// registered view marks it clicked.
package com.huawei.openalliance.ad.inter.data;

import java.util.Collections;
import java.util.List;

public class PlaceholderNativeAd implements INativeAd {
    private final String title;
    private final String images;
    private boolean clicked;

    /** Images are framework drawables, read through the app's own resources. */
    public PlaceholderNativeAd(String title, String packageName) {
        this.title = title;
        this.images = "android.resource://" + packageName + "/";
    }

    public void onClicked() {
        clicked = true;
    }

    public int getCreativeType() {
        return 3;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageInfo> getImageInfos() {
        return Collections.singletonList(new ImageInfo(images + android.R.drawable.ic_menu_gallery));
    }

    public ImageInfo getIcon() {
        return new ImageInfo(images + android.R.drawable.sym_def_app_icon);
    }

    public boolean isClicked() {
        return clicked;
    }
}
