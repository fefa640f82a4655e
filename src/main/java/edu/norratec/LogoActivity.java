package edu.norratec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import edu.Ka;

public class LogoActivity extends Activity {
    /**
     * Shows the health notice centred and publication details at the bottom, then leaves for the
     * game only if Ka.isGoMain() allows.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(1);
        RelativeLayout relLayout = new RelativeLayout(this);
        android.widget.RelativeLayout.LayoutParams  rp = new RelativeLayout.LayoutParams(-1, -1);
        relLayout.setLayoutParams(rp);
        setContentView(relLayout);

        String logoText0 = "健康游戏忠告\n\n抵制不良游戏 拒绝盗版游戏\n注意自我保护 谨防受骗上当\n适度游戏益脑 沉迷游戏伤身\n合理安排时间 享受健康生活\n\n";
        TextView tv = new TextView(this);
        tv.setText(logoText0);
        tv.setTextSize(18);
        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(-2, -2);
        lp0.addRule(14);
        lp0.addRule(15);
        tv.setLayoutParams(lp0);
        tv.setGravity(17);
        tv.setTextColor(Color.BLACK);


        String logoText = "著作权人：示例工作室A\n出版单位名称：示例工作室B\n运营单位名称：示例工作室C\n审批文号： 新广出审【2016】2197号\n出版物号：ISBN 978-7-7979-0841-2\n软著登记号：2016SR118652";
        TextView tv1 = new TextView(this);
        tv1.setText(logoText);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-2, -2);

        lp1.addRule(14);
        lp1.addRule(12);
        tv1.setPadding(0,0,0,80);
        tv1.setLayoutParams(lp1);
        tv1.setGravity(17);
        tv1.setTextColor(Color.BLACK);
        relLayout.addView(tv);
        relLayout.addView(tv1);
        next();
    }

    /**
     * When Ka.isGoMain() is false nothing is scheduled and this screen stays up.
     */
    public void next() {
        if (Ka.isGoMain()) {
            new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    Intent in = new Intent(LogoActivity.this, UnityPlayerActivity.class);
                    // CLEAR_TASK with NEW_TASK drops this task, so Back from the game cannot
                    // return here.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    LogoActivity.this.startActivity(in);
                    LogoActivity.this.finish();
                    return false;
                }
            }).sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Consumes key codes 4 and 3 (Back and Home); other keys keep default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == 4 || keyCode == 3) ? true : super.onKeyDown(keyCode, event);
    }
}
