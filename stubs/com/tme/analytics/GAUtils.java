// Stand-in for the analytics service: it logs each event and sends nothing.
package com.tme.analytics;

import android.util.Log;

public class GAUtils {

    public static void trackEvent(String category, String action, String label, Long value) {
        Log.i("GAUtils", category + "/" + action + "/" + label + "/" + value);
    }
}
