/*
 * Immutable pair of a GoodInfoNewBean.CourseInfoBean and a class type string. Both are fixed by
 * the constructor and exposed only through getters, with getClassType returning the class_type
 * field.
 */
package com.torsanor.postgraduate.event;

import com.torsanor.postgraduate.bean.GoodInfoNewBean;

public class DirectoryInfoBeanEvent {
    private GoodInfoNewBean.CourseInfoBean directoryInfoBean;
    private String class_type;

    public DirectoryInfoBeanEvent(GoodInfoNewBean.CourseInfoBean directoryInfoBean, String class_type) {
        this.directoryInfoBean = directoryInfoBean;
        this.class_type = class_type;
    }

    public GoodInfoNewBean.CourseInfoBean getDirectoryInfoBean() {
        return directoryInfoBean;
    }

    public String getClassType() {
        return class_type;
    }
}
