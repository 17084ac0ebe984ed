package com.torsanor.postgraduate.bean;

/**
 * A chosen city, carried by ChooseCityEvent.
 */
public class ChooseCityBean {
}
