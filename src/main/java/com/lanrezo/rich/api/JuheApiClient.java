/*
 * Wraps a set of remote lookup services. Each public method builds a query-parameter map, starts
 * an asynchronous GET through HttpUtils, and parses the JSON reply in the callback. The outcome
 * goes to the single ResultListener, through deliverSuccess or deliverError, tagged with one of
 * the type constants. Because every request shares one listener, callers tell replies apart by
 * that type. The meaning of success differs by service: some check "resultcode" for "200", most
 * check "error_code" for "0", and news checks a nested "stat" flag.
 */
package com.lanrezo.rich.api;

import okhttp3.Call;

import com.zhy.http.okhttp.callback.StringCallback;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.baselibrary.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聚合数据API 客户端
 */

public class JuheApiClient {

    /**
     * 查询IP归属地
     */
    public static final  int IP_ADDRESS_QUERY = 1;
    /**
     * 身份证信息查询
     */
    public static final  int ID_CARD_QUERY = 2;
    /**
     * 邮编查询
     */
    public static final  int POST_CODE_QUERY = 3;
    /**
     * 讲笑话
     */
    public static final  int JOKE_QUERY = 4;
    /**
     * 新闻
     */
    public static final int NEWS_QUERY = 5;
    /**
     * 查询黄金信息
     */
    public static final int GOLD_PRICE_QUERY = 6;
    /**
     * 汇率查询
     */
    public static final int RATE_EXCHANGE_QUERY = 7;
    /**
     * 足球赛事
     */
    public static final int FOOTBALL_QUERY = 8;
    /**
     * 生成二维码
     */
    public static final int QR_CODE_GENERATE = 9;
    /**
     * 手机号码归属地
     */
    public static final int PHONE_LOCATION_QUERY = 0;

    /**
     * One receiver for every request. It is read again when each reply arrives, so replacing or
     * clearing it also affects requests still in flight.
     */
    private ResultListener listener;

    public JuheApiClient(ResultListener listener) {
        setListener(listener);
    }

    /**
     * The null check lets a caller detach with setListener(null) and have late replies dropped
     * instead of delivered.
     */
    private void deliverSuccess(int type, String data){
        ResultListener resultListener = getListener();
        if(resultListener != null){
            resultListener.onSuccess(type, data);
        }
    }

    /**
     * Same null-tolerant lookup as deliverSuccess; failures with no listener attached are
     * discarded.
     */
    private void deliverError(int type, String errorMessage){
        ResultListener resultListener = getListener();
        if(resultListener != null){
            resultListener.onError(type, errorMessage);
        }
    }

    /**
     *查询IP归属地
     */
    public void queryIpAddress(String address){
        // Success requires "resultcode" to equal the string "200". The delivered text is the
        // queried value followed by the area and location on separate lines.
        Map<String, String> params = new HashMap<>();
        params.put("ip", address);
        params.put("key", "YOUR_JUHE_IP_KEY");
        HttpUtils.getWithParams("http://apis.juhe.cn/ip/ip2addr", params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("IP地址",response);
                try {
                    JSONObject json = new JSONObject(response);
                    String resultCode = json.getString("resultcode");
                    if("200".equals(resultCode)){
                        JSONObject subJson = new JSONObject( json.getString("result"));
                        String ipArea = address + "\n地区：" + subJson.getString("area");
                        ipArea += "\n位置：" + subJson.getString("location");
                        deliverSuccess(IP_ADDRESS_QUERY, ipArea);
                    }else{
                        deliverError(IP_ADDRESS_QUERY,"未查询到数据");
                    }

                } catch (Exception e) {
                    // A missing key or malformed body throws JSONException, which lands here. Its
                    // message, possibly null, is passed on as the error text instead of a fixed
                    // message.
                    deliverError(IP_ADDRESS_QUERY, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("IP地址",e.getMessage());
                // Every transport failure reports the same fixed text whatever the cause; the
                // exception's own message goes only to the log.
                deliverError(IP_ADDRESS_QUERY, "网络开小差了");
            }
        });

    }

