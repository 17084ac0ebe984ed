package com.torsanor.postgraduate.bean;

/**
 * The online consultation page.
 */
public class OnlineBean {
    private String link;

    public String getLink() {
        return link;
    }
}
