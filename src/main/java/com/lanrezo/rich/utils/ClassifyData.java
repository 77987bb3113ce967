/*
 * Builds a fresh list of query tiles in a fixed order on every call. The current button config is
 * read once per call, and each tool's entry is passed to add, which decides whether the tile
 * appears and under which label. Closed tools are dropped rather than left blank, so positions in
 * the grid shift.
 */
package com.lanrezo.rich.utils;

import com.lanrezo.baselibrary.entity.custom.GlobalData;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.ppread.R;
import com.lanrezo.rich.bean.SearchClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询工具九宫格的数据。id 决定打开哪个查询页面（见 ClassifyFragment）：
 * 1 黄金数据、2 足球联赛、3 新闻头条、4 手机归属地、5 邮编、6 IP 地址、7 身份证、8 汇率、9 笑话、10 二维码生成。
 * 名称取按钮配置中对应 btn_append_* 的描述，配置关闭的工具不显示；配置中没有的（二维码没有开关）用默认名称并显示。
 */
public class ClassifyData {

    /**
     * These values go into each SearchClassifyBean and must stay in step with whatever reads
     * getClassifyId, because changing one changes the page that a tile opens.
     */
    public static final int GOLD = 1;
    public static final int FOOTBALL = 2;
    public static final int NEWS = 3;
    public static final int PHONE_LOCATION = 4;
    public static final int POSTCODE = 5;
    public static final int IP = 6;
    public static final int ID_CARD = 7;
    public static final int EXCHANGE_RATE = 8;
    public static final int JOKE = 9;
    public static final int QR_CODE = 10;

    public static List<SearchClassifyBean> getClassifyList() {
        // Read once, so every tile in one list reflects the same config; a later change shows up
        // only on the next call.
        GlobalData globalData = ButtonConfigLoader.getGlobalData();
        List<SearchClassifyBean> list = new ArrayList<>();
        add(list, GOLD, "黄金数据", R.drawable.classify_gold, globalData.getBtn_append_gold());
        add(list, FOOTBALL, "足球联赛", R.drawable.classify_football, globalData.getBtn_append_football());
        add(list, NEWS, "新闻头条", R.drawable.classify_news, globalData.getBtn_append_headline());
        add(list, PHONE_LOCATION, "归属地查询", R.drawable.classify_phone, globalData.getBtn_append_phoneLoc());
        add(list, POSTCODE, "邮编查询", R.drawable.classify_postcode, globalData.getBtn_append_postcode());
        add(list, IP, "IP地址查询", R.drawable.classify_ip, globalData.getBtn_append_ip());
        add(list, ID_CARD, "身份证查询", R.drawable.classify_idcard, globalData.getBtn_append_idCard());
        add(list, EXCHANGE_RATE, "交易汇率", R.drawable.classify_exchange, globalData.getBtn_append_exRate());
        add(list, JOKE, "笑话大全", R.drawable.classify_joke, globalData.getBtn_append_joke());
        // A null entry skips every config check in add, so this tile always appears under its
        // default name.
        add(list, QR_CODE, "二维码生成", R.drawable.classify_qrcode, null);
        return list;
    }

    /**
     * A tool whose config entry is closed is left out; one without an entry is shown under its
     * default name.
     */
    private static void add(List<SearchClassifyBean> list, int id, String defaultText, int icon, GlobalData.DataBean config) {
        // Example: open null with description "  " keeps the tile under its default name, since
        // the trimmed text has length 0; open false drops the tile whatever its description; " 黄金
        // " is used untrimmed, spaces included, because only the check trims.
        String text = defaultText;
        if (config != null) {
            // getOpen is a Boolean, and null means no switch, so the tile is shown; unboxing it
            // without the null check would throw.
            if (config.getOpen() != null && !config.getOpen()) {
                return;
            }
            if (config.getDescription() != null && config.getDescription().trim().length() > 0) {
                text = config.getDescription();
            }
        }
        // The list keeps the order of the calls in getClassifyList, with closed tools missing.
        list.add(new SearchClassifyBean(id, text, icon));
    }
}
