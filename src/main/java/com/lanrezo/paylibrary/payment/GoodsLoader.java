/*
 * Fetches goods information with an authenticated GET, parses the body into GoodsInfo, saves its
 * wxAppId to shared preferences and hands the result to a GoodsCallback. The caller supplies the
 * callback, then calls loadGoods; results arrive asynchronously through onGoodsLoaded or onError,
 * and a null callback simply drops them.
 */
package com.lanrezo.paylibrary.payment;

import okhttp3.Call;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.JsonResultCallback;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.paylibrary.entity.GoodsInfo;

public class GoodsLoader {
    private GoodsCallback callback;

    public GoodsLoader(GoodsCallback callback) {
        setCallback(callback);
    }

    public void loadGoods() {
        // The body is parsed straight into GoodsInfo, without the JsonUtils.checkResponse step the
        // order and record requests use.
        HttpUtils.getWithAuth(true, "http://www.api.example:8309/article/api/goods/payPage", null, new JsonResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("获取商品信息", e.getMessage());
                if (callback != null) {
                    callback.onError("网络开小差了");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("获取商品信息", response);
                try {
                    GoodsInfo info = JsonUtils.parseObject(response, GoodsInfo.class);
                    MyApplication appCtx = MyApplication.getInstance();
                    // Saving before notifying means the stored wxappid is already current when
                    // onGoodsLoaded runs, so an order created from that callback sends this appid.
                    SpUtils.put(appCtx, "wxappid", info.getWxAppId());

                    if (callback != null) {
                        callback.onGoodsLoaded(info);
                    }

                } catch (Exception e) {
                    // Any exception from parsing or saving ends here and its message is passed on,
                    // so a failed parse never reaches onGoodsLoaded.
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

    public void setCallback(GoodsCallback callback) {
        this.callback = callback;
    }

    public interface GoodsCallback {
        public void onGoodsLoaded(GoodsInfo info);

        public void onError(String msg);
    }
}
