/*
 * Wraps two image-management calls, a paged list and a delete, and reports both through one
 * ImageCallback. The request tag tells them apart: 0 for list results and list errors, 1 for
 * delete results and delete errors, so a shared onError must check the tag. Each outcome goes
 * through a notify helper that reads the callback when the reply arrives and does nothing when it
 * is null.
 */
package com.lanrezo.ppread.api;

import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.JsonResultCallback;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.ppread.entity.ImageEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片管理接口封装
 */
public class ImageApi {

    private ImageCallback callback;

    public ImageApi(ImageCallback callback) {
        setCallback(callback);
    }

    public ImageCallback getCallback() {
        return callback;
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    private void notifyListLoaded(int requestTag, List<ImageEntity> data, int count) {
        ImageCallback cb = getCallback();
        if (cb != null) {
            cb.onListLoaded(requestTag, data, count);
        }
    }

    private void notifyError(int requestTag, String error) {
        ImageCallback cb = getCallback();
        if (cb != null) {
            cb.onError(requestTag, error);
        }
    }

    private void notifyDeleted(int requestTag) {
        ImageCallback cb = getCallback();
        if (cb != null) {
            cb.onDeleted(requestTag);
        }
    }

    /**
     * page and limit are sent as decimal strings; for example, page 2 and limit 20 become
     * "page"="2" and "limit"="20". No range check happens here.
     */
    public void fetchImageList(int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("limit", "" + limit);

        HttpUtils.getWithAuth(true, "http://service.example:8309/article/api/adminImage/list", params, new JsonResultCallback() {

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtils.logError("图片列表", e.getMessage());
                notifyError(0, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("图片列表", response);
                try {
                    // The body must have a "code" field, compared as the string "200", and a
                    // "data" object that holds its own "data" array and an integer "count". Any
                    // other code sends the body's "message" text to onError with tag 0.
                    JSONObject jsonObject = new JSONObject(response);
                    String returnCode = jsonObject.getString("code");
                    if ("200".equals(returnCode)) {
                        // 解析全部的图片资源返回参数
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));

                        // The outer "data" was read as text and parsed again, and the inner "data"
                        // array is likewise taken as text before JsonUtils.fromJsonList maps it to
                        // ImageEntity objects.
                        String dataList = dataObject.getString("data");
                        List<ImageEntity> data = JsonUtils.fromJsonList(dataList, ImageEntity.class);
                        int count = dataObject.getInt("count");

                        notifyListLoaded(0, data, count);
                    } else {
                        String message = jsonObject.getString("message");
                        notifyError(0, message);
                    }
                } catch (JSONException e) {
                    // Missing fields or malformed JSON at any step end here with tag 0; this
                    // includes a non-200 reply that has no "message".
                    notifyError(0, e.getMessage());
                }
            }
        });
    }

    /**
     * ids is sent unchanged as one "ids" form value; this method does no splitting or joining of
     * it.
     */
    public void deleteImages(String ids) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);

        HttpUtils.postWithAuth(true, "http://service.example:8309/article/api/adminImage/delete", params, new JsonResultCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtils.logError("删除图片", e.getMessage());
                notifyError(1, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("删除图片", response);
                try {
                    // Any exception from checkResponse skips onDeleted and is reported with tag 1
                    // and the exception's message.
                    JsonUtils.checkResponse(response);

                    notifyDeleted(1);
                } catch (Exception e) {
                    notifyError(1, e.getMessage());
                }
            }
        });
    }

    public interface ImageCallback {
        void onListLoaded(int requestTag, List<ImageEntity> data, int count);

        void onDeleted(int requestTag);

        void onError(int requestTag, String message);
    }
}
