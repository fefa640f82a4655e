/*
 * Checks the ad paths through Comm under Robolectric. These are: the splash screen's choice
 * between showing an ad and leaving for the logo screen, banners placed by config, interstitials
 * and reward videos with and without a preload, native ads in a container, and which native view
 * the factory builds for each creative type. Rewards are counted through one Kb per test. The main
 * looper is drained with idle or its clock advanced, and views are found by type in the window's
 * tree. Mockito replaces SDK statics and constructors only inside try blocks, so the real ones
 * return afterwards.
 */
package edu.norratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.NativeView;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.tdhd.fslbx.huawei.R;
import com.unity3d.player.UnityPlayerActivity;

import edu.Cb;
import edu.Ka;
import edu.Kb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTest {
    /**
     * Incremented by kb's callback; JUnit makes a new instance for each test method, so it starts
     * at 0 every time.
     */
    private int rewards;
    private final Kb kb = new Kb(new Cb() {
        public void callback() {
            rewards++;
        }
    });

    /** The splash screen of a later launch: consent is stored, so the ad step starts at once. */
    static ActivityController<SplashActivity> splash() {
        // Stores consent in the preferences the splash screen reads. commit() writes
        // synchronously, so the value is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("kdivs_huawei", 0).edit().putString("private_check", "true").commit();
        // Returned unbuilt, so a caller can change the activity, such as multi-window mode, before
        // setup runs onCreate.
        return Robolectric.buildActivity(SplashActivity.class);
    }

    static int logoStarts(Activity splash) {
        int starts = 0;
        // Drains every started intent and counts only those aimed at LogoActivity. A second start
        // would show as 2, and a later call counts only starts made since this one.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            starts += next.getComponent().getClassName().equals(LogoActivity.class.getName()) ? 1 : 0;
        }
        return starts;
    }

    @Test
    public void splashLeavesAtOnceWhenNoAdCanShow() {
        // Three ways no ad can show: ads switched off, multi-window mode, and an SDK instance
        // mocked to do nothing. Each must start the logo screen exactly once.
        Ka.AD_OPEN = false;
        assertEquals(1, logoStarts(splash().setup().get()));
        Ka.AD_OPEN = true;

        ActivityController<SplashActivity> multiWindow = splash();
        // Set before setup, so the activity is already in multi-window mode during onCreate.
        shadowOf(multiWindow.get()).setInMultiWindowMode(true);
        assertEquals(1, logoStarts(multiWindow.setup().get()));

        HiAdSplash noAd = mock(HiAdSplash.class);
        try (MockedStatic<HiAdSplash> splashAds = mockStatic(HiAdSplash.class)) {
            // Inside this block HiAdSplash.getInstance returns a mock whose methods do nothing, so
            // no ad ever loads.
            splashAds.when(() -> HiAdSplash.getInstance(any())).thenReturn(noAd);
            assertEquals(1, logoStarts(splash().setup().get()));
        }
    }

    @Test
    public void splashAdShowsThenLeavesOnceOnDismissOrTimeout() {
        // Window focus is given after setup, and idle runs the posted work, before the ad view is
        // checked for its one child.
        SplashActivity dismissed = splash().setup().windowFocusChanged(true).get();
        idle();
        PPSSplashView ad = dismissed.findViewById(R.id.splash_ad_view);
        assertEquals(1, ad.getChildCount());
        ViewGroup logo = dismissed.findViewById(R.id.logo);
        assertEquals("示例游戏", ((TextView) logo.getChildAt(1)).getText().toString());
        // The tap on the ad's child dismisses it. Ten seconds then pass, beyond the timeout, and
        // still only one logo start is seen, so dismissal and timeout never both leave.
        ad.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, logoStarts(dismissed));

        ActivityController<SplashActivity> timedOut = splash().setup().windowFocusChanged(true);
        // No start after 9 s, one more second gives exactly one, so the timeout falls after 9 s
        // and by 10 s.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(0, logoStarts(timedOut.get()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, logoStarts(timedOut.get()));
    }

    @Test
    public void splashStopHoldsTimeoutAndRestartLeaves() {
        ActivityController<SplashActivity> splash = splash().setup().windowFocusChanged(true);
        // Stopped before the timeout: 10 s pass with no start, and restart then leaves at once.
        splash.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, logoStarts(splash.get()));
        splash.restart();
        assertEquals(1, logoStarts(splash.get()));
    }

    @Test
    public void bannerAppliesConfigAndCloses() {
        Activity game = startGame().get();
        // An unknown type gives no task at all.
        assertNull(Comm.createTask("popup", kb, new HashMap()));
        Comm.initAD("banner");
        Comm.createTask("banner", kb, new HashMap()).callback();
        idle();
        PPSBannerView banner = find(game.getWindow().getDecorView(), PPSBannerView.class);
        assertEquals(1, banner.getChildCount());
        View bannerIn = (View) banner.getParent();
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) bannerIn.getLayoutParams();
        // Width, bottom margin and gravity come from config entries such as banner_width and
        // banner_gravity, two of which are removed below.
        assertEquals(Comm.dpToPx(300), layout.width);
        assertEquals(Comm.dpToPx(8), layout.bottomMargin);
        assertEquals(81, layout.gravity);
        ViewGroup container = (ViewGroup) bannerIn.getParent();
        Comm.closeBanner();
        // closeBanner removes the banner's wrapper from its container, leaving the container
        // empty.
        assertEquals(0, container.getChildCount());

        // Ka.c is reloaded when the test's application is created, so these removals stay in this
        // test. Without them, the banner falls back to wrap_content width and horizontal centring.
        Ka.c.remove("banner_width");
        Ka.c.remove("banner_gravity");
        Comm.showBanner(kb);
        idle();
        layout = (FrameLayout.LayoutParams) ((View) find(game.getWindow().getDecorView(), PPSBannerView.class).getParent()).getLayoutParams();
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, layout.width);
        assertEquals(Gravity.CENTER_HORIZONTAL, layout.gravity);
    }

    @Test
    public void interstitialPreloadsShowsOrLoadsAndShows() {
        startGame();
        Comm.initAD("interstitial");
        idle();
        // initAD preloads, and once the load has run, Ka marks the type ready.
        assertTrue(Ka.isReady("interstitial"));
        Comm.createTask("interstitial", kb, new HashMap()).callback();
        Dialog shown = ShadowDialog.getLatestDialog();
        // With a preload, the task shows the ad at once, without waiting for the looper.
        assertTrue(shown.isShowing());

        Comm.showInter(kb);
        // Showing again clears the ready flag before any load has run. After idle, a different
        // dialog is the one showing, so a new ad was loaded and shown.
        assertFalse(Ka.isReady("interstitial"));
        idle();
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void videoRewardReachesTheGame() {
        startGame();
        Comm.initAD("video");
        idle();
        // isVideoLoad answers with the string "true", not a boolean.
        assertEquals("true", Comm.isVideoLoad());
        Comm.createTask("video", kb, new HashMap()).callback();
        idle();
        assertEquals(1, rewards);
        // One reward for one show, and the video reads as loaded again afterwards, so a reload
        // follows each show.
        assertEquals("true", Comm.isVideoLoad());
    }

    @Test
    public void videoNotLoadedLoadsAndPlaysOrToastsFailure() throws Exception {
        startGame();
        // With no preload, showVideo loads and then plays, still giving exactly one reward.
        Comm.showVideo(kb);
        idle();
        assertEquals(1, rewards);

        // Called by hand to start a second, clean state within the same test.
        resetAppState();
        // An empty position id keeps the load from succeeding, and the failure is reported with a
        // toast.
        Ka.c.put("huawei_video_pos_id", "");
        startGame();
        Comm.showVideo(kb);
        idle();
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoThatFailsToPlayCanBeShownAgain() throws Exception {
        startGame();
        IRewardAd failing = mock(IRewardAd.class);
        when(failing.isValid()).thenReturn(true);
        // The mock ad reports a play error through the listener passed as the second argument of
        // show.
        doAnswer(call -> {
            ((IRewardAdStatusListener) call.getArgument(1)).onAdError(-1, 0);
            return null;
        }).when(failing).show(any(), any());
        // The failing ad is written straight into Comm's private static rewardAd field, as if it
        // had been loaded.
        Field loaded = Comm.class.getDeclaredField("rewardAd");
        loaded.setAccessible(true);
        loaded.set(null, failing);
        Comm.showVideo(kb);
        idle();
        assertEquals("暂无广告, 请稍候再试", ShadowToast.getTextOfLatestToast());
        Comm.showVideo(kb);
        idle();
        // A failed play does not drop the ad: the second showVideo tries the same ad again, so
        // show runs twice.
        verify(failing, times(2)).show(any(), any());
    }

    @Test
    public void nativeAdShownInContainerAndRemovedOnceClicked() {
        ActivityController<UnityPlayerActivity> game = startGame();
        // A native type name beyond the four base ones still yields a task.
        Comm.createTask("nativeB", kb, new HashMap()).callback();
        idle();
        NativeView ad = find(game.get().getWindow().getDecorView(), NativeView.class);
        assertEquals("广告 nativeB001", find(ad, TextView.class).getText().toString());
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) ((View) ad.getParent()).getLayoutParams();
        assertEquals(Comm.dpToPx(300), layout.width);
        // The ad's wrapper is 300 dp wide with a 16 dp top margin.
        assertEquals(Comm.dpToPx(16), layout.topMargin);

        // Pause and resume leave an unclicked ad in place; after a click, the next pause and
        // resume removes it.
        game.pause().resume();
        assertEquals(ad, find(game.get().getWindow().getDecorView(), NativeView.class));
        ad.performClick();
        game.pause().resume();
        assertNull(find(game.get().getWindow().getDecorView(), NativeView.class));
    }

    /** The factory's view for each creative type, told apart by the widths (dp) of its images. */
    @Test
    public void nativeViewFollowsCreativeType() {
        Activity game = startGame().get();
        INativeAd ad = mock(INativeAd.class);
        // One image info fills every slot, so only the layout widths tell the views apart.
        ImageInfo image = new ImageInfo("android.resource://android/1");
        when(ad.getTitle()).thenReturn("标题");
        when(ad.getImageInfos()).thenReturn(Arrays.asList(image, image, image));
        when(ad.getIcon()).thenReturn(image);
        // One entry per pair of types: -1 (match_parent) for the two big-image pairs, 120 for the
        // small image, three 0s for the weighted three-image row, 48 for the icon, and no view for
        // type 2.
        String[] expected = {"[-1]", "[-1]", "[120]", "[0, 0, 0]", "[48]", "null"};
        int[][] types = {{6, 106}, {3, 103}, {7, 107}, {8, 108}, {10, 110}, {2, 2}};
        // While the block runs, every NativeAdLoader made is a mock. Its setListener answers at
        // once with one ad under native001, so showNative finishes without idling.
        try (MockedConstruction<NativeAdLoader> loaders = mockConstruction(NativeAdLoader.class, (loader, context) ->
                doAnswer(call -> {
                    ((NativeAdListener) call.getArgument(0)).onAdsLoaded(Collections.singletonMap("native001", Collections.singletonList(ad)));
                    return null;
                }).when(loader).setListener(any()))) {
            for (int i = 0; i < types.length; i++) {
                for (int type : types[i]) {
                    when(ad.getCreativeType()).thenReturn(type);
                    Comm.showNative(kb, "native001");
                    NativeView view = find(game.getWindow().getDecorView(), NativeView.class);
                    assertEquals("type " + type, expected[i], view == null ? "null" : imageWidths(view, new ArrayList<>()).toString());
                    if (view != null) {
                        ((ViewGroup) view.getParent().getParent()).removeAllViews();
                    }
                }
            }
        }
    }

    static List<Integer> imageWidths(View view, List<Integer> widths) {
        if (view instanceof ImageView) {
            // Records the width each image's layout params ask for, in tree order.
            widths.add(view.getLayoutParams().width);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imageWidths(((ViewGroup) view).getChildAt(i), widths);
            }
        }
        return widths;
    }
}
