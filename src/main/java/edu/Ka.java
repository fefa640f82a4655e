/*
 * Loads the config.json asset into the static map c at app start, then hands the Application to
 * Comm. All other members are static helpers shared by the channel code: logging under one tag,
 * toasts and alerts posted to the current activity's UI thread, messages to the engine, and two
 * per-type ad registries (readiness and position ids). The static state outlives every activity.
 */
package edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import edu.norratec.Comm;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

/**
 * The hub between the game and the channel code, and the Application: loads the config asset
 * into c, then lets Comm set up the HMS services.
 */
public class Ka extends Application {
    private static final String TAG = "Ka";

    /** The config asset: each nested object a HashMap, other values String. */
    public static HashMap c = new HashMap();
    /**
     * Read outside this class; the tests clear it to make the splash screen leave without an ad.
     */
    public static boolean AD_OPEN = true;

    /**
     * Ad type to whether an ad of that type is loaded; a type never set reads as not ready.
     */
    private static final HashMap<String, Boolean> readyAds = new HashMap<String, Boolean>();
    /**
     * Ad type to its position ids, kept in the order added, duplicates included.
     */
    private static final HashMap<String, ArrayList<String>> posIds = new HashMap<String, ArrayList<String>>();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            InputStream in = getAssets().open("config.json");
            // With the \A delimiter, next() returns the whole stream as one token.
            c = toMap(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
            in.close();
        } catch (IOException | JSONException e) {
            // On a missing or malformed asset, c keeps its earlier contents (an empty map on first
            // start), and Comm is still set up.
            loge("====> config.json: " + e);
        }
        Comm.appInit(this);
    }

    private static HashMap toMap(JSONObject json) throws JSONException {
        HashMap map = new HashMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // Nested objects recurse; every other value, numbers and arrays included, is stored as
            // String.valueOf, so 300 becomes "300" and a JSON null becomes "null".
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : String.valueOf(value));
        }
        return map;
    }

    public static void logi(String msg) {
        Log.i(TAG, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void toast(final String msg) {
        logi("toast: " + msg);
        // The activity is read at call time, and the toast is posted to its UI thread, so callers
        // may be on any thread.
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void alert(String msg) {
        alert(UnityPlayer.currentActivity, msg);
    }

    public static void alert(final Activity activity, final String msg) {
        logi("alert: " + msg);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // One confirm button with no listener, so tapping it only dismisses the dialog.
                new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
            }
        });
    }

    public static void unitySendMessage(String obj, String fn, String msg) {
        UnityPlayer.UnitySendMessage(obj, fn, msg);
    }

    public static boolean isGoMain() {
        return Comm.isGoMain();
    }

    public static void setReady(String type, boolean ready) {
        readyAds.put(type, ready);
    }

    public static boolean isReady(String type) {
        // Boolean.TRUE.equals keeps an unknown type (a null value) from being unboxed.
        return Boolean.TRUE.equals(readyAds.get(type));
    }

    public static void addPosId(String type, String id) {
        if (!posIds.containsKey(type)) {
            posIds.put(type, new ArrayList<String>());
        }
        posIds.get(type).add(id);
    }

    public static String getPosId(String type, int index) {
        ArrayList<String> ids = posIds.get(type);
        // An unknown type or an index past the end gives null. For example, with two ids under a
        // type, index 2 gives null; a negative index still reaches ArrayList.get and throws.
        return ids == null || index >= ids.size() ? null : ids.get(index);
    }
}
