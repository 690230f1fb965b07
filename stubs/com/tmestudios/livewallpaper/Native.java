// Stand-in for the JNI bridge to the native GL renderer, which is not rebuilt here: each call is
// recorded in `calls` as "name[arguments]", so a run can show what the renderer was told.
package com.tmestudios.livewallpaper;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Native {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /**
     * Arrays.toString adds the brackets and separators: record("onSurfaceChanged", 0, 320, 290)
     * gives "onSurfaceChanged[0, 320, 290]", the form the tests match.
     */
    private static void record(String name, Object... args) {
        calls.add(name + Arrays.toString(args));
    }

    public static void setAssetManager(AssetManager assets) { record("setAssetManager", assets); }
    public static void addClocks(boolean isRound) { record("addClocks", isRound); }
    public static void setCurrentTime(int h, int m, int s) { record("setCurrentTime", h, m, s); }
    public static void createEngine(int id) { record("createEngine", id); }
    public static void onOffsetsChanged(int id, float offset, boolean preview) { record("onOffsetsChanged", id, offset, preview); }
    public static void onInsetsChanged(int id, int left, int top, int right, int bottom) { record("onInsetsChanged", id, left, top, right, bottom); }
    public static void onSurfaceCreated(int id) { record("onSurfaceCreated", id); }
    public static void onSurfaceChanged(int id, int width, int height) { record("onSurfaceChanged", id, width, height); }
    public static void onSurfaceDraw(int id, boolean ambient) { record("onSurfaceDraw", id, ambient); }
    public static void onVisibilityChanged(int id, boolean visible) { record("onVisibilityChanged", id, visible); }
    public static void onSurfaceTap(int id, float x, float y) { record("onSurfaceTap", id, x, y); }
    public static void onSurfaceActionMove(int id, float x, float y) { record("onSurfaceActionMove", id, x, y); }
    public static void onSurfaceActionUp(int id, float x, float y) { record("onSurfaceActionUp", id, x, y); }
    public static void sendHue(int hueIdx) { record("sendHue", hueIdx); }
}
