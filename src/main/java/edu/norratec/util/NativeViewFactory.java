/*
 * Builds a native ad's view out of plain layouts. Each public method lays out one creative type
 * from two small builders, a title and a sized image. register then stacks the parts in a
 * LinearLayout, puts that inside the SDK's NativeView and registers the ad with it. Sizes are
 * given in dp and turned into pixels by Comm.dpToPx; a negative width means match_parent.
 */
package edu.norratec.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.views.NativeView;

import edu.norratec.Comm;

import java.util.List;

/** Builds the view of a native ad for its creative type, registered with the ad view. */
public class NativeViewFactory {

    /** A video ad shows its cover image in the big-image layout until it is played. */
    public static View createVideoAdView(INativeAd nativeAd, ViewGroup parent) {
        return createBigImg4InterstitialAdView(nativeAd, parent);
    }

    public static View createBigImg4InterstitialAdView(INativeAd nativeAd, ViewGroup parent) {
        Context ctx = parent.getContext();
        // Title above a full-width, 180 dp tall image. Only the first image info is used, so the
        // ad must carry at least one.
        return register(nativeAd, LinearLayout.VERTICAL, title(nativeAd, ctx),
                image(nativeAd.getImageInfos().get(0), ctx, -1, 180));
    }

    public static View createSmallImgAdView(INativeAd nativeAd, ViewGroup parent) {
        Context ctx = parent.getContext();
        // A 120 by 80 dp image, with the title to its right.
        return register(nativeAd, LinearLayout.HORIZONTAL,
                image(nativeAd.getImageInfos().get(0), ctx, 120, 80), title(nativeAd, ctx));
    }

    public static View createThreeImgAdView(INativeAd nativeAd, ViewGroup parent) {
        Context ctx = parent.getContext();
        LinearLayout images = new LinearLayout(ctx);
        List<ImageInfo> infos = nativeAd.getImageInfos();
        // Takes at most the first three images; fewer images leave fewer cells in the row.
        for (int i = 0; i < infos.size() && i < 3; i++) {
            // These params replace the ones image() set, so each cell gets width 0 and weight 1,
            // and the cells share the row equally.
            images.addView(image(infos.get(i), ctx, 0, 80), new LinearLayout.LayoutParams(0, Comm.dpToPx(80), 1));
        }
        return register(nativeAd, LinearLayout.VERTICAL, title(nativeAd, ctx), images);
    }

    public static View createIconAdView(INativeAd nativeAd, ViewGroup parent) {
        Context ctx = parent.getContext();
        return register(nativeAd, LinearLayout.HORIZONTAL, image(nativeAd.getIcon(), ctx, 48, 48),
                title(nativeAd, ctx));
    }

    private static View register(INativeAd nativeAd, int orientation, View... parts) {
        // The context comes from the first part, so at least one part must be passed.
        Context ctx = parts[0].getContext();
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(orientation);
        for (View part : parts) {
            content.addView(part);
        }
        NativeView adView = new NativeView(ctx);
        adView.addView(content);
        adView.register(nativeAd);
        return adView;
    }

    private static TextView title(INativeAd nativeAd, Context ctx) {
        TextView title = new TextView(ctx);
        title.setText(nativeAd.getTitle());
        title.setTextColor(Color.BLACK);
        return title;
    }

    private static ImageView image(ImageInfo info, Context ctx, int widthDp, int heightDp) {
        ImageView image = new ImageView(ctx);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageURI(Uri.parse(info.getUrl()));
        // -1 is LayoutParams.MATCH_PARENT. For example, (-1, 180) gives full width and 180 dp of
        // height, and (120, 80) gives 120 dp by 80 dp.
        image.setLayoutParams(new LinearLayout.LayoutParams(widthDp < 0 ? -1 : Comm.dpToPx(widthDp), Comm.dpToPx(heightDp)));
        return image;
    }
}
