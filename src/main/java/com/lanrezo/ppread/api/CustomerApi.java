/*
 * Requests customer-service info with a signed query and passes the raw response text, unparsed,
 * to a CustomerCallback. fetchCustomerInfo builds a timestamp, a random nonce and a signature over
 * them, then sends all of them with the app id. Both outcomes use request tag 0 and go through
 * notify helpers that read the callback only when the reply arrives, so calling setCallback(null)
 * before then drops the result.
 */
package com.lanrezo.ppread.api;

import com.lanrezo.baselibrary.commom.AppConfig;
import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.StringCallback;
import com.lanrezo.baselibrary.utils.IdUtils;
import com.lanrezo.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 客服信息接口封装
 */
public class CustomerApi {

    private CustomerCallback callback;

    public CustomerApi(CustomerCallback callback) {
        setCallback(callback);
    }

    public void setCallback(CustomerCallback callback) {
        this.callback = callback;
    }

    public CustomerCallback getCallback() {
        return callback;
    }

    /**
     * Reads the callback at delivery time, not at request time, so a callback cleared after the
     * request was sent still suppresses the result.
     */
    private void notifySuccess(int requestTag, String response) {
        CustomerCallback cb = getCallback();
        if (cb != null) {
            cb.onSuccess(requestTag, response);
        }
    }

    private void notifyError(int requestTag, String error) {
        CustomerCallback cb = getCallback();
        if (cb != null) {
            cb.onError(requestTag, error);
        }
    }

    public void fetchCustomerInfo() {
        Map<String, String> params = new HashMap<>();
        String tx = IdUtils.currentTimeSeconds();
        String nonce = "" + IdUtils.randomInt(100000);
        // The signature covers the same tx, app id and nonce values that are sent below as "tx",
        // "appId" and "ext". Each value is therefore generated once and reused, so the signature
        // and the fields agree.
        String sign = IdUtils.signParams(tx, AppConfig.customerAppid, nonce);

        params.put("appId", AppConfig.customerAppid);
        params.put("ext", nonce);
        params.put("sign", sign);
        params.put("tx", tx);

        HttpUtils.getWithAuth(false, "http://center.example:8085/center/api/customer/read", params, new StringCallback() {
            @Override
            public void onError(IOException e) {
                LogUtils.logError("客服信息", e.getMessage());
                notifyError(0, "网络开小差了");
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.logError("客服信息", response);
                notifySuccess(0, response);
            }
        });
    }

    public interface CustomerCallback {
        void onSuccess(int requestTag, String data);

        void onError(int requestTag, String message);
    }
}
