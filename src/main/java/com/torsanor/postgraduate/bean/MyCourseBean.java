package com.torsanor.postgraduate.bean;

/**
 * A goods the student has, with the lesson last viewed.
 */
public class MyCourseBean extends GoodBean {
    private int already_view_percent;
    private String directory_name;

    public int getAlready_view_percent() {
        return already_view_percent;
    }

    public String getDirectory_name() {
        return directory_name;
    }
}
