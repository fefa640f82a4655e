/*
 * Connects the hosting Activity to HMS: sign-in with an age and real-name check, player session
 * events, in-app payment, and banner, interstitial, rewarded video and native ads. All state is
 * held in static fields. appInit parses the config JSON. unityInit must then store the Activity,
 * since almost every other method dereferences it. unityInit runs an update check whose callback
 * starts login. The Activity has to forward onActivityResult so that sign-in and payment screens
 * can report back. A successful sign-in leads to the player lookup, which starts checkUser and
 * gameBegin, and to checkCanPay. A purchase goes from payWithSuc to the purchase screen, then
 * onActivityResult, then deliverProduct and consumption. initAD registers ad slots and preloads
 * some of them, and createTask wraps each show call in a Cb.
 */
package edu.norratec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import edu.Cb;
import edu.Ka;
import edu.Kb;
import edu.norratec.util.NativeViewFactory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comm {
    /**
     * Assigned only in unityInit; methods that reach it before that call dereference null.
     */
    private static Activity mainActivity = null;
    private static boolean isTest = false;
    /**
     * Raw config text kept by appInit. If the source value is missing, String.valueOf gives
     * "null", JSON parsing then throws, and agconnJson stays null.
     */
    private static String agconnJsonStr = null;
    private static JSONObject agconnJson = null;
    /**
     * Non-null means the user is signed in, so login returns 1 without a new sign-in. It is reset
     * to null when sign-in fails or returns no intent.
     */
    private static AuthHuaweiId authHuaweiId = null;
    /**
     * Lets closeFloatBall skip hiding a ball that was never shown. It only changes inside the
     * posted UI-thread runnables, so it lags the call that requested the change.
     */
    private static boolean isFloatBallOn = false;
    /**
     * Holds the transactionId from the last GAMEBEGIN response. gameEnd requires it, and checkUser
     * passes it to getPlayerExtraInfo.
     */
    private static String sessionId; // current session
    private static String playerId;
    /**
     * Created in currentPlayerInfo after sign-in. gameBegin and gameEnd return early while it is
     * null, and checkUser calls currentPlayerInfo instead.
     */
    private static PlayersClient playersClient = null;
    /**
     * Stops a second sign-in screen from launching while one is open. onActivityResult clears it
     * for every request code, not just the sign-in code.
     */
    private static boolean isLoginDoing = false;
    /**
     * Shown by checkUser when a minor account plays outside the allowed weekday and hour window;
     * the dialog then ends the process.
     */
    final static String MSG_FCM = "根据国家相关规定，未实名用户无法进行游戏，未成年账号仅可以在周五、周六、周日和法定节假日的20：00至21：00进行游戏，其余时间段均不可进行游戏。您目前已超出游戏体验范围，将强制下线。";
    /**
     * Request code used for the sign-in screen; onActivityResult sends this result to
     * handleSignInResult.
     */
    private final static int SIGN_IN_INTENT = 3000;

    /**
     * Starts true, so payment is tried even before checkCanPay has answered. Failed environment
     * checks set it false, and it becomes true again on a successful check or an
     * ON_RESULT_PAY_READY result.
     */
    private static boolean canPay = true;  //是否可以支付
    /**
     * True from the start of loadVideo until the loader reports success or failure; while it is
     * set, further loadVideo calls return at once.
     */
    private static boolean isLoading = false;         //是否正在加载广告

    /**
     * Request codes that onActivityResult branches on. payWithSuc uses PAY_START for the purchase
     * screen, and checkCanPay uses PAY_SUCC for its sign-in resolution.
     */
    private static final int ON_RESULT_PAY_READY = 4444;
    private static final int ON_RESULT_PAY_START = 5555;
    private static final int ON_RESULT_PAY_SUCC = 6666;
    private static final int ON_RESULT_PAY_FAIL = 8888;

    /**
     * Must run before any getAgc call with a null json, because it fills agconnJson. It also hands
     * the Application to the HMS utility and turns on ad SDK logging.
     */
    public static final void appInit(Application app) {
        Comm.agconnJsonStr = String.valueOf(Ka.c.get("agcJSON"));
        try {
            Comm.agconnJson = new JSONObject(Comm.agconnJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HuaweiMobileServicesUtil.setApplication(app); //app是全局的application
        HiAd.getInstance(app).initLog(true, 4);
    }

    public static final boolean isGoMain() {
        return true;
    }

    /**
     * Looks up a slash-separated path, starting at myjson or, when that is null, at the parsed
     * config. Each segment before a slash must name a nested JSONObject. A missing key gives null.
     */
    public static final Object getAgc(String myName, JSONObject myjson) {
        if (myjson == null) {
            myjson = Comm.agconnJson;
        }
        Object tmpobj;

        try {
            // Splits only at the first slash: "a/b/c" becomes key "a" and rest "b/c", and the rest
            // is handled by the recursive call.
            int splitIndex = myName.indexOf('/');
            if (splitIndex < 0) {
                if (myjson.has(myName) == false) {
                    return null;
                }
                return myjson.get(myName);
            }

            String firstKey = myName.substring(0, splitIndex);
            String restPath = myName.substring(splitIndex + 1);
            if (myjson.has(firstKey) == false) {
                return null;
            }
            tmpobj = myjson.get(firstKey);
            // With {"a":{"b":5}}, the path "a/b" returns 5. With {"a":[1,2]}, "a/b" returns the
            // whole array and ignores "b". With {"a":3}, the value is neither an object nor an
            // array, so the method falls through and returns null.
            if (tmpobj instanceof JSONObject) {
                return Comm.getAgc(restPath, (JSONObject) tmpobj);
            } else if (tmpobj instanceof JSONArray) {
                return tmpobj;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the main Activity's screen density and rounds to the nearest pixel; for example, 10 dp
     * at density 2.75 gives 27.5, which rounds to 28 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Comm.mainActivity.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Stores the Activity for the whole class, then asks the app-update client to check for a
     * newer version. Login is started only from inside that callback.
     */
    public static final void unityInit(Activity activity) {
        Comm.mainActivity = activity;
        //检查更新
        final AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        client.checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                // A null intent ends the callback with no apps-client init and no login, so
                // sign-in then waits for an explicit login call.
                if (intent != null) {
                    // The defaults 10 and 11 apply only when those extras are absent; the values
                    // are logged and not used for decisions.
                    int status = intent.getIntExtra("status", 10);
                    int rtnCode = intent.getIntExtra("failcause", 11);
                    String rtnMessage = intent.getStringExtra("failreason");
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // An upgrade dialog appears only when the intent carries ApkUpgradeInfo; login
                    // still follows whether or not a dialog was shown.
                    if (info instanceof ApkUpgradeInfo) {
                        Ka.logi("===> [HMS] 有新版本");
                        client.showUpdateDialog(activity, (ApkUpgradeInfo) info, false);
                    }
                    Ka.logi("===> [HMS]onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
                    // The apps client is initialised before login, and both run only after the
                    // update check has answered.
                    JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
                    appsClient.init();
                    Comm.login();
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int resultCode) {
            }

            @Override
            public void onUpdateStoreError(int resultCode) {
            }
        });
    }


    /**
     * Posts to the UI thread because the buoy client changes views. It is called after each
     * sign-in success and on every onResume.
     */
    public static final void showFloatBall() {
        Comm.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                BuoyClient buoyClient = Games.getBuoyClient(Comm.mainActivity);
                buoyClient.showFloatWindow();
                Comm.isFloatBallOn = true;
            }
        });
    }

    /**
     * Returns early when the flag says the ball is hidden. Because the flag only flips inside the
     * runnable, two quick calls can both post a hide.
     */
    public static final void closeFloatBall() {
        if (!Comm.isFloatBallOn) {
            return;
        }
        Comm.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                BuoyClient buoyClient = Games.getBuoyClient(Comm.mainActivity);
                buoyClient.hideFloatWindow();
                Comm.isFloatBallOn = false;
            }
        });
    }

    /**
     * Must be called from the Activity's onActivityResult with its arguments unchanged. It
     * dispatches on the request codes this class used in startActivityForResult or
     * startResolutionForResult.
     */
    public static final void onActivityResult(int code, int resultCode, Intent data) {
        // Cleared before dispatch, so any returning screen, including payment screens, allows a
        // new login attempt.
        Comm.isLoginDoing = false;
        Ka.loge("====> onActivityResult code:" + code);
        if (code == SIGN_IN_INTENT) {
            handleSignInResult(data);
        } else if (code == ON_RESULT_PAY_READY) {
            // The parsed return code and carrier id are only logged; this branch re-enables
            // payment whatever they are.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            Ka.loge("ON_RESULT_PAY_READY return code:" + returnCode);

            String carrierId = IapClientHelper.parseCarrierIdFromIntent(data);
            Ka.loge("ON_RESULT_PAY_READY return code:" + carrierId);
            Comm.canPay = true;
        } else if (code == ON_RESULT_PAY_START) {
            Ka.loge("=== ON_RESULT_PAY_START canPay:" + Comm.canPay);
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(Comm.mainActivity).parsePurchaseResultInfoFromIntent(data);

            Ka.loge("=== ON_RESULT_PAY_START getReturnCode:" + purchaseResultInfo.getReturnCode());
            // 60000 shows a cancelled toast, -1 shows a failure toast, 60051 does nothing, and 0
            // delivers the item and consumes it. Any other code is only logged.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    //User click X button.
                    Ka.toast("支付已取消");
                    break;
                case -1:
                    Ka.toast("支付失败!");
                    break;
                case 60051:
                    break;
                case 0:
                    //支付成功后，发货，并消费
                    Ka.loge("====> 支付成功,发货并消费");
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    purchaseResultInfo.getInAppDataSignature();
                    // Delivery uses the targets stored in the purchase payload, because the
                    // one-argument overload passes null targets.
                    Comm.deliverProduct(inAppPurchaseData);          //发货
                    Comm.payConsume(inAppPurchaseData);              //消费
                    break;
                default:
                    Ka.loge("====> 支付未知状态:" + purchaseResultInfo.getReturnCode());
                    break;
            }
        }
        else if(code == ON_RESULT_PAY_SUCC) {
            // A missing intent is logged and ignored; nothing is delivered.
            if (data == null) {
                Ka.loge("====> onActivityResult data is null");
                return;
            }
            // Reached through the sign-in resolution that checkCanPay starts. It uses the same
            // return-code handling as the PAY_START branch, except that 60051 is not singled out.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(Comm.mainActivity).parsePurchaseResultInfoFromIntent(data);
            Ka.loge("====> purchaseResultInfo getReturnCode:" + purchaseResultInfo.getReturnCode());
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:   //User click X button.
                    Ka.toast("支付已取消");
                    break;
                case -1:
                    Ka.toast("支付失败!");
                    break;
                case 0:
                    //发货，并发消费
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    Comm.deliverProduct(inAppPurchaseData);          //发货
                    Comm.payConsume(inAppPurchaseData);              //消费
                    break;
                default:
                    break;
            }
        } else if (code == ON_RESULT_PAY_FAIL) {
            // Only logs whether the parsed response code is 0; no state changes on this path.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            if(returnCode == 0) {
                Ka.loge("====> onActivityResult 已经成功");
            } else {
                Ka.loge("====> onActivityResult 失败 returnCode:" + returnCode);
            }
        }
        else {
            Ka.loge("====> 未知 requestCode in onActivityResult:" + code);
        }
    }

    /**
     * Reads the sign-in result. A null intent counts as failure and clears the signed-in state, so
     * login can start a fresh sign-in.
     */
    private static final void handleSignInResult(Intent data) {
        if (data == null) {
            Ka.logi("====> signIn intent is null");
            Comm.isLoginDoing = false;
            Comm.authHuaweiId = null;
            return;
        }
        // The result is read from the intent through a Task; success and failure are handled in
        // its listeners.
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId huaweiId) {
                Ka.logi("====> 登录成功A. huaweiId:" + huaweiId);
                Comm.authHuaweiId = huaweiId;

                // These three steps run back to back without waiting for each other. The player
                // lookup then starts checkUser and gameBegin, and checkCanPay runs alongside it.
                Comm.showFloatBall();
                Comm.currentPlayerInfo();

                Comm.checkCanPay();  //检查是否可以支付
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Ka.loge("====> 登录失败");
                // Failure clears both login flags, so a later login call shows the sign-in screen
                // again.
                Comm.isLoginDoing = false;
                Comm.authHuaweiId = null;
            }
        });
    }

    /**
     * Converts Calendar's Sunday-first numbering (Sunday = 1 to Saturday = 7) into Monday = 1 to
     * Sunday = 7. For example, Saturday is 7, minus 1 gives 6; Sunday is 1, minus 1 gives 0, which
     * becomes 7.
     */
    static int getDayOfWeek(Calendar ca) {
        int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK);// Java中的星期, 总是从周日(1)开始, 与地区无关

        dayOfWeek--;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;  // 本地星期，Java中的星期要减1
        }
        return dayOfWeek;
    }

    /**
     * Decides whether the signed-in account may keep playing. Without a players client it starts
     * currentPlayerInfo, whose success path calls checkUser again. Every outcome other than
     * "allowed" ends in exitWithAlert.
     */
    private static void checkUser() {
        Ka.loge("====> checkUser");
        if (Comm.playersClient == null) {
            Ka.loge("====> checkUser 无playersClient.");
            Comm.currentPlayerInfo();
            return;
        }

        // Sends whatever sessionId holds at this moment; on a first login, gameBegin has not yet
        // stored the new one.
        Task<PlayerExtraInfo> task = Comm.playersClient.getPlayerExtraInfo(Comm.sessionId);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo extra) {
                if (extra != null) {
                    Ka.loge("===> IsRealName: " + extra.getIsRealName() + ", IsAdult: " + extra.getIsAdult() + ", PlayerId: " + extra.getPlayerId() + ", PlayerDuration: " + extra.getPlayerDuration());
                    // 未实名 - 不能进行游戏
                    if (!extra.getIsRealName()) {
                        String info = "根据国家相关规定, 未实名账号无法进行游戏, 将强制退出.";
                        Comm.exitWithAlert(Comm.mainActivity, info);
                        return;
                    }

                    // 已成年, 可以进行游戏
                    if (extra.getIsAdult()) {
                        Ka.logi("===> 已成年可以游戏");
                        return;
                    }

                    // A minor is allowed only when the converted weekday is 5, 6 or 7 and the hour
                    // is 20. For example, Saturday 20:45 gives day 6 and hour 20, so play is
                    // allowed. Saturday 21:05 gives hour 21, so the exit dialog is shown. No other
                    // dates are checked.
                    Calendar ca = Calendar.getInstance();
                    int dayOfWeek = Comm.getDayOfWeek(ca);
                    if (((dayOfWeek == 7) || (dayOfWeek == 5) || (dayOfWeek == 6)) && ca.get(Calendar.HOUR_OF_DAY) == 20) {
                        //20-21点可以进行游戏
                        Ka.logi("===> 未成年可以游戏");
                    } else {
                        // 未成年 - 不能进行游戏
                        Ka.logi("===> 未成年不可以游戏");
                        Comm.exitWithAlert(Comm.mainActivity, MSG_FCM);
                    }
                } else {
                    Ka.logi("===> Player extra info is empty.");
                    String info = "根据国家相关规定, 未实名账号无法进行游戏, 将强制退出.";
                    Comm.exitWithAlert(Comm.mainActivity, info);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // rtnCode stays 0 when the failure is not an ApiException. The app exits whatever
                // the cause of the failure.
                int rtnCode = 0;
                if (e instanceof ApiException) {
                    rtnCode = ((ApiException) e).getStatusCode();
                    String result = "rtnCode:" + rtnCode;
                    Ka.loge("===> " + result);
                }

                Ka.loge("===> getPlayerExtraInfo失败:" + rtnCode);
                String info = "获取用户信息失败, 根据国家相关规定, 未实名账号无法进行游戏, 将强制退出.";
                Comm.exitWithAlert(Comm.mainActivity, info);
            }
        });
    }

    /**
     * Shows a modal dialog on the UI thread. It cannot be dismissed by back or outside touch, so
     * its single button is the only way out, and that button ends the process.
     */
    public static void exitWithAlert(final Activity ctx, final String msg) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog dialog = new AlertDialog.Builder(ctx).setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ctx.finish();
                                // finish() closes the Activity, then System.exit terminates the
                                // process so that no other screen stays running.
                                System.exit(0);
                            }
                        }).setCancelable(false).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Builds a new players client from the current sign-in each time it runs, then fetches the
     * player. On success it records playerId and starts both the age check and the session event.
     */
    private static void currentPlayerInfo() {
        playersClient = Games.getPlayersClient(mainActivity, authHuaweiId);

        Task<Player> playerTask = playersClient.getCurrentPlayer();

        playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                Ka.logi("====> 获取玩家信息成功, player info: " + player.toString());

                playerId = player.getPlayerId();
                // checkUser and gameBegin are both started here without waiting for each other;
                // gameBegin needs the playerId set on the line above.
                checkUser();
                Comm.gameBegin();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    Ka.loge("====> 获取玩家信息失败, status: " + ((ApiException) e).getStatusCode());
                }
                // Failing to read the player forces an exit, the same as an unverified account.
                Comm.exitWithAlert(Comm.mainActivity, "获取玩家信息失败, 根据国家相关规定, 未实名用户无法进行游戏, 将强制退出。");
            }
        });
    }


    /**
     * Needs playerId and playersClient; without either it only logs. It sends a GAMEBEGIN event
     * whose id is "AA" followed by the millisecond clock, and stores the reply's transactionId as
     * sessionId.
     */
    public static void gameBegin() {
        Ka.loge("====> gameBegin ");
        if (TextUtils.isEmpty(Comm.playerId)) {
            Ka.loge("====> gameBegin 无playerId.");
            return;
        }
        if (Comm.playersClient == null) {
            Ka.loge("====> gameBegin 无playersClient.");
            return;
        }
        String uid = "AA" + System.currentTimeMillis();
        Task<String> task = Comm.playersClient.submitPlayerEvent(Comm.playerId, uid, "GAMEBEGIN");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String jsonResult) {
                // A null reply, or JSON without transactionId (getString throws), leaves sessionId
                // as it was before.
                if (jsonResult == null) {
                    Ka.logi("====> gameBegin jsonRequest is null");
                    return;
                }

                try {
                    JSONObject json = new JSONObject(jsonResult);
                    Comm.sessionId = json.getString("transactionId");
                } catch (JSONException e) {
                    Ka.loge("====> gameBegin parse jsonArray meet json exception");
                    return;
                }

                Ka.logi("====> submitPlayerEvent traceId: " + jsonResult);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int rtnCode = 0;
                if (e instanceof ApiException) {
                    rtnCode = ((ApiException) e).getStatusCode();
                    String result = "rtnCode:" + rtnCode;
                    Ka.loge("===> " + result);
                }

                Ka.loge("===> getPlayerExtraInfo失败:" + rtnCode);
            }
        });
    }


    /**
     * Sends GAMEEND with the last stored sessionId as the event id, which pairs it with the latest
     * GAMEBEGIN. sessionId is not cleared afterwards, so repeated stops reuse the same id.
     */
    public static void gameEnd() {
        if (TextUtils.isEmpty(Comm.playerId)) {
            Ka.loge("====> gameEnd GetCurrentPlayer first.");
            return;
        }
        if (TextUtils.isEmpty(Comm.sessionId)) {
            Ka.loge("====> gameEnd SessionId is empty.");
            return;
        }
        if (Comm.playersClient == null) {
            Ka.loge("====> gameBegin 无playersClient.");
            return;
        }
        Task<String> task = Comm.playersClient.submitPlayerEvent(Comm.playerId, Comm.sessionId, "GAMEEND");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                Ka.logi("====> gameEnd submitPlayerEvent traceId: " + s);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                    Ka.loge("====> gameEnd " + result);
                }
            }
        });
    }

    /**
     * Returns 0 when a sign-in is already in progress or has just been launched, and 1 when a
     * sign-in result is already held. The outcome arrives later through onActivityResult with
     * SIGN_IN_INTENT.
     */
    public static final int login() {
        if (Comm.isLoginDoing) {
            return 0;
        }
        if (Comm.authHuaweiId != null) {
            Ka.loge("===> 已登录,不再login");
            return 1;
        }

        // Set before the screen opens, so a second call made while the screen is visible returns 0
        // instead of stacking another screen.
        Comm.isLoginDoing = true;
        Ka.logi("===> [HMS]game login: begin");
        // 拉起登录页面，需要用户进行登录授权。
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(mainActivity, authParams);
        Comm.mainActivity.startActivityForResult(service.getSignInIntent(), SIGN_IN_INTENT);
        return 0;
    }

    /**
     * Lifecycle hook: stopping the Activity reports GAMEEND, and onStart below reports a new
     * GAMEBEGIN, which refreshes sessionId.
     */
    public static final void onStop() {
        Comm.gameEnd();
    }

    public static final void onStart() {
        Comm.gameBegin();
    }

    public static final void exit() {
        System.exit(0);
    }

    /**
     * nativeAd is the most recently loaded native ad. nativeAdContainer is created once and reused
     * for every native ad that is shown.
     */
    private static INativeAd nativeAd;
    private static FrameLayout nativeAdContainer;

    /**
     * Shows the float ball again on every resume. A native ad that has been clicked has its views
     * removed, so the user does not come back to the same clicked ad.
     */
    public static final void onResume(Activity ctx) {
        Comm.showFloatBall();

        if (Comm.nativeAd != null) {
            if (Comm.nativeAd.isClicked()) {                                  //已经点击过
                if (Comm.nativeAdContainer != null) {
                    Comm.nativeAdContainer.removeAllViews();
                }
            }
        }
    }

    public static final void onDestroy(Activity ctx) {
    }

    public static final void onPause(Activity ctx) {
        Comm.closeFloatBall();
    }

    public static final void onShowKds(String adsType, int strategyId, String para, String backup) {
        // no need to implement
    }

    /**
     * Reads the purchase JSON and, if it is paid, forwards the third payload part to
     * Ka.unitySendMessage. It then shows a success alert and consumes the purchase token. If
     * sucObj is null, the target object and method also come from the payload.
     */
    private static void deliverProduct(String inAppPurchaseDataStr,String sucObj,String sucFn ){
        Ka.logi("===> [HMS]deliverProduct发放商品:"+sucObj+","+sucFn);
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseDataStr);
            //检查是否支付成功
            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
            // A non-zero purchase state returns at once, so nothing is delivered or consumed.
            if (purchaseState != 0) {
                return;
            }
            String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            String productId = inAppPurchaseDataBean.getProductId();

            // The payload written by payWithSuc is "object,method,productName". For example,
            // "Shop,OnBuy,Gems" sends "Gems" to Shop.OnBuy. The payload must split into at least
            // three parts, and a comma inside productName leaves only the text before that comma
            // in part [2].
            String[] payloadArr = inAppPurchaseDataBean.getDeveloperPayload().split(",");
            // With explicit targets (from checkOrder), only the product name is taken from the
            // payload; the stored object and method parts are ignored.
            if (sucObj == null) {
                Ka.logi("===> 发放商品:" + payloadArr[0] + "," + payloadArr[1] + "," + payloadArr[2]);
                Ka.unitySendMessage(payloadArr[0], payloadArr[1], payloadArr[2]);
            } else {
                Ka.logi("===> 发放商品:" + sucObj + "," + sucFn + "," + payloadArr[2]);
                Ka.unitySendMessage(sucObj, sucFn, payloadArr[2]);
            }


            Ka.alert(Comm.mainActivity,"支付成功!");

            Ka.logi("===> [HMS]支付成功并且验签成功，发放商品" );

            //支付成功后，对商品进行消耗性处理。如果是非消耗性商品，无需处理。
            ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
            req.setPurchaseToken(purchaseToken);
            Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(Comm.mainActivity).consumeOwnedPurchase(req);
            task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                @Override
                public void onSuccess(ConsumeOwnedPurchaseResult result) {
                    Ka.logi("===> [HMS]支付成功后消耗成功" );
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        Status status = apiException.getStatus();
                        int returnCode = apiException.getStatusCode();
                        Ka.logi("===> [HMS]支付成功后消耗失败,status:" + status+",returnCode:"+returnCode );
                    } else {
                        Ka.logi("===> [HMS]支付成功后消耗成功, 其他" );
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException je) {
            // Malformed purchase JSON is logged; nothing is delivered or consumed.
            Ka.loge("===> deliverProduct:"+je.getMessage());
        }
    }

    /**
     * Delivers using the targets stored in the purchase payload.
     */
    private static void deliverProduct(String inAppPurchaseDataStr){
        deliverProduct(inAppPurchaseDataStr,null,null);
    }

    /**
     * Uses the buy_succ_object and buy_succ_fn values as delivery targets; these end up inside the
     * payload and are read back by deliverProduct.
     */
    public static final void pay(String feeCode, int amount, String productName) {
        payWithSuc(feeCode, amount, productName,(String) Ka.c.get("buy_succ_object"),(String) Ka.c.get("buy_succ_fn"));

    }

    /**
     * Checks whether in-app payment can run and updates canPay. A not-signed-in error with a
     * resolution opens the sign-in screen, and its result returns under ON_RESULT_PAY_SUCC. Other
     * IapApiException codes, and 60050 without a resolution, leave canPay unchanged.
     */
    public static final void checkCanPay(){
        Ka.loge("==== checkCanPay 开始");
        Task<IsEnvReadyResult> task = Iap.getIapClient(Comm.mainActivity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                //Obtain the execution result.
                String carrierId = result.getCarrierId();
                Ka.loge("IsEnvReady suc, carrierId:"+carrierId);
                Comm.canPay = true;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        // 未登录需要拉起华为登录界面
                        if (status.hasResolution()) {
                            try {
                                // 6666为用户自定义的常量。
                                status.startResolutionForResult(Comm.mainActivity, ON_RESULT_PAY_SUCC);
                            } catch (IntentSender.SendIntentException exp) {
                                // If the resolution screen cannot be started, payment is blocked
                                // until a later check succeeds.
                                Comm.canPay = false;
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        // 用户购买业务的角色所在的服务国家/地区不在帐号的服务范围内
                        // 运营所在国和交易发生国不一致
                        Comm.canPay = false;
                    }
                } else {
                    // Any failure that is not an IapApiException blocks payment.
                    Comm.canPay = false;
                }
            }
        });
    }

    // 消耗已购买的商品
    public static final void payConsume(String inAppPurchaseData){
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        req.setPurchaseToken(purchaseToken);

        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(Comm.mainActivity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Consume success
                Ka.loge("====> payConsume OK");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Ka.loge("====> payConsume FAIL");
            }
        });
    }


    /**
     * Refuses with an alert while canPay is false. Otherwise it builds a purchase request and
     * opens the purchase screen, whose result returns to onActivityResult as ON_RESULT_PAY_START.
     */
    public static final void payWithSuc(String feeCode, int amount, String productName, String sucObj, String sucFn) {
        Ka.loge("====> payWithSuc canPay:"+Comm.canPay+",feeCode:"+feeCode+",amount:"+amount+",productName:"+productName+",sucObj:"+sucObj+",sucFn:"+sucFn);
        if(!Comm.canPay) {
            Ka.alert("对不起, 您当前手机系统或手机账号无法进行支付。");
            return;
        }

        PurchaseIntentReq req = new PurchaseIntentReq();
        // feeCode is sent as the product id, and amount goes to setPriceType unchanged; it is not
        // sent as a price.
        req.setProductId(feeCode);

        req.setPriceType(amount);
        // Joins the targets and product name with commas so that deliverProduct can split them
        // back apart. A null sucObj or sucFn is written as the text "null".
        req.setDeveloperPayload( sucObj+","+sucFn+","+ productName );

        Task<PurchaseIntentResult> task = Iap.getIapClient(Comm.mainActivity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result.
                Status status = result.getStatus();
                Ka.loge("==== payWithSuc  status:"+status);
                // The purchase screen opens only when the returned status has a resolution;
                // otherwise the call ends after logging, with no screen and no result.
                if (status.hasResolution()) {
                    try {
                        // 5555为用户自定义的常量。
                        status.startResolutionForResult(Comm.mainActivity, ON_RESULT_PAY_START);
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Ka.loge("==== 发起支付失败!!!");
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Ka.loge("==== 支付失败 returnCode:"+returnCode+",status:"+status);
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for owned purchases of price type 0 and passes each one to deliverProduct with the
     * given targets, so every item found is delivered and its consumption is requested.
     */
    public static final void checkOrder(String sucObj,String sucFn) {
        Ka.logi("===> checkOrder:"+sucObj+","+sucFn);
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        //检查消耗性商品
        ownedPurchasesReq.setPriceType(0);

        Task<OwnedPurchasesResult> task = Iap.getIapClient(Comm.mainActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        deliverProduct(inAppPurchaseData,sucObj,sucFn);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Ka.logi("===> [HMS]checkOrder失败,status:" + status+",returnCode:"+returnCode);
                } else {
                    Ka.loge("===> [HMS]checkOrder失败,其他" );
                }
            }
        });
    }
    /**
     * Recovers owned purchases using the targets stored in each purchase's payload.
     */
    public static final void checkOrder() {
        checkOrder(null,null);
    }

    /**
     * bannerView is the most recently created banner view; each showBanner call creates a new one.
     */
    private static PPSBannerView bannerView;

    private static IRewardAd rewardAd;  //视频广告对象，通过load获得

    /**
     * The Kb objects from the last show call of each kind. closeBanner uses bannerKb to tell
     * whether a banner was ever requested.
     */
    private static Kb bannerKb;     //横幅
    private static Kb videoKb;      //视频
    private static Kb nativeKb;     //原生

    /**
     * Registers the slot id for one ad kind. Video and interstitial are also preloaded without
     * auto-show, so a later show call can display them at once. Unknown kinds are ignored.
     */
    public static final void initAD(String kType) {
        Ka.logi("===> initAD:" + kType);
        if (kType.equals("video")) {
            Ka.addPosId("video", (String) Ka.c.get("huawei_video_pos_id"));
            Comm.loadVideo(false);
        } else if (kType.equals("native")) {
            Ka.addPosId("native", (String) Ka.c.get("huawei_native_pos_id"));
        } else if (kType.equals("nativeB")) {
            Ka.addPosId("nativeB", (String) Ka.c.get("huawei_nativeB_pos_id"));
        } else if (kType.equals("banner")) {
            Ka.addPosId("banner", (String) Ka.c.get("huawei_banner_pos_id"));
        } else if (kType.equals("interstitial")) {  //插屏
            Ka.addPosId("interstitial", (String) Ka.c.get("huawei_inter_pos_id"));
            Comm.loadInter(false);
        }
    }

    private static FrameLayout mBannerContainer;
    /**
     * Returns a Cb whose callback shows the requested ad kind with the given Kb. native and
     * nativeB differ only in the slot id they read.
     */
    public static final Cb createTask(final String kType, final Kb kb, HashMap kdConf) {
        Cb aTask = null;
        if (kType.equals("native")) {
            aTask = new Cb() {
                public void callback() {
                    Comm.showNative(kb, (String) Ka.c.get("huawei_native_pos_id"));
                }
            };
        } else if (kType.equals("nativeB")) {
            aTask = new Cb() {
                public void callback() {
                    Comm.showNative(kb, (String) Ka.c.get("huawei_nativeB_pos_id"));
                }
            };
        } else if (kType.equals("banner")) {
            aTask = new Cb() {
                public void callback() {
                    Comm.showBanner(kb);
                }
            };
        } else if (kType.equals("video")) {
            aTask = new Cb() {
                public void callback() {
                    Comm.showVideo(kb);
                }
            };
        } else if (kType.equals("interstitial")) {
            aTask = new Cb() {
                public void callback() {
                    Comm.showInter(kb);
                }

            };
        } else {
            // An unknown kind is logged and null is returned, so callers must handle a null task.
            Ka.loge("===> [ERR!!!!!!]kdInitsPara ERROR!" + kType);
        }
        return aTask;
    }

    /**
     * Builds the banner on the UI thread. A full-screen overlay container holds an inner frame,
     * and that frame holds the PPSBannerView. Width, margins, gravity and refresh come from
     * optional config entries.
     */
    public static final void showBanner(final Kb kb) {
        bannerKb = kb;
        Comm.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The overlay is added to the Activity content once and reused; later calls only
                // clear its children.
                if (mBannerContainer == null) {
                    mBannerContainer = new FrameLayout(mainActivity);
                    FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    Comm.mainActivity.addContentView(mBannerContainer, containerLayout);
                }
                mBannerContainer.removeAllViews();
                FrameLayout bannerIn = new FrameLayout(Comm.mainActivity);
                FrameLayout.LayoutParams bannerInLayout = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                // banner_width is in dp and is used only if it is greater than 0 and smaller than
                // the screen width in dp. For example, a 1080 px screen at density 3 is 360 dp, so
                // 320 is accepted and becomes 960 px, while 400 is ignored.
                if (Ka.c.containsKey("banner_width")) {          //自定义宽度
                    int cw = Integer.parseInt((String) Ka.c.get("banner_width"));
                    DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
                    if ((cw > 0) && (cw < (dm.widthPixels / dm.density))) { //不能超过最大宽度比例
                        bannerInLayout = new FrameLayout.LayoutParams(Comm.dpToPx(cw), FrameLayout.LayoutParams.WRAP_CONTENT);
                    }
                }

                // Margin keys "0" to "3" map to left, top, right and bottom in dp, and missing
                // keys stay 0. For example, {"0":"10","2":"10"} gives 10 dp on each side. Values
                // are read through toString, so numbers or strings both parse.
                if (Ka.c.containsKey("banner_margins")) {        //自定义边界
                    int[] margins = {0, 0, 0, 0};
                    HashMap all = (HashMap) Ka.c.get("banner_margins");
                    for (int i = 0; i < margins.length; i++) {
                        if (all.get(String.valueOf(i)) != null) {
                            margins[i] = Integer.parseInt(all.get(String.valueOf(i)).toString());
                        }
                    }

                    bannerInLayout.setMargins(Comm.dpToPx(margins[0]), Comm.dpToPx(margins[1]), Comm.dpToPx(margins[2]), Comm.dpToPx(margins[3]));
                }
                int gravity = Gravity.CENTER_HORIZONTAL;
                if (Ka.c.containsKey("banner_gravity")) {
                    // banner_gravity is parsed as a raw Gravity flag integer and replaces the
                    // centre-horizontal default entirely.
                    gravity = Integer.parseInt((String) Ka.c.get("banner_gravity"));
                }
                bannerInLayout.gravity = gravity;
                Ka.logi("===> banner gravity:" + bannerInLayout.gravity);

                mBannerContainer.addView(bannerIn, bannerInLayout);

                // The slot id is read back under "banner" with index 0, the same key initAD
                // registers.
                String cId = Ka.getPosId("banner", 0);
                Ka.logi("===> showBanner load:" + cId);

                bannerView = new PPSBannerView(Comm.mainActivity);
                // banner_sleep must be an integer string; without it the refresh value is 60.
                if (Ka.c.containsKey("banner_sleep")) {
                    bannerView.setBannerRefresh(Integer.parseInt((String) Ka.c.get("banner_sleep")));
                    Ka.logi("===> setBannerRefresh:" + Ka.c.get("banner_sleep"));
                } else {
                    bannerView.setBannerRefresh(60);
                    Ka.logi("===> setBannerRefresh:60");
                }
                bannerView.setBannerSize(BannerSize.BANNER);
                bannerView.setAdId(cId);

                bannerView.setAdListener(new BannerAdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Ka.logi("===> banner onAdFailedToLoad:" + errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        Ka.logi("===> banner onAdLoaded");
                    }

                    @Override
                    public void onAdClosed() {
                        Ka.logi("===> banner onAdClosed");
                    }
                });

                bannerView.loadAd();
                // These new params apply to the banner view inside the inner frame: full width and
                // centred. The inner frame keeps the params it was given when it was added above.
                bannerInLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                bannerInLayout.gravity = Gravity.CENTER_HORIZONTAL;
                bannerIn.addView(bannerView, bannerInLayout);
            }
        });
    }

    /**
     * Returns early if no banner was ever requested or the overlay was never created. It clears
     * the overlay's children but keeps the overlay attached for the next showBanner.
     */
    public static final void closeBanner() {
        if (bannerKb == null)
            return;
        if (mBannerContainer == null)
            return;

        Comm.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                mBannerContainer.removeAllViews();
            }
        });
    }

    private static InterstitialAd interstitialAd;
    /**
     * Shows the interstitial at once if it is loaded. Otherwise it marks the slot not ready and
     * starts a load that shows the ad as soon as it arrives.
     */
    public static void showInter(Kb kb) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Ka.setReady("interstitial",false);
            Comm.loadInter(true);
        }
    }

    /**
     * Replaces interstitialAd with a new instance on every call. With bolAuto true the ad shows
     * when loaded; with bolAuto false it only marks the slot ready for a later showInter.
     */
    public static final void loadInter(boolean bolAuto) {
        String sAdId = (String) Ka.c.get("huawei_inter_pos_id");
        Ka.logi("====> load插屏广告:"+sAdId);
        HiAd.getInstance(mainActivity).enableUserInfo(true);

        interstitialAd = new InterstitialAd(mainActivity);
        interstitialAd.setAdId(sAdId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                Ka.logi("===> inter onAdLoaded");
                if (bolAuto) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } else {
                    Ka.setReady("interstitial", true);
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                Ka.logi("===> inter onAdFailed:"+errorCode);
                // A failed load only marks the slot not ready; no retry is scheduled.
                Ka.setReady("interstitial",false);
            }
        });

        interstitialAd.loadAd();
    }

    private static RewardAdLoader rewardAdLoader;
    /**
     * Returns the text "true" or "false", not a boolean. It is "true" only when a reward ad is
     * held, valid and not expired.
     */
    public static final String isVideoLoad() {
        if (rewardAd != null && rewardAd.isValid() && !rewardAd.isExpired()) {
            return "true";
        }
        return "false";
    }


    /**
     * videoErrByAutoLoad makes the next failed video load show a "no ad" toast once and then
     * resets. videoShowLock stops a second showVideo from starting while one is in progress.
     */
    private static boolean videoErrByAutoLoad = false;
    private static boolean videoShowLock = false;
    public static final void loadVideo(boolean autoShow) {
        //一次只能一个videoAd完成
        if (Comm.isLoading || Ka.isReady("video")) {
            Ka.logi("====> 不需要load");
            return;
        }

        Comm.isLoading = true;
        // Clears the show lock at the start of every load, so a show that never finished cannot
        // block the next one.
        Comm.videoShowLock = false;
        Comm.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                String videoAdId = (String) Ka.c.get("huawei_video_pos_id");
                Ka.logi("====> load视屏广告:"+videoAdId);
                HiAd.getInstance(mainActivity).enableUserInfo(true);

                rewardAdLoader = new RewardAdLoader(mainActivity, new String[]{videoAdId});
                rewardAdLoader.setListener(new RewardAdListener() {
                    @Override
                    public void onAdsLoaded(Map<String, List<IRewardAd>> adMap) {
                        isLoading = false;
                        Ka.logi("===> video onAdsLoaded:"+(adMap == null ? null : adMap.size()) );

                        // An empty result clears isLoading but leaves the slot not ready and
                        // rewardAd unchanged.
                        if (adMap == null || adMap.isEmpty()) {
                            return;
                        }
                        Ka.setReady("video",true);
                        // Keeps the first ad returned for the requested slot. With autoShow,
                        // showVideo(null) then plays it and keeps the Kb from the earlier request.
                        rewardAd = adMap.get(videoAdId).get(0);
                        Ka.logi("=====> video loaded. isAutoPlay:"+autoShow);
                        if(autoShow) {
                            showVideo(null);
                        }
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        Ka.logi("===> video onAdFailed:"+errorCode);
                        isLoading = false;
                        // Shows a "no ad" toast only when the load was started by a show request
                        // or followed a shown ad; a plain preload fails silently.
                        if(videoErrByAutoLoad) {    //自动加载失败,提示用户手动加载
                            Ka.toast("暂无广告");
                            videoErrByAutoLoad = false;
                        }
                    }
                });
                rewardAdLoader.loadAds(4, isTest);
            }
        });
    }

    public static final void showVideo(Kb kb) {
        // Plays the held reward ad if it is usable. Otherwise it starts a load with auto-show and
        // releases the lock, and the ad then plays once the load finishes.
        if(videoShowLock) {
            return;
        }
        videoShowLock = true;
        // 自动播放时传入null, 保留之前请求的回调
        if (kb != null) {
            videoKb = kb;
        }
        //加载了的视屏广告是否过期
        boolean needLoad = (rewardAd == null || !rewardAd.isValid() || rewardAd.isExpired());
        if (!needLoad) {
            Comm.mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Ka.logi("=====> video show now.");
                    // Set before showing, so the reload started from onAdClosed shows a toast if
                    // it fails.
                    videoErrByAutoLoad = true;
                    rewardAd.show(mainActivity, new IRewardAdStatusListener() {
                        @Override
                        public void onRewarded() {
                            Ka.logi("====> video onRewarded!");
                            if (Comm.videoKb != null) {
                                // The reward callback runs in onRewarded, separately from
                                // completion or closing; nothing happens if no Kb was ever given.
                                Comm.videoKb.getDoneCallback().callback();
                            }
                        }

                        @Override
                        public void onAdShown() {
                            Ka.logi("====> video onAdShown");
                        }

                        @Override
                        public void onAdClicked() {
                            Ka.logi("====> video onAdClicked");
                        }

                        @Override
                        public void onAdCompleted() {
                            Ka.logi("====> video onAdCompleted");
                            Ka.setReady("video",false);
                            videoShowLock = false;
                        }

                        @Override
                        public void onAdClosed() {
                            Ka.logi("====> video onAdClosed");
                            Ka.setReady("video",false);
                            videoShowLock = false;
                            // Closing clears the ready flag and unlocks first, so this preload is
                            // not skipped by loadVideo's guard.
                            Comm.loadVideo(false);
                        }

                        @Override
                        public void onAdError(int errorCode, int errorSubCode) {
                            Ka.logi("====> video onAdError:"+errorCode+"|"+errorSubCode);
                            Ka.setReady("video",false);
                            videoShowLock = false;
                            Ka.toast("暂无广告, 请稍候再试");
                        }
                    });

                }
            });
        } else {
            Ka.logi("=====> video 未准备好，重新加载并自动播放");
            Comm.videoErrByAutoLoad = true;
            Comm.loadVideo(true);
            // The lock is released at once because playback happens later through onAdsLoaded
            // calling showVideo(null), which takes the lock again.
            videoShowLock = false;
        }
    }

    /**
     * Picks a NativeViewFactory layout from the ad's creative type, where each type is accepted in
     * two numeric forms. For example, 106 or 6 gives the video view and 107 or 7 the small-image
     * view.
     */
    private static View createNativeView(INativeAd nativeAd){
        Ka.logi("====> createNativeView type:"+nativeAd.getCreativeType());
        if (nativeAd.getCreativeType() == 106
                || nativeAd.getCreativeType() == 6) {
            return  NativeViewFactory.createVideoAdView(nativeAd, nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 103
                || nativeAd.getCreativeType() == 3) {
            return  NativeViewFactory.createBigImg4InterstitialAdView(nativeAd, nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 107
                || nativeAd.getCreativeType() == 7) {
            return  NativeViewFactory.createSmallImgAdView(nativeAd, nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 108
                || nativeAd.getCreativeType() == 8) {
            return  NativeViewFactory.createThreeImgAdView(nativeAd, nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 110
                || nativeAd.getCreativeType() == 10) {
            return  NativeViewFactory.createIconAdView(nativeAd, nativeAdContainer);
        }
        // Any other creative type gives null, and showNative then keeps whatever the container
        // already shows.
        return null;
    }

    //显示原生广告
    public static final void showNative(final Kb kb, final String nativeId) {
        nativeKb = kb;
        Ka.logi("====> 准备原生广告:"+nativeId);
        HiAd.getInstance(mainActivity).enableUserInfo(true);
        NativeAdLoader adLoader = new NativeAdLoader(Comm.mainActivity, new String[]{nativeId});
        // Lets the loader return video ads directly, so createNativeView can receive the video
        // creative types.
        adLoader.enableDirectReturnVideoAd(true);
        adLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> adMap) {
                if (adMap == null || adMap.isEmpty()) {
                    Ka.logi("====> native adMap is empty");
                    return;
                }
                Ka.logi("====> native onAdsLoaded");
                // Takes the first ad for the requested slot and replaces nativeAd, which onResume
                // checks for clicks.
                nativeAd = adMap.get(nativeId).get(0);

                //创建视图
                if (nativeAd != null && nativeAd.getImageInfos() != null && !nativeAd.getImageInfos().isEmpty()) {
                    Comm.mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (nativeAdContainer == null) {
                                nativeAdContainer = new FrameLayout(mainActivity);
                                FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                Comm.mainActivity.addContentView(nativeAdContainer, containerLayout);
                            }
                            View adRootView = createNativeView(nativeAd);
                            if (adRootView == null) {
                                Ka.logi("====> native adRootView is empty");
                                return;
                            }

                            // Old views are cleared only after a new ad view exists, so a failed
                            // build leaves the previous ad on screen.
                            nativeAdContainer.removeAllViews();
                            FrameLayout nativeIn = new FrameLayout(mainActivity);
                            FrameLayout.LayoutParams nativeInLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            nativeInLayout.gravity = Gravity.CENTER;

                            if (Ka.c.containsKey("native_margins")) {        //自定义边界
                                int[] margins = {0, 0, 0, 0};
                                HashMap all = (HashMap) Ka.c.get("native_margins");
                                for (int i = 0; i < margins.length; i++) {
                                    if (all.get(String.valueOf(i)) != null) {
                                        margins[i] = Integer.parseInt(all.get(String.valueOf(i)).toString());
                                    }
                                }

                                nativeInLayout.setMargins(Comm.dpToPx(margins[0]), Comm.dpToPx(margins[1]), Comm.dpToPx(margins[2]), Comm.dpToPx(margins[3]));
                            }

                            // native_width is in dp and is parsed from its string form; for
                            // example, 300 at density 2 sets the frame 600 px wide.
                            if (Ka.c.containsKey("native_width")) {        //自定义宽度
                                int nativeWidthDp = Integer.valueOf(Ka.c.get("native_width").toString());
                                nativeInLayout.width = Comm.dpToPx(nativeWidthDp);
                            }

                            nativeIn.setBackgroundColor(Color.WHITE);
                            nativeAdContainer.addView(nativeIn, nativeInLayout);

                            nativeIn.addView(adRootView);
                        }
                    });
                } else {
                    Ka.logi("====> native nativeAd is empty");
                }

            }

            @Override
            public void onAdFailed(int errorCode) {
                Ka.logi("====> native onAdFailed:"+errorCode);
            }
        });

        // Uses the same loader call form as loadVideo, with the shared isTest flag.
        adLoader.loadAds(4, isTest);
    }
}
