package com.torsanor.postgraduate.event;

/**
 * 下载完成
 */
public class DownLoadFinshEvent
{
}
