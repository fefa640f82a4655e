// Stand-in for the Unity engine's player view (the engine is not rebuilt): a plain view;
// UnitySendMessage logs obj.fn(msg) so a run shows what the game was told.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.DKGRAY);
    }

    public static void UnitySendMessage(String obj, String fn, String msg) {
        Log.i("Unity", obj + "." + fn + "(" + msg + ")");
    }
}
