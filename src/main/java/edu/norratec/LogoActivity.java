/*
 * Shows a full-screen, title-less page with a health advisory centred on screen and publication
 * details near the bottom, all built in code in onCreate. onCreate calls next() as its last step.
 * When Ka.isGoMain() returns true, next() opens UnityPlayerActivity three seconds later; otherwise
 * the page stays until the user leaves it, and Back is swallowed by onKeyDown.
 */
package edu.norratec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import edu.Ka;

public class LogoActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features have to be requested before setContentView below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout relLayout = new RelativeLayout(this);
        relLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(relLayout);

        String healthNotice = "健康游戏忠告\n\n抵制不良游戏 拒绝盗版游戏\n注意自我保护 谨防受骗上当\n适度游戏益脑 沉迷游戏伤身\n合理安排时间 享受健康生活\n\n";
        TextView noticeView = new TextView(this);
        noticeView.setText(healthNotice);
        noticeView.setTextSize(18);
        RelativeLayout.LayoutParams noticeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        noticeLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        noticeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        noticeView.setLayoutParams(noticeLayout);
        // The layout rules centre the text box in the parent, while this gravity centres each line
        // inside the box.
        noticeView.setGravity(Gravity.CENTER);
        noticeView.setTextColor(Color.BLACK);


        String publicationInfo = "著作权人：示例工作室A\n出版单位名称：示例工作室B\n运营单位名称：示例工作室C\n审批文号： 新广出审【2016】2197号\n出版物号：ISBN 978-7-7979-0841-2\n软著登记号：2016SR118652";
        TextView publicationView = new TextView(this);
        publicationView.setText(publicationInfo);

        RelativeLayout.LayoutParams publicationLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        publicationLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        publicationLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Padding is in pixels; it lifts the bottom-aligned text 80 px off the screen edge.
        publicationView.setPadding(0,0,0,80);
        publicationView.setLayoutParams(publicationLayout);
        publicationView.setGravity(Gravity.CENTER);
        publicationView.setTextColor(Color.BLACK);
        relLayout.addView(noticeView);
        relLayout.addView(publicationView);
        next();
    }

    public void next() {
        if (Ka.isGoMain()) {
            // The Handler is created in onCreate on the main thread, so the callback runs there
            // too; message code 0 carries no meaning beyond triggering it after 3000 ms.
            new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    Intent intent = new Intent(LogoActivity.this, UnityPlayerActivity.class);
                    // CLEAR_TASK together with NEW_TASK empties the current task, so Back from the
                    // game cannot return to this page.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    LogoActivity.this.startActivity(intent);
                    LogoActivity.this.finish();
                    return false;
                }
            }).sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Consumes Back and Home; other keys keep default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) ? true : super.onKeyDown(keyCode, event);
    }
}
