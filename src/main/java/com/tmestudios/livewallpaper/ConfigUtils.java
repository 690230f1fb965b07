package com.tmestudios.livewallpaper;

import android.content.Context;

public class ConfigUtils {

    /** Gives the native renderer the app's assets, where it loads its textures from. */
    public static void initialize(Context context) {
        Native.setAssetManager(context.getAssets());
    }

    /** Has the native renderer add its clocks in the round or the square layout. */
    public static void addClocks(boolean isRound) {
        // isRound is passed through unchanged; the renderer decides the layout.
        Native.addClocks(isRound);
    }
}
