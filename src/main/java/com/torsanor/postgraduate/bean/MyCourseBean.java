package com.torsanor.postgraduate.bean;

/**
 * A goods the student has, with the lesson last viewed.
 */
public class MyCourseBean {
    private String goods_id;
    private String goods_name;
    private String images;
    private int already_view_percent;
    private String directory_name;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getImages() {
        return images;
    }

    public int getAlready_view_percent() {
        return already_view_percent;
    }

    public String getDirectory_name() {
        return directory_name;
    }
}
