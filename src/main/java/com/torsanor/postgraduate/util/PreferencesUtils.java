/*
 * Every read and write goes to the same private preferences file named by Constants.SP_NAME.
 */
package com.torsanor.postgraduate.util;

import android.content.Context;

/**
 * Strings kept in the app's SharedPreferences.
 */
public class PreferencesUtils {

    public static String getSharePreStr(Context context, String key) {
        // A key never written reads back as "", so it cannot be told apart from a stored empty
        // value.
        return context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putSharePre(Context context, String key, String value) {
        // apply() returns at once and writes to disk in the background; later reads already see
        // the new value.
        context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
