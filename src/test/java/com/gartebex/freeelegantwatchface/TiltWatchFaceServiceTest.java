/*
 * Checks TiltWatchFaceService only through the strings the Native stub records. setUp empties the
 * service's static engines and engineIds lists before making a new service, then empties the
 * record, so each test starts at engine id 0 and sees only its own calls. The clock moves only
 * when idle advances the main looper, which runs ticks, frames and data-layer deliveries.
 */
package com.gartebex.freeelegantwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.os.Looper;
import android.support.wearable.watchface.Gles2WatchFaceService;
import android.view.MotionEvent;
import android.view.WindowInsets;

import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.tmestudios.livewallpaper.Native;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TiltWatchFaceServiceTest {

    private final ServiceController<TiltWatchFaceService> controller = Robolectric.buildService(TiltWatchFaceService.class);
    private TiltWatchFaceService service;

    @Before
    public void setUp() {
        ((List<?>) ReflectionHelpers.getStaticField(TiltWatchFaceService.class, "engines")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(TiltWatchFaceService.class, "engineIds")).clear();
        service = controller.create().get();
        // Emptied after create, so calls made while setUp starts the service count toward no
        // assertion.
        Native.calls.clear();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static List<String> calls(String prefix) {
        // Keeps record order; matching is by prefix, so "onSurface" would also take onSurfaceDraw
        // and onSurfaceTap entries.
        return Native.calls.stream().filter(call -> call.startsWith(prefix)).toList();
    }

    static List<String> last(int n) {
        return Native.calls.subList(Native.calls.size() - n, Native.calls.size());
    }

    private Gles2WatchFaceService.Engine engine() {
        Gles2WatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(null);
        return engine;
    }

    @Test
    public void startInitializesOnceTicksAndListensToTheDataLayer() {
        // Two starts with firstTime set: asset setup happens once, while each start records one
        // time update at once, before any idling.
        ReflectionHelpers.setStaticField(TiltWatchFaceService.class, "firstTime", true);
        Robolectric.setupService(TiltWatchFaceService.class);
        Robolectric.setupService(TiltWatchFaceService.class);
        assertEquals(1, calls("setAssetManager").size());
        assertEquals(2, calls("setCurrentTime").size());
        // Runs what the starts posted before data is put, so the service is listening when put
        // delivers.
        idle(0);

        // Only the "/myapp/myevent" path has its "contents" int sent as the hue; the "/other" put
        // with 2 never reaches sendHue.
        put("/myapp/myevent", 4);
        put("/other", 2);
        assertTrue(Native.calls.contains("sendHue[4]"));
        assertFalse(Native.calls.contains("sendHue[2]"));
    }

    private static void put(String path, int contents) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putInt("contents", contents);
        Wearable.DataApi.putDataItem(null, request.asPutDataRequest()).await();
        idle(0);
    }

    @Test
    public void engineIdsFillAGapAndComeBack() {
        // Ids 0 to 3 go out in order; destroying id 1 frees it, the fifth engine reuses 1, and the
        // sixth gets 4.
        Gles2WatchFaceService.Engine[] engines = {engine(), engine(), engine(), engine()};
        engines[1].onDestroy();
        engine();
        engine();
        assertEquals(List.of("createEngine[0]", "createEngine[1]", "createEngine[2]", "createEngine[3]",
                "createEngine[1]", "createEngine[4]"), calls("createEngine"));
    }

    @Test
    public void setupSendsStoredHueAndSurfaceIsCreatedThenSized() {
        // Stores hue "2" in the file Utils.sendSettingsToNative reads, so the new engine should
        // send 2 rather than the default.
        service.getSharedPreferences("wallpaper_settings", 0).edit().putString("hue", "2").commit();
        Gles2WatchFaceService.Engine engine = engine();
        engine.onGlSurfaceCreated(320, 290);
        // Pins the setup order: id, offsets 0.5 with preview true, the stored hue, then surface
        // creation before its 320 by 290 size.
        assertEquals(List.of("createEngine[0]", "onOffsetsChanged[0, 0.5, true]", "sendHue[2]", "onSurfaceCreated[0]",
                "onSurfaceChanged[0, 320, 290]"), last(5));
    }

    @Test
    public void clocksFollowTheFirstInsetsAndEveryEngineGetsItsInsets() {
        ReflectionHelpers.setStaticField(TiltWatchFaceService.class, "firstTimeClocks", true);
        WindowInsets.Builder round = new WindowInsets.Builder().setStableInsets(Insets.of(1, 2, 3, 4));
        ReflectionHelpers.callInstanceMethod(round, "setRound", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        engine().onApplyWindowInsets(round.build());
        engine().onApplyWindowInsets(new WindowInsets.Builder().build());
        // Only the first insets decide the clocks: the round ones give addClocks[true], the later
        // empty ones add none. Each engine still gets its own stable insets: engine 0 gets 1, 2,
        // 3, 4, engine 1 zeros.
        assertEquals(List.of("addClocks[true]"), calls("addClocks"));
        assertTrue(Native.calls.containsAll(List.of("onInsetsChanged[0, 1, 2, 3, 4]", "onInsetsChanged[1, 0, 0, 0, 0]")));
    }

    @Test
    public void ticksAndFramesRunWhileVisibleAndInteractiveOnly() {
        Gles2WatchFaceService.Engine engine = engine();
        engine.onVisibilityChanged(true);
        idle(2);
        // Three time updates in two seconds means one came without waiting; the stub redraws at
        // most every 16 ms, about 125 frames in two seconds, so over 100 means continuous drawing.
        assertEquals(3, calls("setCurrentTime").size());
        assertTrue(calls("onSurfaceDraw[0, false]").size() > 100);
        assertTrue(Native.calls.contains("onVisibilityChanged[0, true]"));

        // After one settling second, three more must record nothing: ambient stops ticks and
        // frames until onTimeTick brings one update and one ambient draw.
        engine.onAmbientModeChanged(true);
        idle(1);
        Native.calls.clear();
        idle(3);
        assertEquals(0, Native.calls.size());
        engine.onTimeTick();
        idle(1);
        assertEquals(1, calls("setCurrentTime").size());
        assertEquals(List.of("onSurfaceDraw[0, true]"), last(1));

        // Leaving ambient while hidden must not restart anything.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        engine.onAmbientModeChanged(false);
        engine.onVisibilityChanged(false);
        idle(1);
        Native.calls.clear();
        idle(3);
        assertEquals(0, Native.calls.size());
    }

    @Test
    public void touchGoesToTheRendererForEachPointer() {
        Gles2WatchFaceService.Engine engine = engine();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[1].x = 20;
        for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP}) {
            // action | 1 << 8 puts pointer index 1 in the pointer-index bits, yet each action is
            // reported for both pointers, x 10 then x 20, with down as a tap.
            engine.onTouchEvent(MotionEvent.obtain(0, 0, action | 1 << 8, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(List.of("onSurfaceTap[0, 10.0, 0.0]", "onSurfaceTap[0, 20.0, 0.0]", "onSurfaceActionMove[0, 10.0, 0.0]",
                "onSurfaceActionMove[0, 20.0, 0.0]", "onSurfaceActionUp[0, 10.0, 0.0]", "onSurfaceActionUp[0, 20.0, 0.0]"),
                last(6));
    }

    @Test
    public void destroyStopsTheTicks() {
        // With the record emptied after destroy, three seconds must give no setCurrentTime, so
        // destroy cancels the tick.
        controller.destroy();
        Native.calls.clear();
        idle(3);
        assertEquals(0, calls("setCurrentTime").size());
    }
}
