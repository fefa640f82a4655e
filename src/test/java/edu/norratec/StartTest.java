/*
 * Robolectric tests of the app's start path, from loaded config through the splash, logo and game
 * screens. Config values and the AGC JSON lookup in Comm.getAgc are read directly.
 * SplashActivity's privacy dialog is driven by clicking its links and buttons, and its answer is
 * checked in stored preferences, the message sent to the game and the permission request.
 * LogoActivity is timed on the main looper until it starts UnityPlayerActivity, and the game start
 * is checked for an update check followed by a sign-in request.
 */
package edu.norratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.tdhd.fslbx.huawei.R;
import com.unity3d.player.UnityPlayerActivity;

import edu.Ka;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTest {

    @Test
    public void appStartLoadsConfigAndInitsServices() {
        assertEquals("示例游戏", Ka.c.get("gameName"));
        // Nested config maps hold strings, so the margin for key "3" compares as "8", not as a
        // number.
        assertEquals("8", ((HashMap) Ka.c.get("banner_margins")).get("3"));
        assertEquals("100000001", Comm.getAgc("client/app_id", null));
    }

    @Test
    public void getAgcFollowsPathsIntoAgcJson() {
        // Each slash-separated segment descends one JSON level, here service, then analytics, then
        // collector_url; a path ending on an object returns the JSONObject itself.
        assertEquals("example.com", Comm.getAgc("service/analytics/collector_url", null));
        assertTrue(Comm.getAgc("client", null) instanceof JSONObject);
        // A missing key gives null whether it is the last segment or the first.
        assertNull(Comm.getAgc("client/nope", null));
        assertNull(Comm.getAgc("nope/app_id", null));
    }

    @Test
    public void privacyDialogNamesGameAndOpensEachAgreement() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) privacy.findViewById(R.id.pri_alert_dialog_message)).getText();
        assertTrue(text.toString().contains("《示例游戏》"));
        // Expected URLs follow the order of the clickable spans in the message: the first opens
        // privacy2, the second privacy.
        String[] pages = {"https://example.com/privacy2", "https://example.com/privacy"};
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            // Each click must show a dialog holding the WebView, so getLatestDialog reads the page
            // just opened; the spans are called with a null view.
            links[i].onClick(null);
            assertEquals(pages[i], shadowOf(ShadowDialog.getLatestDialog().<WebView>findViewById(R.id.priv_web)).getLastLoadedUrl());
        }
        assertExits(() -> privacy.findViewById(R.id.pri_alert_dialog_pri).performClick());
    }

    @Test
    public void privacyConsentIsStoredToldAndAskedOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.pri_alert_dialog_yes).performClick();
        // Agreeing dismisses the dialog, stores "true" under private_check, tells the game and
        // then asks for permissions with request code 100.
        assertFalse(privacy.isShowing());
        assertEquals("true", SplashActivity.getSp("private_check"));
        assertEquals("GameManager.OnPrivacyAgreed(true)", toldGame());
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);

        // A second launch after consent shows no new dialog, so the latest dialog is still the
        // first one.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(privacy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionAnswerWithoutSplashSlotOpensLogo() {
        // An empty splash slot id sends the permission answer straight to LogoActivity.
        Ka.c.put("huawei_splash_pos_id", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.pri_alert_dialog_yes).performClick();
        // A denied permission still moves on, and the splash then finishes itself.
        splash.onRequestPermissionsResult(100, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(LogoActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logoShowsNoticesSwallowsKeysAndOpensGameAfterThreeSeconds() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) screen.getChildAt(0)).getText().toString().startsWith("健康游戏忠告"));
        assertTrue(((TextView) screen.getChildAt(1)).getText().toString().startsWith("著作权人"));
        // Key codes 4 and 3 are Back and Home; returning true means the logo screen consumes them.
        assertTrue(logo.onKeyDown(4, null) && logo.onKeyDown(3, null));

        // At 2900 ms nothing has started; the further 100 ms reaches the 3000 ms delay and starts
        // the game.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(logo).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent game = shadowOf(logo).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, game.getFlags());
    }

    @Test
    public void gameStartChecksUpdateThenAsksSignIn() {
        Activity game = startGame().get();
        // The update stub answers status 3, which the game start logs before asking for sign-in
        // with request code 3000.
        assertTrue(logged("===> [HMS]onUpdateInfo status: 3"));
        assertEquals(3000, shadowOf(game).getNextStartedActivityForResult().requestCode);
        assertEquals(0, Comm.login());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void offeredUpgradeShowsUpdateDialog() {
        AppUpdateClient updates = mock(AppUpdateClient.class);
        ApkUpgradeInfo upgrade = new ApkUpgradeInfo();
        // The mock calls the callback at once with the upgrade under updatesdk_update_info, as an
        // offered upgrade would arrive.
        doAnswer(call -> {
            ((CheckUpdateCallBack) call.getArgument(1)).onUpdateInfo(new Intent().putExtra("updatesdk_update_info", upgrade));
            return null;
        }).when(updates).checkAppUpdate(any(), any());
        // CALLS_REAL_METHODS keeps the other JosApps methods real while only getAppUpdateClient is
        // replaced; closing the block ends the static mock.
        try (MockedStatic<JosApps> josApps = mockStatic(JosApps.class, CALLS_REAL_METHODS)) {
            josApps.when(() -> JosApps.getAppUpdateClient(any())).thenReturn(updates);
            Activity game = startGame().get();
            verify(updates).showUpdateDialog(game, upgrade, false);
        }
    }
}
