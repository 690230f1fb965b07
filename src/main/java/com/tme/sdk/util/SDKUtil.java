package com.tme.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import java.util.Arrays;
import java.util.Locale;

public class SDKUtil {

    /**
     * Every method below dereferences this, so each one throws NullPointerException until init has
     * run.
     */
    private static Context context;

    /** Hands SDKUtil the app's context; called where the app starts. */
    public static void init(Context appContext) {
        // Kept as the application context, so this static field never holds on to an Activity.
        context = appContext.getApplicationContext();
    }

    /**
     * Returns the entry at the value's place in the two arrays and puts the value into newValue.
     * A value that isn't in the list gives the first value and its entry.
     */
    public static String getEntryFor(String value, int listValuesId, int listEntriesId, StringWrapper newValue) {
        Resources res = context.getResources();
        String[] values = res.getStringArray(listValuesId);
        // indexOf gives -1 for a missing value and max lifts it to 0. An empty values array throws
        // here, and the entries array must be at least as long as values.
        int idx = Math.max(0, Arrays.asList(values).indexOf(value));
        newValue.setValue(values[idx]);
        return res.getStringArray(listEntriesId)[idx];
    }

    /** The string as the US English resources give it, whatever the device's language. */
    public static String getStringUS(int resId) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.US);
        // The copied configuration only affects this new context; the app's own context keeps the
        // device locale.
        return context.createConfigurationContext(config).getString(resId);
    }

    public static void openThemeURL() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Required because the start comes from the application context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getStoreULR4ThisApp() {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
