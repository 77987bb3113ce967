/*
 * Fetches one article's body and image list by id and hands them to an ArticleDetailCallback.
 * loadArticleDetail appends the id to the request path and parses the response inside the HTTP
 * callback. It then routes through sendSuccess or sendError, which look up the listener at
 * delivery time and drop the result when it is null.
 */
package com.lanrezo.ppread.api;

import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.JsonResultCallback;
import com.lanrezo.baselibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询某个文章的内容
 */

public class ArticleDetailApi {
    private ArticleDetailApi.ArticleDetailCallback listener;

    public ArticleDetailApi(ArticleDetailCallback listener){
        setListener(listener);
    }

    public interface ArticleDetailCallback{
        /**
         * The first argument is a status code rather than a request id: 300 when the server
         * answered 300, otherwise 0.
         */
        void onError(int code, String error);
        void onDetail(List<String> images, String content);
    }


    private void sendError(int requestId, String error){
        ArticleDetailCallback listener = getListener();
        if(listener != null){
            listener.onError(requestId, error);
        }
    }

    private void sendSuccess(List<String> images, String content){
        ArticleDetailCallback listener = getListener();
        if(listener != null){
            listener.onDetail(images, content);
        }
    }

    public void loadArticleDetail(int articleId){
        // The id travels in the path, so no parameter map is sent.
        final String url = "http://www.reader.example:8309/article/api/article/findArticleById/" + articleId;

        HttpUtils.getWithAuth(true, url, null, new JsonResultCallback() {
            @Override
            public void onSuccess(String result, int what) {
                LogUtils.logError("文章正文", result);
                try {
                    JSONObject jObj = new JSONObject(result);
                    // Here code is read as an int and compared numerically, unlike the string
                    // comparison used in ArticleApi.
                    int code = jObj.getInt("code");

                    if(code == 200){
                        JSONObject jData = new JSONObject(jObj.getString("data"));

                        // Image entries are copied in order; an empty array yields an empty list,
                        // never null.
                        JSONArray jsonArray = jData.getJSONArray("images");
                        List<String> images = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                images.add(jsonArray.getString(i));
                            }
                        }

                        String note = jData.getString("content");

                        sendSuccess(images, note);
                    }else if (code == 300) {
                        String message = jObj.getString("data");
                        sendError(code, message);
                    }else{
                        String message = jObj.getString("message");
                        sendError(0, message);
                    }
                } catch (JSONException e) {
                    // Parse failures and missing fields report code 0 with the parser's message.
                    sendError(0, e.getMessage());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int what) {
                LogUtils.logError("文章正文", e.getMessage());
                // Transport errors also use code 0, with a fixed message in place of the exception
                // text.
                sendError(0, "网络开小差了");
            }

        });
    }


    public ArticleDetailCallback getListener() {
        return listener;
    }

    public void setListener(ArticleDetailCallback listener) {
        this.listener = listener;
    }

}
