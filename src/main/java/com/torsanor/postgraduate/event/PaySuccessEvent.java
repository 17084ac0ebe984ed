package com.torsanor.postgraduate.event;

/**
 * 支付成功
 */
public class PaySuccessEvent
{
}
