/*
 * Holds a fixed set of named entries, each a DataBean carrying a content string, a description and
 * an open flag. Every entry has a plain getter and setter with no checks, so an entry is null
 * until its setter runs. A caller must null-check both the entry and its Boolean open before
 * unboxing. The nested DataBean is static, so it can be built and filled without a GlobalData
 * instance.
 */
package com.lanrezo.baselibrary.entity.custom;

public class GlobalData {

    /**
     * Each field is an independent entry. Setters store the caller's reference as given, so later
     * changes to that DataBean show through the getter, and setting one entry never touches
     * another.
     */
    private DataBean btn_append_exRate;
    private DataBean btn_append_football;
    private DataBean btn_append_gold;
    private DataBean btn_append_headline;
    private DataBean btn_append_idCard;
    private DataBean btn_append_ip;
    private DataBean btn_append_joke;
    private DataBean btn_append_phoneLoc;
    private DataBean btn_append_postcode;
    private DataBean btn_auto;
    private DataBean btn_copyright;
    private DataBean btn_correlation;
    private DataBean btn_feedback;
    private DataBean btn_homePage;
    private DataBean btn_imagArticle;
    /**
     * The _android and _ios entries are separate fields. Nothing here chooses between them, so the
     * caller reads the one it needs.
     */
    private DataBean btn_nextPage_android;
    private DataBean btn_nextPage_ios;
    private DataBean btn_quit_android;
    private DataBean btn_quit_ios;
    private DataBean btn_recommend;
    private DataBean btn_tabbar_homePage;
    private DataBean btn_tabbar_my;
    private DataBean btn_type;
    private DataBean btn_useExplain;
    private DataBean btn_voice;
    /**
     * The content_ entries have no link here to the btn_ entries with matching suffixes; each
     * holds its own values.
     */
    private DataBean content_copyright;
    private DataBean content_useExplain;
    private DataBean custom_action;
    private DataBean custom_but;
    private DataBean customer_pattern;
    private DataBean pay_record_but;
    private DataBean pay_window;
    private DataBean prompt_pageTurning;
    private DataBean refund_but;
    private DataBean view_pattern;

    /**
     * Getters return the stored reference directly, and return null for an entry that was never
     * set.
     */
    public DataBean getBtn_append_exRate() {
        return btn_append_exRate;
    }

    public DataBean getBtn_append_football() {
        return btn_append_football;
    }

    public DataBean getBtn_append_gold() {
        return btn_append_gold;
    }

    public DataBean getBtn_append_headline() {
        return btn_append_headline;
    }

    public DataBean getBtn_append_idCard() {
        return btn_append_idCard;
    }

    public DataBean getBtn_append_ip() {
        return btn_append_ip;
    }

    public DataBean getBtn_append_joke() {
        return btn_append_joke;
    }

    public DataBean getBtn_append_phoneLoc() {
        return btn_append_phoneLoc;
    }

    public DataBean getBtn_append_postcode() {
        return btn_append_postcode;
    }

    public DataBean getBtn_auto() {
        return btn_auto;
    }

    public DataBean getBtn_copyright() {
        return btn_copyright;
    }

    public DataBean getBtn_correlation() {
        return btn_correlation;
    }

    public DataBean getBtn_feedback() {
        return btn_feedback;
    }

    public DataBean getBtn_homePage() {
        return btn_homePage;
    }

    public DataBean getBtn_imagArticle() {
        return btn_imagArticle;
    }

    public DataBean getBtn_nextPage_android() {
        return btn_nextPage_android;
    }

    public DataBean getBtn_nextPage_ios() {
        return btn_nextPage_ios;
    }

    public DataBean getBtn_quit_android() {
        return btn_quit_android;
    }

    public DataBean getBtn_quit_ios() {
        return btn_quit_ios;
    }

    public DataBean getBtn_recommend() {
        return btn_recommend;
    }

    public DataBean getBtn_tabbar_homePage() {
        return btn_tabbar_homePage;
    }

    public DataBean getBtn_tabbar_my() {
        return btn_tabbar_my;
    }

    public DataBean getBtn_type() {
        return btn_type;
    }

    public DataBean getBtn_useExplain() {
        return btn_useExplain;
    }

    public DataBean getBtn_voice() {
        return btn_voice;
    }

    public DataBean getContent_copyright() {
        return content_copyright;
    }

    public DataBean getContent_useExplain() {
        return content_useExplain;
    }

    public DataBean getCustom_action() {
        return custom_action;
    }

    public DataBean getCustom_but() {
        return custom_but;
    }

    public DataBean getCustomer_pattern() {
        return customer_pattern;
    }

    public DataBean getPay_record_but() {
        return pay_record_but;
    }

    public DataBean getPay_window() {
        return pay_window;
    }

    public DataBean getPrompt_pageTurning() {
        return prompt_pageTurning;
    }

    public DataBean getRefund_but() {
        return refund_but;
    }

    public DataBean getView_pattern() {
        return view_pattern;
    }

