/*
 * Wraps the article backend's HTTP endpoints and reports every outcome to one ArticleApiCallback.
 * The endpoints cover paged lists, search, collections, deletion, pay-state changes and a purchase
 * check. Each public method builds its parameter map and sends it through HttpUtils with the auth
 * flag set. Its response handler then either parses a list envelope or only checks the status, and
 * routes to a private callOn helper tagged with a fixed integer requestId. Those helpers read the
 * listener at delivery time, so whichever listener is set when the response arrives is notified,
 * and a null listener drops the result. Because one listener serves every call, concurrent
 * responses are told apart only by requestId.
 */
package com.lanrezo.ppread.api;

import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.network.JsonResultCallback;
import com.lanrezo.baselibrary.network.ResultCallback;
import com.lanrezo.baselibrary.utils.IdUtils;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.ppread.entity.NewsEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleApi {

    /**
     * Single receiver for all results; when null, responses are still logged but otherwise
     * discarded.
     */
    private ArticleApiCallback listener;

    public ArticleApi(ArticleApiCallback listener){
        setListener(listener);
    }

    /**
     * Fetches the listener through the getter at delivery time rather than capturing it when the
     * request was sent.
     */
    private void callOnError(int requestId, String error){
        ArticleApiCallback listener = getListener();
        if(listener != null){
            listener.onError2(requestId, error);
        }
    }


    /**
     * List outcome used by every paging request: the parsed articles plus the server's total
     * count.
     */
    private void callOnSuccess(int requestId, List<NewsEntity> newsEntityList, int total){
        ArticleApiCallback listener = getListener();
        if(listener != null){
            listener.onArticles(requestId, newsEntityList, total);
        }
    }

    /**
     * Outcome for requests that return no payload, such as deletes and updates.
     */
    private void callOnSuccess(int requestId){
        ArticleApiCallback listener = getListener();
        if(listener != null){
            listener.onSuccess(requestId);
        }
    }


    /**
     * Pay-filtered page; only reached from loadArticles when payState is not -1.
     */
    private void loadAllArticles(int page, int limit, final int payState){
        Map<String, String> params = new HashMap<>();
        params.put("page", page+"");
        params.put("limit", limit+"");
        params.put("pay", payState+"");

        // Only 0 maps to 7; every other value maps to 8, so payState 1 and payState 2 both report
        // as 8.
        final int requestId = payState == 0 ? 7 : 8;
        HttpUtils.getWithAuth(true, "http://www.reader.example:8309/article/api/article/getArticles", params, new JsonResultCallback() {
            @Override
            public void onSuccess(String result, int what) {
                LogUtils.logError("分类文章", result);
                try {
                    // The envelope is parsed twice: data is read as a string and parsed again into
                    // an object holding its own data array and a count.
                    JSONObject jObj = new JSONObject(result);
                    String code = jObj.getString("code");

                    if("200".equals(code)){
                        JSONObject jData = new JSONObject(jObj.getString("data"));
                        // A missing data, count or message field throws JSONException, which the
                        // catch below turns into an error carrying the parser's message.
                        List<NewsEntity> newsEntityList = JsonUtils.fromJsonList(jData.getString("data"), NewsEntity.class);
                        int total = jData.getInt("count");

                        callOnSuccess(requestId, newsEntityList, total);
                    }else{
                        String message = jObj.getString("message");
                        callOnError(requestId, message);
                    }
                } catch (JSONException e) {
                    callOnError(requestId, e.getMessage());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int what) {
                LogUtils.logError("分类文章", e.getMessage());
                // Transport failures replace the exception text with a fixed user-facing message;
                // the original text is only logged.
                callOnError(requestId, "网络开小差了");
            }
        });
    }


    /**
     * Unfiltered list whose results and errors are always tagged with requestId 0.
     */
    private void loadRecentListArticles(int page, int limit){
        Map<String, String> params = new HashMap<>();
        params.put("page", page+"");
        params.put("limit", limit+"");

        HttpUtils.getWithAuth(true, "http://www.reader.example:8309/article/api/article/selectArticles", params, new JsonResultCallback() {
            @Override
            public void onSuccess(String result, int what) {
                LogUtils.logError("文章列表", result);
                try {
                    JSONObject jObj = new JSONObject(result);
                    String code = jObj.getString("code");

                    if("200".equals(code)){
                        JSONObject jData = new JSONObject(jObj.getString("data"));
                        List<NewsEntity> newsEntityList = JsonUtils.fromJsonList(jData.getString("data"), NewsEntity.class);
                        int total = jData.getInt("count");

                        // Fixed id 0 here, unlike the pay-filtered list, which computes its id
                        // from payState.
                        callOnSuccess(0, newsEntityList, total);
                    }else{
                        String message = jObj.getString("message");
                        callOnError(0, message);
                    }
                } catch (JSONException e) {
                    callOnError(0, e.getMessage());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int what) {
                LogUtils.logError("文章列表", e.getMessage());
                callOnError(0, "网络开小差了");
            }
        });

    }


    /**
     * 删除文章
     * [code]    1 操作成功
     * @param articleId
     */
    public void deleteArticle(int articleId){
        // Reported under requestId 1.
        final int requestId = 1;
        final String deleteUrl = "http://www.reader.example:8309/article/api/article/deleteArticleById";

        Map<String, String> params = new HashMap<>();
        params.put("id", articleId +"");

        HttpUtils.postWithAuth(true, deleteUrl, params, new JsonResultCallback() {
            @Override
            public void onSuccess(String result, int what) {
                LogUtils.logError("删除文章", result);

                try {
                    // If checkResponse throws, the exception's message is passed to onError2;
                    // otherwise the delete is reported as done.
                    JsonUtils.checkResponse(result);
                    callOnSuccess(requestId);
                } catch (Exception e) {
                    callOnError(requestId, e.getMessage());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int what) {
                LogUtils.logError("删除文章", e.getMessage());
                callOnError(requestId, "网络开小差了");
            }
        });
    }

    /**
     * 搜索文章
     * [code]   9 操作成功
     * @param page
     * @param limit
     * @param condition
     */
    public void searchArticles(int page, int limit, String condition){
        // Search results use the same nested data/count envelope as the list calls and report
        // under requestId 9.
        final int requestId = 9;

        Map<String, String> params = new HashMap<>();
        params.put("page", page+"");
        params.put("limit", limit+"");
        // The search term is sent alongside the paging values as a query parameter.
        params.put("condition", condition);

        HttpUtils.getWithAuth(true, "http://www.reader.example:8309/article/api/article/search", params, new JsonResultCallback() {
            @Override
            public void onSuccess(String result, int what) {
                LogUtils.logError("搜索文章", result);

                try {
                    JSONObject jObj = new JSONObject(result);
                    String code = jObj.getString("code");

                    if("200".equals(code)){
                        JSONObject jData = new JSONObject(jObj.getString("data"));
                        List<NewsEntity> newsEntityList = JsonUtils.fromJsonList(jData.getString("data"), NewsEntity.class);
                        int total = jData.getInt("count");

                        callOnSuccess(requestId, newsEntityList, total);
                    }else{
                        String message = jObj.getString("message");
                        callOnError(requestId, message);
                    }
                } catch (JSONException e) {
                    callOnError(requestId, e.getMessage());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int what) {
                LogUtils.logError("搜索文章", e.getMessage());
                callOnError(requestId, "网络开小差了");
            }
        });
    }


    /**
     * Dispatches on payState: -1 selects the unfiltered list (requestId 0); any other value
     * selects the pay-filtered list (7 for 0, 8 otherwise).
     */
    public void loadArticles(int page, int limit, int payState){
        if(payState == -1){
            loadRecentListArticles(page, limit);
        }else{
            loadAllArticles(page, limit, payState);
        }
    }

    public void loadCollections(int page, int limit){
        // Collections use the nested data/count envelope too and report under requestId 3.
        final int requestId = 3;

        Map<String, String> params = new HashMap<>();
        params.put("page", page+"");
        params.put("limit", limit+"");

        HttpUtils.getWithAuth(true, "http://www.reader.example:8309/article/api/collect/getList", params, new JsonResultCallback() {
            @Override
            public void onSuccess(String result, int what) {
                LogUtils.logError("收藏列表", result);
                try {
                    JSONObject jObj = new JSONObject(result);
                    String code = jObj.getString("code");

                    if("200".equals(code)){
                        JSONObject jData = new JSONObject(jObj.getString("data"));
                        List<NewsEntity> newsEntityList = JsonUtils.fromJsonList(jData.getString("data"), NewsEntity.class);
                        int total = jData.getInt("count");

                        callOnSuccess(requestId, newsEntityList, total);
                    }else{
                        String message = jObj.getString("message");
                        callOnError(requestId, message);
                    }
                } catch (JSONException e) {
                    callOnError(requestId, e.getMessage());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int what) {
                LogUtils.logError("收藏列表", e.getMessage());
                callOnError(requestId, "网络开小差了");
            }
        });
    }

    /**
     * 删除收藏
     */
    public void removeCollections(int[] ids){
        // Unlike the other calls this one is signed: tx is the current time in seconds, ext is a
        // random integer from IdUtils, and sign is derived from both, so all three go into the
        // same request.
        final int requestId = 5;

        String txStr = IdUtils.currentTimeSeconds();
        String extStr = IdUtils.randomInt(100000) + "";
        String signStr = IdUtils.signParamsAlt(txStr, extStr);

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("ext", extStr);
        // ids is stored as an int array object, which is why this map is typed Map<String, Object>
        // rather than Map<String, String>.
        mapParams.put("ids", ids);
        mapParams.put("sign", signStr);
        mapParams.put("tx", txStr);

        // Uses the plain ResultCallback, whose error hook receives only an IOException, not the
        // call and request code.
        HttpUtils.getWithAuth(true, "http://www.reader.example:8309/article/api/collect/remove", mapParams, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("删除收藏", response);
                try {
                    JsonUtils.checkResponse(response);
                    callOnSuccess(requestId);
                } catch (Exception e) {
                    callOnError(requestId, e.getMessage());
                }
            }

            @Override
            public void onError(IOException e) {
                LogUtils.logError("删除收藏", e.getMessage());
                callOnError(requestId, "网络开小差了");
            }
        });
    }

    /**
     * 修改文章支付状态
     * [code]   6 操作成功
     * @param articleId
     * @param payState
     */
    public void updatePayState(int articleId, int payState){
        // Reported under requestId 6; articleId and payState are sent as given, with no range
        // check.
        final int requestId = 6;
        final String setPayUrl = "http://www.reader.example:8309/article/api/article/setArticlePay";

        Map<String, String> params = new HashMap<>();
        params.put("id", articleId + "");
        params.put("payState", payState + "");

        HttpUtils.postWithAuth(true, setPayUrl, params, new JsonResultCallback() {
            @Override
            public void onSuccess(String result, int what) {
                LogUtils.logError("修改支付", result);
                try {
                    JsonUtils.checkResponse(result);
                    callOnSuccess(requestId);
                } catch (Exception e) {
                    callOnError(requestId, e.getMessage());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int what) {
                LogUtils.logError("修改支付", e.getMessage());
                callOnError(requestId, "网络开小差了");
            }
        });
    }

    /**
     * 判断文章是否已支付，true已支付
     * [code]   10 操作成功
     */
    public void checkPurchased(){
        final int requestId = 10;
        final String verifyRoleUrl = "http://www.reader.example:8309/article/api/user/verifyRole";

        // Sends no parameters.
        HttpUtils.postWithAuth(true, verifyRoleUrl, null, new JsonResultCallback() {
            @Override
            public void onSuccess(String result, int what) {
                LogUtils.logError("判断文章是否已支付", result);
                try {
                    JSONObject jObj = new JSONObject(result);
                    String code = jObj.getString("code");

                    if("200".equals(code)){
                        // A true data value reports onSuccess(10). A false value goes to onError2
                        // with the literal text false, so callers must treat that particular error
                        // as not purchased rather than as a failure.
                        boolean result2 = jObj.getBoolean("data");
                        if(result2){
                            callOnSuccess(requestId);
                        }else{
                            callOnError(requestId, "false");
                        }
                    }else{
                        String message = jObj.getString("message");
                        callOnError(requestId, message);
                    }
                } catch (JSONException e) {
                    callOnError(requestId, e.getMessage());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int what) {
                LogUtils.logError("判断文章是否已支付", e.getMessage());
                callOnError(requestId, "网络开小差了");
            }
        });
    }


    /**
     * Callers switch on requestId to tell which call produced a result. List calls arrive through
     * onArticles, payload-free calls through onSuccess, and every failure through onError2.
     */
    public interface ArticleApiCallback{
        /**
         * requestId:   0 新文章列表请求, 1 文章删除请求, 3 收藏列表请求 , 5 收藏删除请求, 6 支付状态, 7 免费文章列表请求, 8 付费文章列表请求, 9 搜索文章列表, 10 判断文章是否已支付
         */
        void onSuccess(int requestId);
        void onArticles(int requestId, List<NewsEntity> articles, int total);
        void onError2(int requestId, String error);
    }

    public ArticleApiCallback getListener() {
        return listener;
    }

    public void setListener(ArticleApiCallback listener) {
        this.listener = listener;
    }
}