    /**
     * 查询手机归属地
     */
    public void queryPhoneLocation(String phone){
        // Uses the same "resultcode" check as the IP lookup. Success text is the number followed
        // by province, city, area code, zip and carrier lines; if any one of those keys is
        // missing, the whole result fails through the catch.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("key", "YOUR_JUHE_PHONE_KEY");
        HttpUtils.getWithParams("http://apis.juhe.cn/mobile/get", params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("归属地",response);
                try {
                    JSONObject json = new JSONObject(response);
                    String resultCode = json.getString("resultcode");
                    if("200".equals(resultCode)){
                        JSONObject subJson = new JSONObject( json.getString("result"));
                        StringBuilder sb = new StringBuilder();
                        sb.append(phone);
                        sb.append("\n省份：");
                        sb.append(subJson.getString("province"));
                        sb.append("\n城市：");
                        sb.append(subJson.getString("city"));
                        sb.append("\n区号：");
                        sb.append(subJson.getString("areacode"));

                        sb.append("\n邮编：");
                        sb.append(subJson.getString("zip"));

                        sb.append("\n运营商：");
                        sb.append(subJson.getString("company"));

                        deliverSuccess(PHONE_LOCATION_QUERY, sb.toString());
                    }else{
                        deliverError(PHONE_LOCATION_QUERY,"未查询到数据");
                    }

                } catch (Exception e) {
                    deliverError(PHONE_LOCATION_QUERY, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("归属地",e.getMessage());
                deliverError(PHONE_LOCATION_QUERY, "网络开小差了");
            }
        });

    }

    /**
     * 身份证信息查询
     */
    public void queryIdCard(String cardNumber){
        // Also judged by "resultcode" equal to "200". Success text is the card number followed by
        // area, sex and birth-date lines.
        Map<String, String> params = new HashMap<>();
        params.put("cardno", cardNumber);
        params.put("dtype", "json");
        params.put("key", "YOUR_JUHE_IDCARD_KEY");
        HttpUtils.getWithParams("http://apis.juhe.cn/idcard/index", params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("身份证",response);
                try {
                    JSONObject json = new JSONObject(response);
                    String resultCode = json.getString("resultcode");
                    if("200".equals(resultCode)){
                        JSONObject subJson = new JSONObject( json.getString("result"));
                        StringBuilder sb = new StringBuilder();
                        sb.append(cardNumber);
                        sb.append("\n地区：");
                        sb.append(subJson.getString("area"));
                        sb.append("\n性别：");
                        sb.append(subJson.getString("sex"));
                        sb.append("\n出生日期：");
                        sb.append(subJson.getString("birthday"));
                        deliverSuccess(ID_CARD_QUERY, sb.toString());
                    }else{
                        deliverError(ID_CARD_QUERY,"未查询到数据");
                    }

                } catch (Exception e) {
                    deliverError(ID_CARD_QUERY, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("身份证",e.getMessage());
                deliverError(ID_CARD_QUERY, "网络开小差了");
            }
        });

    }

    /**
     * 邮编查询
     */
    public void queryPostcode(String postCode, int pageIndex, int pageLimit){
        // From here on, success means "error_code" equals "0". The raw "result" JSON text is
        // delivered unparsed, leaving the listener to decode it. Page index and page size are sent
        // as decimal strings.
        Map<String, String> params = new HashMap<>();
        params.put("postcode", postCode);
        params.put("key", "YOUR_JUHE_POSTCODE_KEY");
        params.put("page", pageIndex + "");
        params.put("pagesize", pageLimit + "");
        HttpUtils.getWithParams("http://v.juhe.cn/postcode/query", params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("邮编",response);
                try {
                    JSONObject json = new JSONObject(response);
                    String errorCode = json.getString("error_code");
                    if("0".equals(errorCode)){
                        // Any non-zero code gives the same fixed "no data" message; the server's
                        // own explanation is not passed on.
                        deliverSuccess(POST_CODE_QUERY, json.getString("result"));
                    }else{
                        deliverError(POST_CODE_QUERY,"未查询到数据");
                    }

                } catch (Exception e) {
                    deliverError(POST_CODE_QUERY, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("邮编",e.getMessage());
                deliverError(POST_CODE_QUERY, "网络开小差了");
            }
        });

    }

