/*
 * Runs the launch sequence before LogoActivity: a one-time privacy consent dialog, a permission
 * request, then an optional splash ad, ending in jump(). If consent is already stored in
 * SharedPreferences, showPrivate goes straight to loadAd. Otherwise it shows a non-cancelable
 * dialog whose confirm button stores consent and requests permissions, and
 * onRequestPermissionsResult then calls loadAd. loadAd falls back to jump() when ads are off, the
 * slot id is empty, the activity is in multi-window mode or no ad is available; otherwise it shows
 * the ad and arms a ten-second timeout. The hasPaused flag lets jump() act only once until
 * onRestart clears it.
 */
package edu.norratec;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.tdhd.fslbx.huawei.R;

import edu.Ka;
import edu.norratec.util.PermissionUtil;
import edu.norratec.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Passed to the ad slot builder as its test flag.
     */
    private static final boolean isTest = false;

    /**
     * Static so the static getSp can read it; it stays null until the first onCreate, and getSp
     * then returns "".
     */
    private static SharedPreferences sp;
    private static final String PRIVATE_CHECK = "private_check";

    private int deviceType = 4;

    /**
     * 开屏广告超时时间
     */
    private static final int AD_TIMEOUT = 10 * 1000;
    /**
     * A single message code is used, so removeMessages can cancel any pending timeout before a new
     * one is armed.
     */
    private static final int MSG_AD_TIMEOUT = 1001;

    /**
     * Handler,收到请求广告消息后使用Handler控制超时
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // If another window holds focus when the timeout fires, it is checked again a second later.
            if (SplashActivity.this.hasWindowFocus()) {
                jump();
            } else {
                // The message is re-posted instead of jumping, so the check repeats every second
                // until this window has focus.
                timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, 1000);
            }
            return false;
        }
    });

    /**
     * 开屏广告方向
     */
    private int orientation = 1;
    /**
     * Also serves as an "already jumped" flag: jump() sets it, and onStop sets it so that late ad
     * callbacks or the timeout cannot start LogoActivity while stopped.
     */
    private boolean hasPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Translucent navigation is only available from KitKat, so older releases skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Keeps the orientation the activity started in, which loadAd reads when it sets the ad
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // Must be assigned before showPrivate, which reads consent through getSp.
        sp = getSharedPreferences("kdivs_huawei", Context.MODE_PRIVATE);
        showPrivate();
    }

    /**
     * Returns "" both for a missing key and before sp is set, so callers can compare the result
     * with equals without a null check.
     */
    public static String getSp(String key) {
        if (sp == null) return  "";
        return sp.getString(key, "");
    }

    public final void showPrivWebContent(String url) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View content = getLayoutInflater().inflate(R.layout.priv_alert_web, null);
        WebView webView = content.findViewById(R.id.priv_web);


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The positive button has a null listener, so tapping it only closes the dialog.
        webView.loadUrl(url);

        alert.setPositiveButton("确定", null);
        alert.setView(content);
        alert.show();
    }

    public final void showPrivate() {

        // Consent is stored as the string "true"; any other value, including the "" returned for a
        // missing key, shows the dialog again.
        if (getSp(PRIVATE_CHECK).equals("true")) {
            // The message is sent only when both keys exist and the object name is non-empty; the
            // confirm handler repeats the same check.
            if(Ka.c.containsKey("private_obj") && Ka.c.containsKey("private_fn") && Ka.c.get("private_obj").toString().length() > 0) {
                Ka.unitySendMessage(Ka.c.get("private_obj").toString(), Ka.c.get("private_fn").toString(), "true");
            }
            loadAd();
            return;
        }

        final AlertDialog alertPrivate = new AlertDialog.Builder(this).create();

        String gameName = Ka.c.get("gameName").toString();
        String alertTxt = "本游戏《"+ gameName +"》将使用如下权限: 存储: 游戏存档功能; 电话: 获取设备唯一标识; \n 请阅读我们的《服务协议》和《隐私政策》。\n点击\"确定\"即表示您已阅读完毕并同意上述协议和政策中的全部内容。若您不同意,可通过卸载或退出本软件来终止数据采集。";
        String privateUrl = Ka.c.get("private_url").toString();


        SpannableStringBuilder linkedTxt = new SpannableStringBuilder(alertTxt);
        // The span ends at start + 6 because 《服务协议》 has six characters including the brackets; the
        // privacy link below uses the same width.
        int serviceStart = alertTxt.indexOf("《服务协议》");
        linkedTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Ka.logi("=====> 《服务协议》clicked!!");
                // The service link loads the same base URL as the privacy link, with the character
                // "2" appended.
                showPrivWebContent(privateUrl + "2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2a90d7"));
            }

        }, serviceStart,serviceStart+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyStart =  alertTxt.indexOf("《隐私政策》");
        linkedTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Ka.logi("=====> 《隐私政策》clicked!!");
                showPrivWebContent(privateUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2a90d7"));
            }

        }, privacyStart,privacyStart+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        View privView = LayoutInflater.from(this).inflate(R.layout.priv_alert, null);
        TextView dialogTxt = privView.findViewById(R.id.pri_alert_dialog_message);
        TextView yesButton = privView.findViewById(R.id.pri_alert_dialog_yes);
        TextView exitButton = privView.findViewById(R.id.pri_alert_dialog_pri);
        dialogTxt.setText(linkedTxt);
        // Without LinkMovementMethod the TextView does not forward taps to the ClickableSpans.
        dialogTxt.setMovementMethod(LinkMovementMethod.getInstance());
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ka.logi("=====> 隐私政策 确定");
                // commit() writes synchronously, so consent is saved before the permission request
                // and the next launch skips this dialog.
                sp.edit().putString(PRIVATE_CHECK, "true").commit();
                if(Ka.c.containsKey("private_obj") && Ka.c.containsKey("private_fn") && Ka.c.get("private_obj").toString().length() > 0) {
                    Ka.unitySendMessage(Ka.c.get("private_obj").toString(), Ka.c.get("private_fn").toString(), "true");
                }
                alertPrivate.dismiss();
                // After this, loadAd is reached only through onRequestPermissionsResult.
                PermissionUtil.requestPermissions(SplashActivity.this);
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ka.logi("=====> 退出游戏");
                // Consent is not saved on this path, so the dialog appears again on the next
                // launch.
                System.exit(0);
            }
        });
        // Non-cancelable, so Back or an outside tap cannot close the dialog without a choice.
        alertPrivate.setCancelable(false);
        alertPrivate.show();
        // Called after show() because the dialog sets up its own content when shown, which would
        // replace a view set earlier.
        alertPrivate.setContentView(privView);
    }

    private void loadAd () {
        String splashID = Ka.c.get("huawei_splash_pos_id").toString();
        Ka.logi("===> [SPLASH] loadAd:"+splashID);
        if(!Ka.AD_OPEN || splashID == null || splashID.equals("")) {
            Ka.logi("====> No SplashAd!!!");
            jump();
            return;
        }
        if (isMultiWin()) {
            jump();
            return;
        }
        // The layout must be in place before findViewById looks up the splash view below.
        setContentView(R.layout.activity_splash);

        HiAd.getInstance(this).enableUserInfo(true);

        // 横屏为0，竖屏为1
        orientation = UiHelper.isLandscape(this) ? 0 : 1;

        List<String> adIds = new ArrayList<String>(1);
        adIds.add(splashID);
        //设置广告相关参数。
        AdSlotParam.Builder slotParamBuilder = new AdSlotParam.Builder();
        slotParamBuilder.setAdIds(adIds).setTest(isTest).setDeviceType(deviceType).setOrientation(orientation);
        HiAdSplash.getInstance(this).setSloganDefTime(2000);
        // If no ad can be shown for these slot parameters, the splash page is skipped at once.
        if (! HiAdSplash.getInstance(this).isAvailable(slotParamBuilder.build())) {
            jump();
            return;
        }

        PPSSplashView splashAdView = findViewById(R.id.splash_ad_view);

        //设置广告相关参数。
        splashAdView.setAdSlotParam(slotParamBuilder.build());

        //设置广告标识图
        splashAdView.setSloganResId(R.drawable.default_slogan);

        //设置Logo区域
        splashAdView.setLogo(findViewById(R.id.logo));

        //设置Logo图片
        splashAdView.setLogoResId(R.drawable.app_icon);

        //设置应用名
        splashAdView.setMediaNameResId(com.huawei.hms.pay.R.string.app_name);

        splashAdView.setAdListener(new AdListener() {

            // A failed load only logs; the activity then leaves through the timeout handler.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Ka.logi("===> [SPLASH] onAdFailedToLoad" + errorCode);
            }

            public void onAdLoaded() {
                Ka.logi("===> [SPLASH] onAdLoaded");
            }

            // The normal exit once the ad finishes or is skipped.
            public void onAdDismissed() {
                Ka.logi("===> [SPLASH] onAdDismissed");
                jump();
            }
        });
        splashAdView.loadAd();

        //超时后跳过开屏广告
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    private void jump() {
        // The first call wins; later calls from the timeout, ad callbacks or configuration changes
        // do nothing.
        if (!hasPaused) {
            hasPaused = true;
            Ka.logi("===> [SPLASH] jump");
            startActivity(new Intent(SplashActivity.this, LogoActivity.class));
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Entering multi-window mode while on this page skips the ad and moves on.
        if (isMultiWin()) {
            jump();
            return;
        }
    }

    @Override
    protected void onStop() {
        Ka.logi("===> [SPLASH] onStop");
        // Cancels the timeout so it cannot fire while the activity is in the background.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Ka.logi("===> [SPLASH] onRestart");
        hasPaused = false;
        // Returning from the background clears the flag and jumps at once, so the rest of the ad
        // is never shown.
        jump();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private boolean isMultiWin() {
        // isInMultiWindowMode exists only from API N; the version check runs first, so older
        // devices never call it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code only affects logging; loadAd runs for every code, whatever the grant
        // results are.
        if (requestCode == 100) {
            Ka.logi("====> onRequestPermissionsResult");
        }
        loadAd();
    }
}
