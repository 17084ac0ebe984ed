// Stand-in for the Polyv video SDK's PolyvSDKUtil; the Polyv cloud is a host we can't reach, so nothing is fetched.
package com.easefun.polyvsdk;

import android.text.TextUtils;

import org.json.JSONException;

public class PolyvSDKUtil {

    private PolyvSDKUtil() {
    }

    /** Builds a Video from the vid alone; null when the vid is empty. */
    public static Video loadVideoJSON2Video(String vid) throws JSONException {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        return new Video(vid);
    }
}
