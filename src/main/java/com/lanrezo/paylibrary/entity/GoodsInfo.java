/*
 * Plain bean for the goods and payment-option data that GoodsLoader parses from the goods response
 * with JsonUtils.parseObject; it holds no logic, and every field is a String or nullable wrapper
 * that stays null when the response omits it.
 */
package com.lanrezo.paylibrary.entity;

public class GoodsInfo {

    private String description;
    private Integer goodsId;
    private String goodsName;
    private Double price;
    private String priceDes;
    /**
     * GoodsLoader copies this value into shared preferences under the key wxappid, where
     * OrderCreator later reads it for its request header.
     */
    private String wxAppId;

    public String getDescription() {
        return description;
    }

    public Integer getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public Double getPrice() {
        return price;
    }

    public String getPriceDes() {
        return priceDes;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public Boolean get微信() {
        return 微信;
    }

    public Boolean get支付宝() {
        return 支付宝;
    }

    /**
     * Wrapper Booleans, so unset values read back as null and must be checked before unboxing.
     */
    private Boolean 微信;
    private Boolean 支付宝;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceDes(String priceDes) {
        this.priceDes = priceDes;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void set微信(Boolean 微信) {
        this.微信 = 微信;
    }

    public void set支付宝(Boolean 支付宝) {
        this.支付宝 = 支付宝;
    }
}
