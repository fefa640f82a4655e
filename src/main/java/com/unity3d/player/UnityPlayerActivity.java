/*
 * Hosts the engine's view as the game screen and passes each lifecycle step and activity result to
 * Comm. On the way up (start, resume, result) Comm runs after the platform's step; on the way down
 * (pause, stop, destroy) it runs before.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import edu.norratec.Comm;

/** The game screen: hosts the engine's view and hands its lifecycle to the channel code. */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; a request made after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Comm is set up only once the engine's view is attached and focused.
        Comm.unityInit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Comm.onStart();
    }

    @Override
    protected void onStop() {
        // Comm's stop work runs while the activity is still started; super.onStop comes last.
        Comm.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Comm.onResume(this);
    }

    @Override
    protected void onPause() {
        Comm.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Comm.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Comm.onActivityResult(requestCode, resultCode, data);
    }
}
