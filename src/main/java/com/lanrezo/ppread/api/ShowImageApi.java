/*
 * Fetches a single image URL for a transition screen and passes it to a ShowImageCallback. Unlike
 * the other API classes it calls HttpUtils.getWithParams with a raw StringCallback rather than an
 * auth variant. It also checks the listener field directly in each branch instead of going through
 * a getter.
 */
package com.lanrezo.ppread.api;

import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.utils.LogUtils;

import org.json.JSONObject;

/**
 * 过渡页
 */
public class ShowImageApi {
    private ShowImageCallback listener;

    public interface ShowImageCallback{
        void onError(String error);
        void onSuccess(String imageUrl);
    }

    public ShowImageApi(ShowImageCallback listener){
        setListener(listener);
    }

    public void loadShowImage(){
        final String url = "http://www.reader.example:8309/article/api/show/img";

        HttpUtils.getWithParams(url, null, new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int what) {
                LogUtils.logError("过渡页面", e.getMessage());
                if(listener != null){
                    listener.onError("网络开小差了");
                }
            }

            @Override
            public void onResponse(String result, int what) {
                LogUtils.logError("过渡页面", result);
                try {
                    // The catch takes any exception, not only JSON errors, so an exception thrown
                    // by listener.onSuccess is also reported back through onError.
                    JSONObject jObj = new JSONObject(result);
                    String code = jObj.getString("code");

                    if("200".equals(code)){
                        // On code 200 the data field is the image URL itself, with no nested
                        // object.
                        String imgUrl = jObj.getString("data");
                        if(listener != null){
                            listener.onSuccess(imgUrl);
                        }
                    }else{
                        // Non-200 responses pass the server's message text through unchanged.
                        String msg = jObj.getString("message");
                        if(listener != null){
                            listener.onError(msg);
                        }
                    }
                } catch (Exception e) {
                    if(listener != null){
                        listener.onError(e.getMessage());
                    }
                }
            }
        });
    }

    public void setListener(ShowImageCallback listener) {
        this.listener = listener;
    }
}
