/*
 * Asks the server whether a newer build exists for the running version and hands the raw "data"
 * text of a valid reply to an UpdateCallback. The version name goes into the URL path after
 * AppConfig.appFlag, with its dots replaced by underscores. The callback is null-checked at each
 * event, so setCallback(null) silences late replies.
 */
package com.lanrezo.ppread.api;

import com.lanrezo.baselibrary.commom.AppConfig;
import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.JsonResultCallback;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.LogUtils;

import org.json.JSONObject;

/**
 * 版本检测数据加载器
 */
public class UpdateChecker {

    private UpdateCallback callback;

    public UpdateChecker(UpdateCallback callback) {
        setCallback(callback);
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * 版本检测
     */
    public void checkVersion(String versionName) {
        // 1.1.2 -> 1_1_2
        String version = versionName.replace(".", "_");

        LogUtils.logError("getVersionFromServer", version);
        // For example, a flag F and version "1.1.2" give a path ending in /update/app/F/1_1_2.
        // versionName must not be null, because replace is called on it first.
        String url = "http://service.example:8309/article/api/update/app/" + AppConfig.appFlag + "/" + version;
        HttpUtils.getWithAuth(false, url, null, new JsonResultCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtils.logError("版本检测", e.getMessage());
                if (callback != null) {
                    callback.onError("网络开小差了");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("版本检测", response);
                try {
                    // 先检测响应格式
                    JsonUtils.checkResponse(response);

                    // Reached only if checkResponse threw nothing. The "data" value is returned as
                    // text, and if the field is missing the JSON error is reported through
                    // onError.
                    String resultData = new JSONObject(response).getString("data");
                    if (callback != null) {
                        callback.onSuccess(resultData);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

    public interface UpdateCallback {
        void onSuccess(String response);

        void onError(String error);
    }
}
