/*
 * Fields of one goods, named as the server's keys. GoodInfoBean, MyCourseBean and
 * HomeBean.GoodsInfoBean extend it, so a field added here reaches all of them.
 */
package com.torsanor.postgraduate.bean;

/**
 * A goods (course package) of the goods list.
 */
public class GoodBean {
    private String goods_id;
    private String goods_name;
    private String images;
    /**
     * The price stays a string from the server; ClassTestAdapter compares it to "0.00" to decide
     * whether to show 免费.
     */
    private String speak_precise_discount_price;
    private int count;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getImages() {
        return images;
    }

    public String getSpeak_precise_discount_price() {
        return speak_precise_discount_price;
    }

    public int getCount() {
        return count;
    }
}
