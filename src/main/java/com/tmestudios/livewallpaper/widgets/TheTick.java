/*
 * Drives a repeating one-second tick. The constructor fires the first tick before returning, so
 * the callback must be ready by then. Each tick reads the local time, hands it over, and reposts
 * itself on the main-thread handler tagged with this instance. teardown removes only that
 * instance's posts.
 */
package com.tmestudios.livewallpaper.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

/**
 * Calls its callback with the local time once a second on the main thread until torn down.
 */
public class TheTick {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final TheTickCallback callback;

    public TheTick(Context context, TheTickCallback callback) {
        this.callback = callback;
        tick();
    }

    private void tick() {
        SimplyfiedTime st = getCurrentTime();
        callback.onTick(st.h, st.m, st.s);
        // The next tick is timed 1000 ms from when this one runs, not from wall-clock second
        // boundaries.
        handler.postDelayed(this::tick, this, 1000);
    }

    public void teardown(Context context) {
        handler.removeCallbacksAndMessages(this);
    }

    public static SimplyfiedTime getCurrentTime() {
        Calendar now = Calendar.getInstance();
        SimplyfiedTime st = new SimplyfiedTime();
        st.h = now.get(Calendar.HOUR_OF_DAY);
        st.m = now.get(Calendar.MINUTE);
        st.s = now.get(Calendar.SECOND);
        return st;
    }
}
