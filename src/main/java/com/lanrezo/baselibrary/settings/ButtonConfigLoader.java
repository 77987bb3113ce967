/*
 * Loads the per-platform on/off switches and texts for app buttons and features into a GlobalData
 * object. It fetches them from the server, keeps the last good server copy in SharedPreferences,
 * and falls back to that copy, or to a built-in default list, when the fetch or parse fails. Both
 * paths use the same reflection step, which copies each entry into the GlobalData field whose name
 * equals the entry's abtName. Results reach callers through ButtonConfigCallback, which
 * fetchButtonConfig calls asynchronously.
 */
package com.lanrezo.baselibrary.settings;

import okhttp3.Call;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zhy.http.okhttp.callback.StringCallback;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.commom.AppConfig;
import com.lanrezo.baselibrary.entity.custom.GlobalBean;
import com.lanrezo.baselibrary.entity.custom.GlobalData;
import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.baselibrary.utils.SpUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ButtonConfigLoader {

    /**
     * SharedPreferences key under which the raw "data" array JSON from the last successful
     * response is stored; getGlobalData reads it back.
     */
    private static final String GLOBAL_DATA_CACHE = "globaldata";

    /**
     * Receives the result of fetchButtonConfig; while it is null, fetched results are parsed and
     * cached but handed to no one.
     */
    private ButtonConfigCallback callback;

    /** 默认按钮配置(无本地缓存时使用) */
    private static final String DEFAULT_GLOBAL_JSON = "[{\"id\": 1,\"abtName\": \"pay_window\",\"abtOpen\": 1,\"abtDescription\": \"请支付\",\"abtCreate\": 1523253269000},{\"id\": 2,\"abtName\": \"pay_record_but\",\"abtOpen\": 0,\"abtDescription\": \"支付记录\",\"abtCreate\": 1523253300000},{\"id\": 3,\"abtName\": \"refund_but\",\"abtOpen\": 1,\"abtDescription\": \"缴费后7天以内可以联系13000000000申请退款\",\"abtCreate\": 1523253347000},{\"id\": 4,\"abtName\": \"custom_but\",\"abtOpen\": 0,\"abtDescription\": \"客服\",\"abtCreate\": 1523253393000},{\"id\": 5,\"abtName\": \"btn_auto\",\"abtOpen\": 0,\"abtDescription\": \"自动\",\"abtCreate\": 1547539287000},{\"id\": 6,\"abtName\": \"btn_voice\",\"abtOpen\": 0,\"abtDescription\": \"声控\",\"abtCreate\": 1547539330000},{\"id\": 7,\"abtName\": \"customer_pattern\",\"abtOpen\": 1,\"abtDescription\": \"QQ客服：10000001\",\"abtCreate\": 1547603430000},{\"id\": 8,\"abtName\": \"custom_action\",\"abtOpen\": 0,\"abtDescription\": \"九宫格额外功能\",\"abtCreate\": 1547719815000},{\"id\": 8,\"abtName\": \"btn_imagArticle\",\"abtOpen\": 1,\"abtDescription\": \"图文\",\"abtCreate\": 1547806352000},{\"id\": 9,\"abtName\": \"btn_type\",\"abtOpen\": 1,\"abtDescription\": \"类别\",\"abtCreate\": 1547806426000},{\"id\": 10,\"abtName\": \"btn_correlation\",\"abtOpen\": 1,\"abtDescription\": \"关于\",\"abtCreate\": 1547806508000},{\"id\": 11,\"abtName\": \"btn_feedback\",\"abtOpen\": 1,\"abtDescription\": \"反馈\",\"abtCreate\": 1547806543000},{\"id\": 12,\"abtName\": \"view_pattern\",\"abtOpen\": 1,\"abtDescription\": \"1:有推荐列表   2:无推荐列表\",\"abtCreate\": 1548122315000},{\"id\": 13,\"abtName\": \"btn_copyright\",\"abtOpen\": 1,\"abtDescription\": \"版权声明\",\"abtCreate\": 1548135391000},{\"id\": 14,\"abtName\": \"content_copyright\",\"abtOpen\": 1,\"abtDescription\": \"版权声明：\u00a0橙子阅读APP致力于优秀财经社会时政类文章的交流分享。部分文章推送时未能及时与原作者取得联系。若涉及版权问题，敬请原作者添加QQ10000002与我们联系。谢谢！\",\"abtCreate\": 1548135675000},{\"id\": 15,\"abtName\": \"btn_useExplain\",\"abtOpen\": 1,\"abtDescription\": \"使用说明\",\"abtCreate\": 1548210516000},{\"id\": 16,\"abtName\": \"content_useExplain\",\"abtOpen\": 1,\"abtDescription\": \"1.  单击屏幕任意地方，向后翻页；双击屏幕任意地方，向前翻页。\\r\\n\\r\\n2.  点击“声控”按钮，允许应用获取麦克风权限，识别到语音“过”、“走”、“嗯”，则自动向后翻页，识别到语音“退”，则从文章橙子阅读界面退出到主页面。\\r\\n\\r\\n3.  点击“自动”按钮，选择翻页间隔时间后，点击“确定”按钮，文章内容则根据设置好的间隔时间自动翻页。此时，单击屏幕任意地方，则会暂停自动翻页，再次单击屏幕任意地方，则又会开启自动翻页，依此类推。双击屏幕任意地方，向前翻页。\\r\\n\\r\\n4.  开启“声控”或者“自动”功能后，没有点击“结束”按钮，此时退出应用或退出文章橙子阅读界面，下次进入文章橙子阅读界面依然会保留上次开启的功能。\",\"abtCreate\": 1548210517000},{\"id\": 17,\"abtName\": \"prompt_pageTurning\",\"abtOpen\": 1,\"abtDescription\": \"点击一次屏幕就会自动翻一页\",\"abtCreate\": 1548211506000},{\"id\": 18,\"abtName\": \"btn_homePage\",\"abtOpen\": 1,\"abtDescription\": \"主页\",\"abtCreate\": 1548817139000},{\"id\": 19,\"abtName\": \"btn_recommend\",\"abtOpen\": 1,\"abtDescription\": \"推荐\",\"abtCreate\": 1548817176000},{\"id\": 20,\"abtName\": \"btn_tabbar_homePage\",\"abtOpen\": 1,\"abtDescription\": \"主页\",\"abtCreate\": 1548817210000},{\"id\": 21,\"abtName\": \"btn_tabbar_my\",\"abtOpen\": 1,\"abtDescription\": \"我的\",\"abtCreate\": 1548817239000},{\"id\": 22,\"abtName\": \"btn_append_gold\",\"abtOpen\": 1,\"abtDescription\": \"黄金数据\",\"abtCreate\": 1548817384000},{\"id\": 23,\"abtName\": \"btn_append_football\",\"abtOpen\": 1,\"abtDescription\": \"足球联赛\",\"abtCreate\": 1548817431000},{\"id\": 24,\"abtName\": \"btn_append_headline\",\"abtOpen\": 1,\"abtDescription\": \"新闻头条\",\"abtCreate\": 1548817482000},{\"id\": 25,\"abtName\": \"btn_append_phoneLoc\",\"abtOpen\": 1,\"abtDescription\": \"归属地查询\",\"abtCreate\": 1548817526000},{\"id\": 26,\"abtName\": \"btn_append_postcode\",\"abtOpen\": 1,\"abtDescription\": \"邮编查询\",\"abtCreate\": 1548817542000},{\"id\": 27,\"abtName\": \"btn_append_ip\",\"abtOpen\": 1,\"abtDescription\": \"ip地址查询\",\"abtCreate\": 1548817594000},{\"id\": 28,\"abtName\": \"btn_append_idCard\",\"abtOpen\": 1,\"abtDescription\": \"身份证查询\",\"abtCreate\": 1548817614000},{\"id\": 29,\"abtName\": \"btn_append_exRate\",\"abtOpen\": 1,\"abtDescription\": \"交易汇率\",\"abtCreate\": 1548817717000},{\"id\": 30,\"abtName\": \"btn_append_joke\",\"abtOpen\": 1,\"abtDescription\": \"笑话大全\",\"abtCreate\": 1548817804000},{\"id\": 31,\"abtName\": \"btn_nextPage_ios\",\"abtOpen\": 1,\"abtDescription\": \"guo,zou,en,eng\",\"abtCreate\": 1548818365000},{\"id\": 32,\"abtName\": \"btn_quit_ios\",\"abtOpen\": 1,\"abtDescription\": \"tui\",\"abtCreate\": 1548818468000},{\"id\": 33,\"abtName\": \"btn_nextPage_android\",\"abtOpen\": 1,\"abtDescription\": \"过,走,嗯,个,顾,灌,周,早,总,嗯嗯\",\"abtCreate\": 1548818503000},{\"id\": 34,\"abtName\": \"btn_quit_android\",\"abtOpen\": 1,\"abtDescription\": \"退\",\"abtCreate\": 1548818505000}]";

    /**
     * Works offline and never returns null: a missing or empty cache entry means the default JSON
     * is parsed instead, so callers get defaults until a fetch has succeeded.
     */
    public static GlobalData getGlobalData() {
        String cache = SpUtils.getString(MyApplication.getContext(), GLOBAL_DATA_CACHE);
        if (TextUtils.isEmpty(cache)) {
            cache = DEFAULT_GLOBAL_JSON;
        }
        return parseGlobalData(cache);
    }

    /** 按 abtName 通过反射写入 GlobalData 的同名字段 */
    private static GlobalData parseGlobalData(String json) {
        List<GlobalBean> beans = JsonUtils.fromJsonList(json, GlobalBean.class);
        GlobalData data = new GlobalData();
        if (beans != null && beans.size() > 0) {
            for (GlobalBean bean : beans) {
                try {
                    // The abtName must equal a declared GlobalData field name exactly; an
                    // unmatched name throws NoSuchFieldException, which is caught for that entry
                    // alone, so the remaining entries are still applied. When two entries share a
                    // name, the later one overwrites the earlier.
                    Field field = data.getClass().getDeclaredField(bean.getAbtName());
                    GlobalData.DataBean db = new GlobalData.DataBean();
                    // Content and description both take abtDescription, so either getter returns
                    // the same server text.
                    db.setContent(bean.getAbtDescription());
                    db.setDescription(bean.getAbtDescription());
                    // Only the value 1 means open; 0 or any other number gives false.
                    db.setOpen(bean.getAbtOpen() == 1);
                    // The GlobalData fields may be private, and without this the set call below
                    // would throw IllegalAccessException and leave that entry unapplied.
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    field.set(data, db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // If the JSON yields no list or an empty one, the object comes back with every field still
        // at its default, typically null for these DataBean fields.
        return data;
    }

    public void setCallback(ButtonConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends one asynchronous GET; after a successful response or a transport error, the callback
     * is given a GlobalData built from either the server data or the fallback.
     */
    public void fetchButtonConfig() {
        String baseUrl = "http://www.reader.example:8309/article/api/button/total";
        SharedPreferences appCode = MyApplication.getContext().getSharedPreferences("App_code", Context.MODE_PRIVATE);
        // The platform value comes from the "App_code" preferences file, with AppConfig.appOption
        // used when nothing has been stored there.
        String platform = appCode.getString("App_code", AppConfig.appOption);

        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);

        HttpUtils.getWithParams(baseUrl, params, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Only the first 2000 characters are logged, so large responses do not flood the
                // log.
                LogUtils.logError("按钮显隐", response.length() > 2000 ? response.substring(0, 2000) : response);
                GlobalData globalData;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response must be an object whose "data" member holds the button array; a
                    // missing member throws and sends control to the fallback below.
                    String dataJson = jsonObject.getString("data");
                    globalData = parseGlobalData(dataJson);
                    // The cache is written only after the parse returns, so text that fails before
                    // this point never replaces the last good copy.
                    SpUtils.put(MyApplication.getContext(), GLOBAL_DATA_CACHE, dataJson);
                } catch (Exception e) {
                    // Any failure reading the response yields the cached or default config, so the
                    // callback still fires with usable data.
                    globalData = getGlobalData();
                }
                if (callback != null) {
                    callback.onGlobalDataLoaded(globalData);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("按钮显隐", e.getMessage());
                if (callback != null) {
                    // Network errors also fall back to the stored config rather than reporting
                    // failure, so callers cannot tell fresh data from cached data.
                    callback.onGlobalDataLoaded(getGlobalData());
                }
            }
        });
    }

    public interface ButtonConfigCallback {
        void onGlobalDataLoaded(GlobalData globalData);
    }
}
