package com.tmestudios.livewallpaper.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

/**
 * Calls its callback with the local time once a second on the main thread. The callback is the
 * token of its ticks, so a new TheTick for the same callback replaces the stream it had.
 */
public class TheTick {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final TheTickCallback callback;

    public TheTick(Context context, TheTickCallback callback) {
        this.callback = callback;
        handler.removeCallbacksAndMessages(callback);
        tick();
    }

    private void tick() {
        SimplyfiedTime st = getCurrentTime();
        callback.onTick(st.h, st.m, st.s);
        handler.postDelayed(this::tick, callback, 1000);
    }

    public void teardown(Context context) {
        handler.removeCallbacksAndMessages(callback);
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
