package com.torsanor.postgraduate.bean;

/**
 * The start image and the link it opens.
 */
public class StartPageDooBean {
    private String az_images;
    private String az_link;

    public String getAz_images() {
        return az_images;
    }

    public String getAz_link() {
        return az_link;
    }
}
