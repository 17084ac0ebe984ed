package com.torsanor.postgraduate.bean;

/**
 * The server's answer to every call: a status code, a message and the data.
 */
public class BasicModel<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
