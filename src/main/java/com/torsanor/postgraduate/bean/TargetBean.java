package com.torsanor.postgraduate.bean;

import java.util.List;

/**
 * The directions, schools and subjects a student picks the exam target from.
 */
public class TargetBean {
    private List<String> apply_direct;
    private List<String> apply_school;
    private List<String> apply_subject;

    public List<String> getApply_direct() {
        return apply_direct;
    }

    public List<String> getApply_school() {
        return apply_school;
    }

    public List<String> getApply_subject() {
        return apply_subject;
    }
}
