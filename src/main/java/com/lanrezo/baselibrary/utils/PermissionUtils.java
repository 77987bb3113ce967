/*
 * Checks runtime permissions through the support library and asks only for those not yet granted.
 * checkOrRequest combines the check and the request for a single permission, and openAppSettings
 * opens this app's page in the system settings.
 */
package com.lanrezo.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限。Results arrive in the activity's onRequestPermissionsResult with the given request
 * code.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请尚未授予的权限；全部已授予时不发起申请
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // When everything is already granted, no request is made and onRequestPermissionsResult is
        // never called, so a caller must not wait for it. For example, with CAMERA granted and
        // storage not, only storage is asked for.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * 已有权限返回 true；否则发起申请并返回 false
     */
    public static boolean checkOrRequest(Activity activity, String permission, int requestCode) {
        if (hasPermission(activity, permission)) {
            return true;
        }
        requestPermissions(activity, requestCode, permission);
        // false means a request has just been sent; the caller continues in
        // onRequestPermissionsResult with requestCode.
        return false;
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // No result comes back from the settings page, so grants must be checked again when the
        // user returns.
        activity.startActivity(intent);
    }
}
