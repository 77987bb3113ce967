/*
 * Fetches the feedback list and delivers it to a FeedbackCallback as FeedbackEntity objects parsed
 * from the response text. The request carries no parameters and passes true as the first argument
 * to HttpUtils.getWithAuth, unlike the signed requests in CustomerApi and LoginApi, which pass
 * false. Network failures become a fixed user message, while parse failures forward the
 * exception's own message. Every outcome uses tag 0 and is skipped when no callback is set.
 */
package com.lanrezo.ppread.api;

import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.JsonResultCallback;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.ppread.entity.FeedbackEntity;

import java.util.List;

/**
 * 意见反馈接口封装
 */
public class FeedbackApi {

    private FeedbackCallback callback;

    public FeedbackApi(FeedbackCallback callback) {
        setCallback(callback);
    }

    public void setCallback(FeedbackCallback callback) {
        this.callback = callback;
    }

    public FeedbackCallback getCallback() {
        return callback;
    }

    private void notifySuccess(int requestTag, List<FeedbackEntity> data) {
        FeedbackCallback cb = getCallback();
        if (cb != null) {
            cb.onSuccess(requestTag, data);
        }
    }

    private void notifyError(int requestTag, String error) {
        FeedbackCallback cb = getCallback();
        if (cb != null) {
            cb.onError(requestTag, error);
        }
    }

    public void fetchFeedbackList() {
        HttpUtils.getWithAuth(true, "http://service.example:8309/article/api/feedback/getList", null, new JsonResultCallback() {

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtils.logError("意见反馈", e.getMessage());
                notifyError(0, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("意见反馈", response);
                try {
                    // Any exception from parsing, including one caused by a malformed body, is
                    // caught below and reported through onError with the exception's message,
                    // which can be null.
                    List<FeedbackEntity> feedbackEntityList = JsonUtils.parseList(response,
                            FeedbackEntity.class);
                    notifySuccess(0, feedbackEntityList);
                } catch (Exception e) {
                    notifyError(0, e.getMessage());
                }
            }
        });
    }

    public interface FeedbackCallback {
        void onSuccess(int requestTag, List<FeedbackEntity> feedbackEntityList);

        void onError(int requestTag, String message);
    }
}
