package com.tmestudios.livewallpaper;

import android.content.Context;

import com.gartebex.freeelegantwatchface.R;

public class Utils {

    /** Hands the stored settings (the hue) to the native renderer. */
    public static void sendSettingsToNative(Context context) {
        // The default comes from a resource, so a missing key still parses.
        String hue = context.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE)
                .getString(context.getString(R.string.key_hue), context.getString(R.string.hue_default));
        // A stored hue that isn't a whole number throws NumberFormatException here.
        Native.sendHue(Integer.parseInt(hue));
    }
}
