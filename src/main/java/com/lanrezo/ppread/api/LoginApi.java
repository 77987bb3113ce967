/*
 * Drives phone login in three network steps. sendSmsCode asks the center service to send a code,
 * verifySmsCode checks that code, and login registers the phone with the article service and
 * stores the session. The first two steps share onSmsSuccess and are told apart by request tag 0
 * or 1; login reports errors with tag 2 and success through onLoginSuccess. Each request signs a
 * fresh timestamp and random nonce together with its other fields, and the callback is read only
 * when each reply arrives, so clearing it suppresses later results.
 */
package com.lanrezo.ppread.api;

import android.content.Context;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.commom.AppConfig;
import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.StringCallback;
import com.lanrezo.baselibrary.utils.IdUtils;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.StringUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录API
 */
public class LoginApi {

    private LoginCallback callback;

    public LoginApi(LoginCallback callback) {
        setCallback(callback);
    }

    public LoginCallback getCallback() {
        return callback;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Shared by both SMS steps: tag 0 means the code was sent and tag 1 means it was verified.
     */
    private void notifySmsSuccess(int tag) {
        LoginCallback cb = getCallback();
        if (cb != null) {
            cb.onSmsSuccess(tag);
        }
    }

    private void notifyError(int tag, String message) {
        LoginCallback cb = getCallback();
        if (cb != null) {
            cb.onError(tag, message);
        }
    }

    private void notifyLoginSuccess(String data) {
        LoginCallback cb = getCallback();
        if (cb != null) {
            cb.onLoginSuccess(data);
        }
    }

    public void sendSmsCode(String phone) {
        String tx = IdUtils.currentTimeSeconds();
        String nonce = "" + IdUtils.randomInt(100000);
        // The signature inputs are tx, app id, nonce and phone, the same values sent as "tx",
        // "appId", "ext" and "phone". Computing each once keeps the signature and the fields
        // consistent.
        String sign = IdUtils.signParams(tx, AppConfig.customerAppid, nonce, phone);

        Map<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.customerAppid);
        params.put("ext", nonce);
        params.put("phone", phone);
        params.put("sign", sign);
        params.put("tx", tx);

        HttpUtils.getWithAuth(false, "http://center.example:8085/center/api/sms/pus", params, new StringCallback() {
            @Override
            public void onError(IOException e) {
                LogUtils.logError("获取验证码", e.getMessage());
                notifyError(0, "网络开小差了");
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.logError("获取验证码", response);
                // Any exception from checkResponse reports tag 0 with the exception's message
                // instead of calling onSmsSuccess.
                try {
                    JsonUtils.checkResponse(response);
                    notifySmsSuccess(0);
                } catch (Exception e) {
                    notifyError(0, e.getMessage());
                }
            }
        });
    }

    public void verifySmsCode(String phone, String code) {
        String tx = IdUtils.currentTimeSeconds();
        String nonce = "" + IdUtils.randomInt(100000);
        // Here the signature covers tx, app id, code, nonce and phone, and each of these is also
        // sent as a field.
        String sign = IdUtils.signParams(tx, AppConfig.customerAppid, code, nonce, phone);

        Map<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.customerAppid);
        params.put("code", code);
        params.put("ext", nonce);
        params.put("phone", phone);
        params.put("sign", sign);
        params.put("tx", tx);

        HttpUtils.getWithAuth(false, "http://center.example:8085/center/api/sms/che", params, new StringCallback() {
            @Override
            public void onError(IOException e) {
                LogUtils.logError("验证验证码", e.getMessage());
                notifyError(1, "网络开小差了");
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.logError("验证验证码", response);
                try {
                    JsonUtils.checkResponse(response);
                    notifySmsSuccess(1);
                } catch (Exception e) {
                    notifyError(1, e.getMessage());
                }
            }
        });
    }

    public void login(String phone) {
        // The alias comes from IdUtils.buildCacheKey. A blank result stops login with a toast and
        // invokes no callback, so a waiting caller gets neither success nor error.
        String alias = IdUtils.buildCacheKey(MyApplication.getContext(), phone);
        if (StringUtils.isBlank(alias)) {
            ToastUtils.showToast(MyApplication.getContext(), "登陆失败，请开启电话权限");
            return;
        }

        // The platform value comes from the "App_code" entry in the "App_code" preferences file,
        // falling back to AppConfig.appOption when nothing is stored there.
        String appCode = MyApplication.getContext().getSharedPreferences("App_code", Context.MODE_PRIVATE)
                .getString("App_code", AppConfig.appOption);
        String tx = IdUtils.currentTimeSeconds();
        String nonce = "" + IdUtils.randomInt(100000);
        // signParamsAlt, not signParams, covers tx, alias, nonce, phone, platform code, system,
        // flag and version. All of these are sent as fields below, with the flag sent under the
        // name "tag".
        String sign = IdUtils.signParamsAlt(tx, alias, nonce, phone, appCode, AppConfig.appSystem,
                AppConfig.appFlag, AppConfig.appVersion);

        Map<String, String> params = new HashMap<>();
        params.put("alias", alias);
        params.put("ext", nonce);
        params.put("phone", phone);
        params.put("platform", appCode);
        params.put("sign", sign);
        params.put("system", AppConfig.appSystem);
        params.put("tag", AppConfig.appFlag);
        params.put("tx", tx);
        params.put("version", AppConfig.appVersion);

        HttpUtils.getWithAuth(false, "http://service.example:8309/article/api/login/userLogin", params, new StringCallback() {
            @Override
            public void onError(IOException e) {
                LogUtils.logError("登录", e.getMessage());
                notifyError(2, "网络开小差了");
            }

            @Override
            public void onSuccess(String response) {
                // 响应中含有 token 与 sessionId，不记录原文
                LogUtils.logError("登录", "response received");
                try {
                    // The reply needs a boolean "success" field. On success, the nested "data" and
                    // "user" objects are each read as text and parsed again, and a missing token,
                    // sessionId or type throws into the catch, which reports tag 2.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        String token = dataObject.getString("token");
                        String sessionId = dataObject.getString("sessionId");

                        JSONObject userObject = new JSONObject(dataObject.getString("user"));
                        String type = userObject.getString("type");

                        // All five values are stored only after every field has parsed, so a
                        // partial reply saves nothing. MineFragment reads the "phone" and
                        // "userType" keys back to show the account and the extra menu row.
                        SpUtils.put(MyApplication.getContext(), "phone", phone);
                        SpUtils.put(MyApplication.getContext(), "alias", alias);
                        SpUtils.put(MyApplication.getContext(), "sessionId", sessionId);
                        SpUtils.put(MyApplication.getContext(), "token", token);
                        SpUtils.put(MyApplication.getContext(), "userType", type);

                        // Success passes null; the session values are available only through the
                        // stored preferences.
                        notifyLoginSuccess(null);
                    } else {
                        int errorCode = jsonObject.getInt("code");
                        // Code 300 replaces the server text with a fixed disabled-user message.
                        // Any other code, for example 500, forwards the body's "message", and a
                        // reply without "code" or "message" falls into the catch.
                        String message = errorCode == 300 ? "用户被禁用" : jsonObject.getString("message");
                        notifyError(2, message);
                    }
                } catch (Exception e) {
                    notifyError(2, e.getMessage());
                }
            }
        });
    }

    public interface LoginCallback {
        void onSmsSuccess(int requestTag);

        void onError(int requestTag, String errorMessage);

        void onLoginSuccess(String data);
    }
}
