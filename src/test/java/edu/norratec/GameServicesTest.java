/*
 * Checks sign-in, player and session events, the floating ball, the minor play-time rule and
 * in-app payment through Comm, each on a freshly started game screen. The IAP client is swapped
 * for a spy inside mockStatic blocks, so chosen calls answer as set and the rest run for real. The
 * sign-in and pay screens are answered by handing results to the shadow activity. Outcomes are
 * read from logs, toasts, alerts and the last message to the engine.
 */
package edu.norratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameServicesTest extends AppTest {
    /**
     * A paid purchase, with state 0 and product coin100. Its payload lists object, method and
     * message separated by commas, which delivery turns into GameManager.OnPaySuccess(100金币).
     */
    static final String PAID = "{\"purchaseState\":0,\"purchaseToken\":\"t1\",\"productId\":\"coin100\","
            + "\"developerPayload\":\"GameManager,OnPaySuccess,100金币\"}";

    /** Test-only: an IAP client whose pay screen and owned purchases answer as given. */
    static MockedStatic<Iap> billing(IapClient client) {
        // Inside the returned scope, Iap.getIapClient gives this client; callers close the scope
        // with try-with-resources.
        MockedStatic<Iap> iap = mockStatic(Iap.class);
        iap.when(() -> Iap.getIapClient(any())).thenReturn(client);
        return iap;
    }

    static PurchaseResultInfo payScreenAnswer(int returnCode, String purchase) {
        PurchaseResultInfo answer = mock(PurchaseResultInfo.class);
        when(answer.getReturnCode()).thenReturn(returnCode);
        when(answer.getInAppPurchaseData()).thenReturn(purchase);
        return answer;
    }

    static void answerPayScreen(Activity game) {
        ShadowActivity.IntentForResult payScreen = shadowOf(game).getNextStartedActivityForResult();
        // The pay screen is opened with request code 5555 and answered with an empty OK, so the
        // client's parse of that intent decides the outcome.
        assertEquals(5555, payScreen.requestCode);
        shadowOf(game).receiveResult(payScreen.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    static Calendar at(int dayOfWeek, int hour) {
        // Only day and hour are set; minutes and seconds keep the current time, so at(FRIDAY, 20)
        // is a Friday somewhere between 20:00 and 20:59.
        Calendar time = Calendar.getInstance(Locale.GERMANY);
        time.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        time.set(Calendar.HOUR_OF_DAY, hour);
        return time;
    }

    @Test
    public void signInShowsBallReadsPlayerBeginsSessionAndChecksPay() {
        Activity game = startGame().get();
        signIn(game, true, true);
        // The floating ball is found by its view tag and is visible after sign-in.
        assertEquals(View.VISIBLE, game.getWindow().getDecorView().findViewWithTag("float_ball").getVisibility());
        assertTrue(logged("====> 获取玩家信息成功, player info: Player{playerId=p1"));
        assertTrue(logged("====> submitPlayerEvent traceId: {\"transactionId\":\"AA"));
        assertTrue(logged("IsEnvReady suc"));
        assertNull(latestAlert());
        // login() reads 1 once an account has signed in.
        assertEquals(1, Comm.login());
    }

    @Test
    public void signInWithoutAccountCanBeAskedAgain() {
        Activity game = startGame().get();
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        // A cancel with no intent and a cancel with an empty intent both leave login() at 0 and
        // lead to a new sign-in request, the last one with request code 3000.
        shadowOf(game).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(0, Comm.login());
        signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, Comm.login());
        assertEquals(3000, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void notRealNameIsSentOffAndConfirmExits() {
        Activity game = startGame().get();
        signIn(game, false, true);
        // A non-real-name account gets this alert. Its confirm button finishes the game screen and
        // exits with status 0, and Comm.exit exits with status 0 as well.
        assertEquals("根据国家相关规定, 未实名账号无法进行游戏, 将强制退出.", latestAlert());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertExits(() -> {
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        });
        assertTrue(game.isFinishing());
        assertExits(Comm::exit);
    }

    @Test
    public void minorPlaysOnlyFridayToSundayAtEight() throws Exception {
        // Friday and Sunday at 20:00 may play; Thursday at 20:00 and Saturday at 21:00 may not.
        // Only the 20 o'clock hour, Friday to Sunday, passes for a minor.
        Calendar[] times = {at(Calendar.FRIDAY, 20), at(Calendar.SUNDAY, 20), at(Calendar.THURSDAY, 20), at(Calendar.SATURDAY, 21)};
        boolean[] plays = {true, true, false, false};
        for (int i = 0; i < times.length; i++) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            // Only the no-argument getInstance is stubbed; every other Calendar method, including
            // the calls in at() made before the block, stays real.
            try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
                clock.when(Calendar::getInstance).thenReturn(times[i]);
                signIn(startGame().get(), true, false);
            }
            AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
            // Playing means no new alert: the latest dialog is still the one from before the
            // sign-in.
            assertEquals("case " + i, plays[i], after == before);
            if (!plays[i]) {
                assertEquals(Comm.MSG_FCM, latestAlert());
            }
            // Reset by hand, because the cases share one test method.
            resetAppState();
        }
    }

    @Test
    public void sessionEventsFollowGameScreenStartAndStop() {
        ActivityController<UnityPlayerActivity> game = startGame();
        signIn(game.get(), true, true);
        game.pause().stop();
        // Stopping the game screen sends the gameEnd event, and starting it again sends gameBegin.
        assertTrue(logged("====> gameEnd submitPlayerEvent traceId: {\"transactionId\":\"AA"));
        game.start();
        assertTrue(logged("====> gameBegin "));
    }

    @Test
    public void floatBallShownOnResumeHiddenOnPause() {
        ActivityController<UnityPlayerActivity> game = startGame();
        View ball = game.get().getWindow().getDecorView().findViewWithTag("float_ball");
        // No sign-in is needed here: the ball shows on resume and is GONE on pause.
        assertEquals(View.VISIBLE, ball.getVisibility());
        game.pause();
        assertEquals(View.GONE, ball.getVisibility());
        game.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void payOpensPayScreenAndUnpaidAnswersAreToasted() {
        Activity game = startGame().get();
        signIn(game, true, true);
        Comm.pay("coin100", 6, "100金币");
        answerPayScreen(game);
        // The real client's parse of the empty OK answer gives the cancel toast.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        IapClient client = spy(new IapClient());
        // Return code -1 with no purchase data gives the failure toast.
        doReturn(payScreenAnswer(-1, null)).when(client).parsePurchaseResultInfoFromIntent(any());
        try (MockedStatic<Iap> iap = billing(client)) {
            Comm.pay("coin100", 6, "100金币");
            answerPayScreen(game);
        }
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseIsDeliveredAlertedAndConsumed() {
        Activity game = startGame().get();
        signIn(game, true, true);
        IapClient client = spy(new IapClient());
        doReturn(payScreenAnswer(0, PAID)).when(client).parsePurchaseResultInfoFromIntent(any());
        try (MockedStatic<Iap> iap = billing(client)) {
            // payWithSuc names the object and method that are told of the purchase.
            Comm.payWithSuc("coin100", 6, "100金币", "GameManager", "OnPaySuccess");
            answerPayScreen(game);
        }
        assertEquals("GameManager.OnPaySuccess(100金币)", toldGame());
        assertEquals("支付成功!", latestAlert());
        // After delivery and the success alert, the purchase is consumed.
        verify(client, atLeastOnce()).consumeOwnedPurchase(any());
    }

    @Test
    public void payEnvironmentDecidesWhetherPayCanStart() {
        Activity game = startGame().get();
        IapClient client = spy(new IapClient());
        // isEnvReady failing with status 60054 at sign-in makes pay show this alert and open no
        // pay screen.
        doReturn(new Task<>(null, new IapApiException(new Status(60054, null)))).when(client).isEnvReady();
        try (MockedStatic<Iap> iap = billing(client)) {
            signIn(game, true, true);
        }
        Comm.pay("coin100", 6, "100金币");
        assertEquals("对不起, 您当前手机系统或手机账号无法进行支付。", latestAlert());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // A result on request code 4444 with returnCode 0 lets the next pay open the pay screen,
        // with request code 5555.
        Comm.onActivityResult(4444, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0));
        Comm.pay("coin100", 6, "100金币");
        assertEquals(5555, shadowOf(game).getNextStartedActivityForResult().requestCode);

        Intent signInScreen = new Intent("sign-in");
        // With status 60050 and a resolution intent, checkCanPay starts that very intent for a
        // result, with request code 6666.
        doReturn(new Task<>(null, new IapApiException(new Status(60050, signInScreen)))).when(client).isEnvReady();
        try (MockedStatic<Iap> iap = billing(client)) {
            Comm.checkCanPay();
        }
        ShadowActivity.IntentForResult resolution = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(6666, resolution.requestCode);
        assertEquals(signInScreen, resolution.intent);
    }

    @Test
    public void checkOrderDeliversOwnedPaidPurchases() {
        Activity game = startGame().get();
        IapClient client = spy(new IapClient());
        String unpaid = PAID.replace("\"purchaseState\":0", "\"purchaseState\":1");
        // The unpaid copy (state 1) is skipped, and only the paid one is delivered, once per
        // checkOrder call; the two calls give two Unity log entries in all.
        doReturn(new Task<>(new OwnedPurchasesResult(Arrays.asList(unpaid, PAID)), null)).when(client).obtainOwnedPurchases(any());
        try (MockedStatic<Iap> iap = billing(client)) {
            Comm.checkOrder();
            assertEquals("GameManager.OnPaySuccess(100金币)", toldGame());
            // The two-argument form sends to the given object and method instead of the ones in
            // the payload.
            Comm.checkOrder("Shop", "OnOrder");
            assertEquals("Shop.OnOrder(100金币)", toldGame());
        }
        assertEquals(2, ShadowLog.getLogsForTag("Unity").size());
        verify(client, atLeastOnce()).consumeOwnedPurchase(any());
    }
}
