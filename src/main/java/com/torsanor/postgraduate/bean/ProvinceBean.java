/*
 * A province from getAddressInfo, with its column_id and title.
 */
package com.torsanor.postgraduate.bean;

public class ProvinceBean {
    private String column_id;
    private String title;

    public String getColumn_id() {
        return column_id;
    }

    public String getTitle() {
        return title;
    }
}