    /**
     * 获取随机笑话
     */
    public void fetchJoke(int pageIndex, int pageLimit){
        // Only the key is sent, and the "result" member is delivered as raw JSON text under
        // JOKE_QUERY.
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_JUHE_JOKE_KEY");

        HttpUtils.getWithParams("http://v.juhe.cn/joke/randJoke.php", params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("笑话",response);
                try {
                    JSONObject json = new JSONObject(response);
                    String errorCode = json.getString("error_code");
                    if("0".equals(errorCode)){
                        deliverSuccess(JOKE_QUERY, json.getString("result"));
                    }else{
                        deliverError(JOKE_QUERY,"未查询到数据");
                    }
                } catch (Exception e) {
                    deliverError(JOKE_QUERY, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("笑话",e.getMessage());
                deliverError(JOKE_QUERY, "网络开小差了");
            }
        });

    }

    /**
     * 获取新闻资讯
     */
    public void fetchNews(){
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_JUHE_NEWS_KEY");
        HttpUtils.getWithParams("http://v.juhe.cn/toutiao/index", params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("新闻",response);
                try {
                    JSONObject json = new JSONObject(response);
                    // News has no top-level code check. Success depends on "stat" inside "result"
                    // being "1", and only the "data" member is delivered. A missing "result"
                    // throws and reports the exception message.
                    JSONObject subJson = new JSONObject(json.getString("result"));
                    String stat = subJson.getString("stat");//1为成功
                    if("1".equals(stat)){
                        deliverSuccess(NEWS_QUERY, subJson.getString("data"));
                    }else{
                        deliverError(NEWS_QUERY,"未查询到数据");
                    }
                } catch (Exception e) {
                    deliverError(NEWS_QUERY, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("新闻",e.getMessage());
                deliverError(NEWS_QUERY, "网络开小差了");
            }
        });

    }

    /**
     * 获取黄金数据
     */
    public void fetchGoldPrice(){
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_JUHE_GOLD_KEY");
        // The extra "v" parameter is sent with the key on every call.
        params.put("v", "1");

        HttpUtils.getWithParams("http://web.juhe.cn:8080/finance/gold/shgold", params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("黄金数据",response);
                try {
                    JSONObject json = new JSONObject(response);
                    String errorCode = json.getString("error_code");
                    if("0".equals(errorCode)){
                        // Only the first element of the "result" array is delivered, as its JSON
                        // text. An empty array makes getString(0) throw, which reports the
                        // exception message.
                        JSONArray array = json.getJSONArray("result");
                        deliverSuccess(GOLD_PRICE_QUERY, array.getString(0));
                    }else{
                        deliverError(GOLD_PRICE_QUERY,"未查询到数据");
                    }
                } catch (Exception e) {
                    deliverError(GOLD_PRICE_QUERY, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("黄金数据",e.getMessage());
                deliverError(GOLD_PRICE_QUERY, "网络开小差了");
            }
        });

    }

