/*
 * Each check reads one system property and tests it. Four checks pass when the property is
 * non-empty; Flyme passes when the display id contains "flyme" in any letter case. getProp turns
 * every failure into "", so any check reports false when its property cannot be read.
 */
package com.torsanor.postgraduate.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the phone maker's ROM from the system properties that each ROM sets.
 */
public class RomUtil {

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"));
    }

    public static boolean isFlyme() {
        return getProp("ro.build.display.id").toLowerCase().contains("flyme");
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"));
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getProp("ro.build.version.opporom"));
    }

    public static boolean isVivo() {
        return !TextUtils.isEmpty(getProp("ro.vivo.os.version"));
    }

    private static String getProp(String name) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection; if
            // the class or method is missing, the exception lands in the catch.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
