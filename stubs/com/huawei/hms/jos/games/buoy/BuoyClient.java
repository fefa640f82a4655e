// Stand-in for HMS game services' float ball: shows and hides a small plain view.
package com.huawei.hms.jos.games.buoy;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BuoyClient {
    private final Activity activity;

    public BuoyClient(Activity activity) {
        this.activity = activity;
    }

    public void showFloatWindow() {
        ball().setVisibility(View.VISIBLE);
    }

    public void hideFloatWindow() {
        ball().setVisibility(View.GONE);
    }

    /**
     * No HMS float window is drawn: the stub adds one tagged TextView to the activity's content,
     * then reuses it.
     */
    private View ball() {
        View ball = activity.getWindow().getDecorView().findViewWithTag("float_ball");
        if (ball == null) {
            TextView view = new TextView(activity);
            view.setTag("float_ball");
            view.setText("HMS");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(200, 30, 40));
            activity.addContentView(view, new FrameLayout.LayoutParams(-2, -2));
            ball = view;
        }
        return ball;
    }
}
