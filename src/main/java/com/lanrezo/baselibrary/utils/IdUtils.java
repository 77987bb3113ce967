/*
 * Builds identifiers and signatures: random numbers and strings, a second-resolution timestamp, a
 * per-device id, a cache key derived from that id, and signatures over joined parameters. deviceId
 * prefers the system ANDROID_ID joined with the hardware serial. When either is invalid, it falls
 * back to a random id created once and kept in the "IdUtils" preferences. buildCacheKey and both
 * sign methods pass their strings through DigestUtils.
 */
package com.lanrezo.baselibrary.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.crypto.hash.DigestUtils;
import com.lanrezo.baselibrary.commom.AppConfig;

import java.util.Random;

public class IdUtils {
    /**
     * Creates a new Random on each call; bound must be positive or nextInt throws.
     */
    public static int randomInt(int bound) {
        Random r = new Random();
        return r.nextInt(bound);
    }


    public static String currentTimeSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String deviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serialNo = null;
        // getSerial is read only from O up to but not including Q, and only with READ_PHONE_STATE.
        // From Q on, serialNo stays null, so the stored fallback id is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 10 the serial is for privileged apps only, and getSerial throws.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                serialNo = Build.getSerial();
            }
        } else {
            serialNo = Build.SERIAL;
        }
        if (isValidId(androidId) && isValidId(serialNo)) {
            return androidId + serialNo;
        }
        // A made-up id is kept apart from the login data, so the device keeps one id.
        SharedPreferences prefs = SpUtils.getPrefs(context, "IdUtils");
        String madeId = prefs.getString("madeDeviceId", "");
        if (StringUtils.isBlank(madeId)) {
            // The made-up id is 32 random letters and digits followed by the current milliseconds.
            // It is stored so later calls return the same value.
            madeId = randomAlnum(32) + System.currentTimeMillis();
            prefs.edit().putString("madeDeviceId", madeId).apply();
        }
        return madeId;
    }

    public static String buildCacheKey(Context context, String apiName) {
        // The digest must have at least 8 characters. The dot replacement below also changes dots
        // in apiName, and a version such as "1.2.3" becomes "1_2_3".
        String deviceId = DigestUtils.digest(deviceId(context)).substring(0, 8);
        String cacheKey = deviceId + "_" + apiName + "_" + AppConfig.appVersion + "_" + AppConfig.appFlag;
        cacheKey = cacheKey.replace(".", "_");
        LogUtils.logError("", cacheKey);
        return cacheKey;
    }

    public static String signParams(String time, Object... params) {
        StringBuilder sb = new StringBuilder();
        for (Object param : params) {
            sb.append(param);
        }
        // Parameters are appended in the given order, and a null one appends "null".
        // AppConfig.customerSecret goes before the joined parameters and time goes after them.
        String signStr = AppConfig.customerSecret + sb.toString() + time;
        return DigestUtils.sign(signStr);
    }

    public static boolean isValidId(String id) {
        // Blank ids and ids starting with six zeros count as invalid, which sends deviceId to its
        // fallback.
        return !StringUtils.isBlank(id) && !id.startsWith("000000");
    }

    public static String randomAlnum(int len) {
        String chars = "";
        Random r = new Random();
        for (int i = 0; i < len; i++) {
            // Each position is a digit with probability 1/2, or an upper- or lower-case letter
            // with probability 1/4 each. A len of 0 or less returns "".
            String charOrNum = r.nextInt(2) % 2 == 0 ? "char" : "num";
            // 字符串
            if ("char".equalsIgnoreCase(charOrNum)) {
                //取得大写字母还是小写字母
                int choice = r.nextInt(2) % 2 == 0 ? 65 : 97;
                //字母偏移范围0-25
                chars += (char) (choice + r.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) { // 数字
                chars += String.valueOf(r.nextInt(10));
            }
        }
        return chars;
    }

    public static String signParamsAlt(String time, Object... params) {
        StringBuilder sb = new StringBuilder();
        for (Object param : params) {
            sb.append(param);
        }
        // Uses the same layout as signParams, but the prefix is AppConfig.sha1Key.
        String signStr = AppConfig.sha1Key + sb.toString() + time;
        return DigestUtils.sign(signStr);
    }
}
