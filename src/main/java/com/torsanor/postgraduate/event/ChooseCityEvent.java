/*
 * Mutable holder for a single ChooseCityBean. The constructor sets it, and the getter and setter
 * read or replace it later.
 */
package com.torsanor.postgraduate.event;

import com.torsanor.postgraduate.bean.ChooseCityBean;

public class ChooseCityEvent {
    ChooseCityBean chooseCityBean;

    public ChooseCityEvent(ChooseCityBean chooseCityBean) {
        this.chooseCityBean = chooseCityBean;
    }

    public ChooseCityBean getChooseCityBean() {
        return chooseCityBean;
    }

    public void setChooseCityBean(ChooseCityBean chooseCityBean) {
        this.chooseCityBean = chooseCityBean;
    }
}