    /**
     * 汇率查询
     */
    public void fetchExchangeRate(){
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_JUHE_EXCHANGE_KEY");

        HttpUtils.getWithParams("http://op.juhe.cn/onebox/exchange/query", params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("汇率",response);
                try {
                    JSONObject json = new JSONObject(response);
                    String errorCode = json.getString("error_code");
                    if("0".equals(errorCode)){
                        JSONObject subJson = new JSONObject(json.getString("result"));
                        // Only the "list" member of the result object is delivered, as raw JSON
                        // text, under RATE_EXCHANGE_QUERY.
                        deliverSuccess(RATE_EXCHANGE_QUERY, subJson.getString("list"));
                    }else{
                        deliverError(RATE_EXCHANGE_QUERY,"未查询到数据");
                    }
                } catch (Exception e) {
                    deliverError(RATE_EXCHANGE_QUERY, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("汇率",e.getMessage());
                deliverError(RATE_EXCHANGE_QUERY, "网络开小差了");
            }
        });

    }

    /**
     * 足球赛事查询
     * @param leagueName 联赛名称
     */
    public void fetchFootballLeague(String leagueName){
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_JUHE_FOOTBALL_KEY");
        // The league name is sent as given; an unrecognised name is reported through the server's
        // reason text below.
        params.put("league", leagueName);
        HttpUtils.getWithParams("http://op.juhe.cn/onebox/football/league", params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("足球联赛",response);
                try {
                    JSONObject json = new JSONObject(response);
                    String errorCode = json.getString("error_code");
                    if("0".equals(errorCode)){
                        deliverSuccess(FOOTBALL_QUERY, json.getString("result"));
                    }else{
                        // Unlike the other methods, a non-zero code passes the server's "reason"
                        // text to onError. If that key is absent, getString throws and the catch
                        // reports the exception message instead.
                        deliverError(FOOTBALL_QUERY, json.getString("reason"));
                    }
                } catch (Exception e) {
                    deliverError(FOOTBALL_QUERY, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("足球联赛",e.getMessage());
                deliverError(FOOTBALL_QUERY, "网络开小差了");
            }
        });

    }

    /**
     * 二维码生成
     */
    public void generateQrCode(String text){
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        // Width and margin are given in dp, converted to pixels for the device by DensityUtils,
        // and sent as integer strings. The image size therefore follows screen density rather than
        // a fixed pixel count.
        params.put("w", DensityUtils.dp2px(MyApplication.getContext(), 200.0F) + "");//图片宽度
        params.put("m", DensityUtils.dp2px(MyApplication.getContext(), 10.0F) + "");//二维码空白边距
        params.put("key", "YOUR_JUHE_QRCODE_KEY");
        HttpUtils.getWithParams("http://apis.juhe.cn/qrcode/api", params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logError("二维码",response);
                try {
                    JSONObject json = new JSONObject(response);
                    String errorCode = json.getString("error_code");
                    if("0".equals(errorCode)){
                        JSONObject subJson = new JSONObject( json.getString("result"));
                        // Delivers the "base64_image" string as is; turning it into a bitmap is
                        // left to the listener.
                        deliverSuccess(QR_CODE_GENERATE, subJson.getString("base64_image"));
                    }else{
                        // Any non-zero code reports a fixed "generation failed" message, not the
                        // server's reason.
                        deliverError(QR_CODE_GENERATE,"生成失败");
                    }
                } catch (Exception e) {
                    deliverError(QR_CODE_GENERATE, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("二维码",e.getMessage());
                deliverError(QR_CODE_GENERATE, "网络开小差了");
            }
        });

    }

    public ResultListener getListener() {
        return listener;
    }

    /**
     * Can be called at any time, including with null. The new value governs every reply that
     * arrives afterwards, including replies to earlier requests.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the results of every request made by this client, tagged with one of the type
     * constants above. The format of data depends on the type: formatted multi-line text for IP,
     * phone and ID card, raw JSON text for postcode, joke, news, gold, exchange rate and football,
     * and a base64 string for QR codes.
     */
    public interface ResultListener{
        void onSuccess(int type, String data);
        /**
         * errorMessage is one of the fixed texts, the football server's reason, or an exception
         * message that may be null.
         */
        void onError(int type, String errorMessage);
    }
}
