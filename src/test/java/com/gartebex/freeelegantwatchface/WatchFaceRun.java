/*
 * Drives one engine by hand in the order the watch system would, lets the looper run its ticks and
 * frames, then picks hue 3 on the settings screen, and prints a per-name summary of the Native
 * record instead of asserting anything.
 */
package com.gartebex.freeelegantwatchface;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.os.Looper;
import android.preference.ListPreference;
import android.support.wearable.watchface.Gles2WatchFaceService;
import android.view.MotionEvent;
import android.view.WindowInsets;

import com.tmestudios.livewallpaper.Native;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** The start: does the watch system's part for the watch face, then picks a hue on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceRun {

    @Test
    public void run() throws Exception {
        TiltWatchFaceService service = Robolectric.setupService(TiltWatchFaceService.class);
        // The stub framework never creates or drives engines, so each engine callback here is
        // called directly.
        Gles2WatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(null);
        // Round screen with a 30 stable inset at the bottom.
        WindowInsets.Builder insets = new WindowInsets.Builder().setStableInsets(Insets.of(0, 0, 0, 30));
        ReflectionHelpers.callInstanceMethod(insets, "setRound", ClassParameter.from(boolean.class, true));
        engine.onApplyWindowInsets(insets.build());
        engine.onGlContextCreated();
        engine.onGlSurfaceCreated(320, 320);
        engine.onVisibilityChanged(true);
        // Three seconds of ticks and frames while visible and interactive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 100, 0));
        engine.onAmbientModeChanged(true);
        engine.onTimeTick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        WallpaperSettingsActivity settings = Robolectric.setupActivity(WallpaperSettingsActivity.class);
        ((ListPreference) settings.findPreference(settings.getString(R.string.key_hue))).setValue("3");
        // Polls up to 500 times 10 ms until the picked hue reaches the renderer.
        for (int i = 0; i < 500 && !Native.calls.contains("sendHue[3]"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Map<String, String> last = new LinkedHashMap<>();
        Map<String, Integer> count = new LinkedHashMap<>();
        for (String call : Native.calls) {
            // The name is the text before '[', which Arrays.toString puts in each recorded entry;
            // "setCurrentTime[10, 2, 7]" counts under setCurrentTime. last keeps each name's
            // newest call and count its total, in first-seen order.
            String name = call.substring(0, call.indexOf('['));
            last.put(name, call);
            count.merge(name, 1, Integer::sum);
        }
        System.out.println("The renderer received (count x last call):");
        // Each line gives the count, " x ", then the newest call of that name.
        last.forEach((name, call) -> System.out.println("  " + count.get(name) + " x " + call));
    }
}