    /**
     * Setters accept null, which clears only that entry.
     */
    public void setBtn_append_exRate(DataBean btn_append_exRate) {
        this.btn_append_exRate = btn_append_exRate;
    }

    public void setBtn_append_football(DataBean btn_append_football) {
        this.btn_append_football = btn_append_football;
    }

    public void setBtn_append_gold(DataBean btn_append_gold) {
        this.btn_append_gold = btn_append_gold;
    }

    public void setBtn_append_headline(DataBean btn_append_headline) {
        this.btn_append_headline = btn_append_headline;
    }

    public void setBtn_append_idCard(DataBean btn_append_idCard) {
        this.btn_append_idCard = btn_append_idCard;
    }

    public void setBtn_append_ip(DataBean btn_append_ip) {
        this.btn_append_ip = btn_append_ip;
    }

    public void setBtn_append_joke(DataBean btn_append_joke) {
        this.btn_append_joke = btn_append_joke;
    }

    public void setBtn_append_phoneLoc(DataBean btn_append_phoneLoc) {
        this.btn_append_phoneLoc = btn_append_phoneLoc;
    }

    public void setBtn_append_postcode(DataBean btn_append_postcode) {
        this.btn_append_postcode = btn_append_postcode;
    }

    public void setBtn_auto(DataBean btn_auto) {
        this.btn_auto = btn_auto;
    }

    public void setBtn_copyright(DataBean btn_copyright) {
        this.btn_copyright = btn_copyright;
    }

    public void setBtn_correlation(DataBean btn_correlation) {
        this.btn_correlation = btn_correlation;
    }

    public void setBtn_feedback(DataBean btn_feedback) {
        this.btn_feedback = btn_feedback;
    }

    public void setBtn_homePage(DataBean btn_homePage) {
        this.btn_homePage = btn_homePage;
    }

    public void setBtn_imagArticle(DataBean btn_imagArticle) {
        this.btn_imagArticle = btn_imagArticle;
    }

    public void setBtn_nextPage_android(DataBean btn_nextPage_android) {
        this.btn_nextPage_android = btn_nextPage_android;
    }

    public void setBtn_nextPage_ios(DataBean btn_nextPage_ios) {
        this.btn_nextPage_ios = btn_nextPage_ios;
    }

    public void setBtn_quit_android(DataBean btn_quit_android) {
        this.btn_quit_android = btn_quit_android;
    }

    public void setBtn_quit_ios(DataBean btn_quit_ios) {
        this.btn_quit_ios = btn_quit_ios;
    }

    public void setBtn_recommend(DataBean btn_recommend) {
        this.btn_recommend = btn_recommend;
    }

    public void setBtn_tabbar_homePage(DataBean btn_tabbar_homePage) {
        this.btn_tabbar_homePage = btn_tabbar_homePage;
    }

    public void setBtn_tabbar_my(DataBean btn_tabbar_my) {
        this.btn_tabbar_my = btn_tabbar_my;
    }

    public void setBtn_type(DataBean btn_type) {
        this.btn_type = btn_type;
    }

    public void setBtn_useExplain(DataBean btn_useExplain) {
        this.btn_useExplain = btn_useExplain;
    }

    public void setBtn_voice(DataBean btn_voice) {
        this.btn_voice = btn_voice;
    }

    public void setContent_copyright(DataBean content_copyright) {
        this.content_copyright = content_copyright;
    }

    public void setContent_useExplain(DataBean content_useExplain) {
        this.content_useExplain = content_useExplain;
    }

    public void setCustom_action(DataBean custom_action) {
        this.custom_action = custom_action;
    }

    public void setCustom_but(DataBean custom_but) {
        this.custom_but = custom_but;
    }

    public void setCustomer_pattern(DataBean customer_pattern) {
        this.customer_pattern = customer_pattern;
    }

    public void setPay_record_but(DataBean pay_record_but) {
        this.pay_record_but = pay_record_but;
    }

    public void setPay_window(DataBean pay_window) {
        this.pay_window = pay_window;
    }

    public void setPrompt_pageTurning(DataBean prompt_pageTurning) {
        this.prompt_pageTurning = prompt_pageTurning;
    }

    public void setRefund_but(DataBean refund_but) {
        this.refund_but = refund_but;
    }

    public void setView_pattern(DataBean view_pattern) {
        this.view_pattern = view_pattern;
    }

    /**
     * Values of one entry. All three fields start null, so a test such as if (entry.getOpen())
     * throws NullPointerException when open was never set.
     */
    public static class DataBean {

        private String content;
        private String description;
        /**
         * Boxed, so an unset value (null) stays distinct from false.
         */
        private Boolean open;

        public String getContent() {
            return content;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Returns the value as stored. Boolean.TRUE.equals(getOpen()) treats both null and false
         * as off without unboxing.
         */
        public Boolean getOpen() {
            return open;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Passing null returns the entry to its unset state.
         */
        public void setOpen(Boolean open) {
            this.open = open;
        }
    }
}
