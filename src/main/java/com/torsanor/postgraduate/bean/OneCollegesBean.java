/*
 * A college returned by getOneColleges for the chosen province: its title, image, the two counts
 * zkcount and bkcount, and the uri of its page.
 */
package com.torsanor.postgraduate.bean;

/**
 * A college of the chosen province with its page.
 */
public class OneCollegesBean {
    private String title;
    private String images;
    private int zkcount;
    private int bkcount;
    private String uri;

    public String getTitle() {
        return title;
    }

    public String getImages() {
        return images;
    }

    public int getZkcount() {
        return zkcount;
    }

    public int getBkcount() {
        return bkcount;
    }

    public String getUri() {
        return uri;
    }
}
