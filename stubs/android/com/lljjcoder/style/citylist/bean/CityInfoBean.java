// Stand-in for CityInfoBean of the CityPicker library (com.lljjcoder.style.citylist); only id and name.
package com.lljjcoder.style.citylist.bean;

import java.io.Serializable;

public class CityInfoBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
