/*
 * Creates a payment order on the server and reports the outcome through an OrderCallback.
 * createOrder posts gid, pid, the stored platform code and app config values, and for pid 1 adds a
 * wx header holding the appid GoodsLoader saved, falling back to AppConfig.wxAppid. A checked
 * response is forwarded through notifyProgress with a code chosen by pid; every failure goes
 * through notifyFailure with code 0.
 */
package com.lanrezo.paylibrary.payment;

import android.content.Context;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.commom.AppConfig;
import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.ResultCallback;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.ex.WebReqException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderCreator {
    private OrderCallback callback;

    public OrderCreator(OrderCallback callback) {
        setCallback(callback);
    }

    public OrderCallback getCallback() {
        return callback;
    }

    public void createOrder(final Integer gid, final Integer pid) {
        MyApplication appCtx = MyApplication.getInstance();
        // The platform comes from the App_code preference file and key, defaulting to
        // AppConfig.appOption when it was never written.
        String platform = appCtx.getSharedPreferences("App_code", Context.MODE_PRIVATE).getString("App_code", AppConfig.appOption);

        Map<String, String> params = new HashMap<>();
        // gid and pid are sent as strings; gid + "" turns a null gid into the text null rather
        // than failing.
        params.put("gid", gid + "");
        params.put("pid", pid + "");
        params.put("platform", platform);
        params.put("system", AppConfig.appSystem);
        params.put("tag", AppConfig.appFlag);

        // 微信支付时在请求头中附带微信 appid
        Map<String, String> hparams = null;
        if (pid == 1) {
            hparams = new HashMap<>();
            String wxAppid = SpUtils.get(appCtx, "wxappid", AppConfig.wxAppid);
            LogUtils.logError("PayModelImpl", wxAppid);
            hparams.put("wx", wxAppid);
        }

        // hparams stays null for every pid other than 1, so only that case sends an extra header.
        HttpUtils.postJsonWithParams(true, "http://www.api.example:8309/article/api/order/open", params, hparams, new ResultCallback() {
                    @Override
                    public void onError(IOException e) {
                        LogUtils.logError("创建订单", e.getMessage());
                        notifyFailure(0, "网络开小差了");
                    }

                    @Override
                    public void onSuccess(String json) {
                        LogUtils.logError("创建订单", json);
                        try {
                            JsonUtils.checkResponse(json);
                            JSONObject jsonObj = new JSONObject(json);
                            String message = jsonObj.getString("message");
                            String data = jsonObj.getString("data");

                            // pid picks the progress code and payload: 0 gives what 1 with data, 1
                            // gives what 2 with data, 2 gives what 3 with the message instead;
                            // e.g. pid 2 with message ok yields onProgress(3, ok). Any other pid
                            // produces no callback at all.
                            switch (pid) {
                                case 0:
                                    notifyProgress(1, data);
                                    break;
                                case 2:
                                    notifyProgress(3, message);
                                    break;
                                case 1:
                                    notifyProgress(2, data);
                                    break;
                            }

                        } catch (WebReqException e) {
                            // A WebReqException reports its code as the message, while parse
                            // errors such as a missing message or data key report the exception
                            // message.
                            notifyFailure(0, e.getCode());
                        } catch (Exception e) {
                            notifyFailure(0, e.getMessage());
                        }
                    }
                }
        );
    }

    public void setCallback(OrderCallback callback) {
        this.callback = callback;
    }


    /**
     * Both notify methods read the callback at call time, so setCallback before the response
     * arrives redirects the result, and a null callback drops it.
     */
    public void notifyProgress(int what, String json) {
        OrderCallback callback = getCallback();
        if (callback != null) {
            callback.onProgress(what, json);
        }
    }

    public void notifyFailure(int what, String message) {
        OrderCallback callback = getCallback();
        if (callback != null) {
            callback.onFailure(what, message);
        }
    }

    public interface OrderCallback {
        public void onProgress(int what, String json);

        public void onFailure(int what, String message);
    }
}
