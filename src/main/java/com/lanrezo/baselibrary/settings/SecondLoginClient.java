/*
 * Logs in a user by phone number with a signed request, saving the returned sessionId, token and
 * user type in SharedPreferences when it succeeds. The outcome goes to a LoginCallback: success
 * with no payload, or failure with a code and message.
 */
package com.lanrezo.baselibrary.settings;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.StringCallback;
import com.lanrezo.baselibrary.utils.IdUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.baselibrary.utils.SpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecondLoginClient {

    /**
     * Can be null or replaced at any time; each response branch checks it and drops the result
     * when it is null.
     */
    private LoginCallback listener;

    public SecondLoginClient(LoginCallback listener) {
        setListener(listener);
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }

    public void loginWithPhone(String phone) {
        // The alias comes from stored preferences; when it was never saved, whatever SpUtils
        // returns for a missing key is both signed and sent.
        String alias = SpUtils.getString(MyApplication.getContext(), "alias");
        String tx = IdUtils.currentTimeSeconds();
        String ext = IdUtils.randomInt(100000) + "";
        // The sign covers exactly the tx, alias, ext and phone values placed in params below, so
        // changing one value without the other would make the signature disagree with the request.
        String sign = IdUtils.signParamsAlt(tx, alias, ext, phone);

        Map<String, String> params = new HashMap<>();
        params.put("alias", alias);
        params.put("ext", ext);
        params.put("phone", phone);
        params.put("sign", sign);
        params.put("tx", tx);

        String url = "http://www.reader.example:8309/article/api/login/userLogin2";
        HttpUtils.postWithAuth(false, url, params, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("二次登录", "收到登录响应");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Here "data" is itself a JSON string, so it is parsed a second time, and
                        // "user" inside it is parsed again to read "type".
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        String token = data.getString("token");
                        String sessionId = data.getString("sessionId");
                        String userStr = data.getString("user");
                        String userType = new JSONObject(userStr).getString("type");
                        // All three values are read before any is saved, so a missing field throws
                        // first and leaves the previous stored session untouched.
                        SpUtils.put(MyApplication.getContext(), "sessionId", sessionId);
                        SpUtils.put(MyApplication.getContext(), "token", token);
                        SpUtils.put(MyApplication.getContext(), "userType", userType);
                        if (listener != null) {
                            listener.onLoginSucceeded();
                        }
                    } else if (code == 301) {
                        if (listener == null)
                            return;
                        // A 301 response puts its text in "data", while every other non-200 code
                        // is reported with "message".
                        listener.onLoginFailed(code, jsonObject.getString("data"));
                    } else {
                        if (listener == null)
                            return;
                        listener.onLoginFailed(code, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    if (listener == null)
                        return;
                    // Unparseable responses or missing fields are reported as code -1 with the
                    // exception text.
                    listener.onLoginFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onError(IOException e) {
                LogUtils.logError("二次登录", e.getMessage());
                if (listener == null)
                    return;
                // Transport errors also use -1, but with a fixed text, so the message is the only
                // way to tell them from parse failures.
                listener.onLoginFailed(-1, "网络开小差了");
            }
        });

    }

    public interface LoginCallback {
        void onLoginSucceeded();

        void onLoginFailed(int code, String message);
    }
}
