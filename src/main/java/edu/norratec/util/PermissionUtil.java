package edu.norratec.util;

import android.Manifest;
import android.app.Activity;

public class PermissionUtil {
    /** Always asks, so the answer always reaches the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, 100);
    }
}
