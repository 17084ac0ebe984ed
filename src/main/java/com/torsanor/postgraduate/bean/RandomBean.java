package com.torsanor.postgraduate.bean;

/**
 * The random code the server binds to a phone number before it sends an SMS code.
 */
public class RandomBean {
    private String randomCode;

    public String getRandomCode() {
        return randomCode;
    }
}
