/*
 * Drives one full launch in order: privacy consent and permissions on the splash screen, an
 * optional splash-ad skip, the logo screen, the game screen and its sign-in answer, a cancelled
 * purchase, and then each ad type loaded and shown. Each screen is built from the intent the
 * previous screen started. The main looper is drained or advanced after each answer, so posted
 * work runs before the next step. Nothing is asserted; the steps and the app's log are only
 * printed.
 */
package edu;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.tdhd.fslbx.huawei.R;
import com.unity3d.player.UnityPlayerActivity;

import edu.norratec.Comm;
import edu.norratec.LogoActivity;
import edu.norratec.SplashActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (README): Robolectric plays the phone. It launches the app, taps where a player
 * would, answers the permission prompt, the sign-in screen and the pay screen, and runs the clock;
 * the app's own log goes to stdout. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void printLog() {
        // Sends Robolectric's captured android.util.Log output to stdout for the whole class.
        ShadowLog.stream = System.out;
    }

    private static void say(String step) {
        System.out.println("\n---- " + step);
    }

    @Test
    public void start() {
        say("launcher starts SplashActivity");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        say("player taps 确定 in the privacy dialog");
        // Accepts the latest dialog, the privacy prompt, through its yes button.
        ShadowDialog.getLatestDialog().findViewById(R.id.pri_alert_dialog_yes).performClick();
        say("player allows the permissions");
        // The permission answer is delivered by hand, with the same request code 100 and the same
        // two permissions that PermissionUtil asks for.
        splash.onRequestPermissionsResult(100, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        ViewGroup splashAd = splash.findViewById(R.id.splash_ad_view);
        // The splash ad may not have loaded; the skip tap is made only when the ad view exists and
        // has a child.
        if (splashAd != null && splashAd.getChildCount() > 0) {
            say("player taps skip on the splash ad");
            splashAd.getChildAt(0).performClick();
        }
        // Built from the intent the splash screen started, so the chain of screens follows the
        // app's own navigation rather than a guess.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        say("3 seconds pass on the logo screen");
        // Advances the main looper's clock by three seconds, so the logo screen's timed start of
        // the game screen runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class, shadowOf(logo).getNextStartedActivity()).setup().get();
        // The game screen asks for sign-in with a start-for-result as it comes up; that pending
        // request is answered here.
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        say("sign-in screen (" + signIn.getAction() + ") answers: an adult, real-name account");
        // Both realName and adult are true, the answer that GameServicesTest shows lets play go
        // on.
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("openId", "player-001")
                .putExtra("displayName", "示例玩家").putExtra("realName", true).putExtra("adult", true));
        shadowOf(getMainLooper()).idle();
        say("game buys an item");
        Comm.pay("coin100", 6, "100金币");
        Intent payScreen = shadowOf(game).getNextStartedActivityForResult().intent;
        say("pay screen (" + payScreen.getAction() + ") answers");
        // The pay screen is answered with a cancel and an empty intent.
        shadowOf(game).receiveResult(payScreen, Activity.RESULT_CANCELED, new Intent());
        shadowOf(getMainLooper()).idle();
        say("game shows ads");
        Kb kb = new Kb(new Cb() {
            public void callback() {
                System.out.println("game: video reward received");
            }
        });
        for (String type : new String[]{"banner", "interstitial", "video", "native"}) {
            // Every type is initialised, and the looper drained, before any is shown, so the loads
            // have finished first.
            Comm.initAD(type);
        }
        shadowOf(getMainLooper()).idle();
        for (String type : new String[]{"banner", "interstitial", "video", "native"}) {
            // createTask returns a Cb that shows the ad when run; it is run at once, and the
            // looper is drained after each type.
            Comm.createTask(type, kb, new HashMap()).callback();
            shadowOf(getMainLooper()).idle();
        }
    }
}
