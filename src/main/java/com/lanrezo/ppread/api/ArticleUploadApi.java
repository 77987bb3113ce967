/*
 * Sends multipart uploads for new articles and for bare image files, then reports through an
 * ArticleUploadCallback. An article upload reports requestId 0 and an image upload reports
 * requestId 1. Both methods pass their file list to HttpUtils.uploadFiles under the form field
 * files. Success means only that JsonUtils.checkResponse accepted the response body. Any exception
 * it throws becomes onError with that exception's message, and transport failures become onError
 * with a fixed message.
 */
package com.lanrezo.ppread.api;

import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.ResultCallback;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleUploadApi {
    private ArticleUploadCallback listener;

    public ArticleUploadApi(ArticleUploadCallback listener){
        setListener(listener);
    }

    /**
     * The listener is read at delivery time; when it is null, the outcome is discarded.
     */
    private void callOnSuccess(int requestId){
        ArticleUploadCallback listener = getListener();
        if(listener != null){
            listener.onSuccess(requestId);
        }
    }

    private void callOnError(int requestId, String message){
        ArticleUploadCallback listener = getListener();
        if(listener != null){
            listener.onError(requestId, message);
        }
    }

    public interface ArticleUploadCallback{
        /**
         * requestId:  0 上传文章, 1 上传图片文件
         */
        void onSuccess(int requestId);
        void onError(int requestId, String message);
    }

    public ArticleUploadCallback getListener() {
        return listener;
    }

    public void setListener(ArticleUploadCallback listener) {
        this.listener = listener;
    }


    public void uploadImages(List<File> files){
        final int requestId = 1;
        // No form fields besides the files are sent, so the parameter map is null.
        final String url = "http://www.reader.example:8309/article/api/adminImage/AdminImageCheckIn";

        HttpUtils.uploadFiles(true, url, null, "files", files, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("上传图片", response);
                try {
                    JsonUtils.checkResponse(response);
                    // Reached only when checkResponse returned without throwing.
                    callOnSuccess(requestId);
                } catch (Exception e) {
                    callOnError(requestId, e.getMessage());
                }
            }

            @Override
            public void onError(IOException e) {
                LogUtils.logError("上传图片", e.getMessage());
                // The IOException text is only logged; the callback receives a fixed
                // network-failure message.
                callOnError(requestId, "网络开小差了");
            }
        });
    }

    public void uploadArticle(String title, String content, List<File> files, int payState){
        final int requestId = 0;
        // Reported under requestId 0, with the text fields and the files sent in one multipart
        // request.
        final String url = "http://www.reader.example:8309/article/api/article/appCheckIn";

        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        // The pay state travels in a field named relevance, converted with String.valueOf, so the
        // server receives it under that name rather than payState.
        params.put("relevance", String.valueOf(payState));

        HttpUtils.uploadFiles(true, url, params, "files", files, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("上传文章", response);
                try {
                    JsonUtils.checkResponse(response);
                    callOnSuccess(requestId);
                } catch (Exception e) {
                    // Any exception from checkResponse, not only a JSON one, ends up here with its
                    // message.
                    callOnError(requestId, e.getMessage());
                }
            }

            @Override
            public void onError(IOException e) {
                LogUtils.logError("上传文章", e.getMessage());
                callOnError(requestId, "网络开小差了");
            }
        });
    }
}
