/*
 * Bean for one payment record; RecordLoader builds a list of these with JsonUtils.fromJsonList
 * from the lists value of the record response, and the class only stores and returns the values.
 */
package com.lanrezo.paylibrary.entity;

public class PayRecordEntity {

    /**
     * Every field is a String or wrapper, so a value absent from the JSON stays null; createTime
     * (Long) and price (Float) need a null check before unboxing.
     */
    private Long createTime;
    private String des;
    private String orderId;
    private String phone;
    private Float price;
    private String tradeId;
    private String type;


    public Long getCreateTime() {
        return createTime;
    }

    public String getDes() {
        return des;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhone() {
        return phone;
    }

    public Float getPrice() {
        return price;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getType() {
        return type;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
