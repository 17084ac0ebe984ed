package com.torsanor.postgraduate.bean;

import java.util.List;

/**
 * One page of the goods list.
 */
public class ClassGoodBean {
    private List<GoodBean> goods_info;

    public List<GoodBean> getGoods_info() {
        return goods_info;
    }
}
