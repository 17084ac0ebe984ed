package com.torsanor.postgraduate.bean;

/**
 * Days left until the exam with the exam-entrance page, or the agreement pages.
 */
public class DaysBean {
    private String days;
    private String exam_entrance_url;
    private String userRules_url;
    private String privacy_url;

    public String getDays() {
        return days;
    }

    public String getExam_entrance_url() {
        return exam_entrance_url;
    }

    public String getUserRules_url() {
        return userRules_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }
}
