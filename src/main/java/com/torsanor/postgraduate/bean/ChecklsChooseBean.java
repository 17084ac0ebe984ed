package com.torsanor.postgraduate.bean;

/**
 * flag 1: the student has not chosen an exam target yet.
 */
public class ChecklsChooseBean {
    private int flag;

    public int getFlag() {
        return flag;
    }
}
