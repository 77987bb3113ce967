/*
 * Loads one page of payment records with an authenticated POST and delivers the parsed list plus
 * the count from the response to a RecordCallback. The response must pass JsonUtils.checkResponse
 * and carry a data object with a lists value and an integer count; anything else ends in onError.
 */
package com.lanrezo.paylibrary.payment;

import okhttp3.Call;

import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.JsonResultCallback;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.baselibrary.utils.ex.WebReqException;
import com.lanrezo.paylibrary.entity.PayRecordEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecordLoader {
    private RecordCallback callback;

    public RecordLoader(RecordCallback callback) {
        setCallback(callback);
    }

    public void loadRecords(int page, int limit) {
        Map<String, String> params = new HashMap<>();
        // page and limit are sent as strings with no range check here, so any value is passed to
        // the server as given.
        params.put("page", page + "");
        params.put("limit", limit + "");
        HttpUtils.postWithAuth(true, "http://www.api.example:8309/article/api/payRecord/getList", params, new JsonResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("支付记录", e.getMessage());
                if (callback != null) {
                    callback.onError("网络开小差了");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("支付记录", response);
                try {
                    JsonUtils.checkResponse(response);
                    JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                    // The lists value is read as text so JsonUtils.fromJsonList can parse it into
                    // PayRecordEntity objects; count is read separately and passed on untouched,
                    // not derived from the list size.
                    String entityListStr = dataObject.getString("lists");
                    int count = dataObject.getInt("count");
                    List<PayRecordEntity> recordEntities = JsonUtils.fromJsonList(entityListStr, PayRecordEntity.class);
                    if (callback != null) {
                        callback.onRecordsLoaded(recordEntities, count);
                    }

                } catch (WebReqException e) {
                    // A WebReqException is reported as its code turned into a string; other errors
                    // report their message, and with no callback both are dropped.
                    if (callback == null) return;
                    callback.onError(e.getCode() + "");

                } catch (Exception e) {
                    if (callback == null) return;
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }


    public interface RecordCallback {
        public void onRecordsLoaded(List<PayRecordEntity> recordEntities, int count);

        public void onError(String message);
    }


}
