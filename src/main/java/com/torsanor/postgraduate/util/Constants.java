package com.torsanor.postgraduate.util;

public class Constants {
    /** The app's SharedPreferences file. */
    public static final String SP_NAME = "postgraduate";
    /** true until the guide has been passed once. */
    public static final String IS_FIRST = "is_first";
    /** The server's code for a call that succeeded. */
    public static final int SUCCESS_CODE = 200;
}
