package com.torsanor.postgraduate.event;

/**
 * 微信支付成功
 */
public class WXPaySuccessEvent
{
}
