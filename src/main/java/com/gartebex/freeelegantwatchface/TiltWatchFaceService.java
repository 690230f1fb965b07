/*
 * Runs a watch face whose drawing, touch handling and state live in native code, driven by the
 * Wear OpenGL ES 2 watch-face lifecycle. Each engine the service creates gets a small integer id,
 * and every Native call carries it so native state is kept per instance; engines and ids sit in
 * static lists, each guarded by its own lock. A TheTick object feeds hour, minute and second into
 * Native while the face is interactive, and onTimeTick supplies the time otherwise. A
 * GoogleApiClient connection registers a data listener that forwards hue indexes received over the
 * Wearable Data API.
 */
package com.gartebex.freeelegantwatchface;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.wearable.watchface.Gles2WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.tmestudios.livewallpaper.ConfigUtils;
import com.tmestudios.livewallpaper.Native;
import com.tmestudios.livewallpaper.Utils;
import com.tmestudios.livewallpaper.widgets.SimplyfiedTime;
import com.tmestudios.livewallpaper.widgets.TheTick;
import com.tmestudios.livewallpaper.widgets.TheTickCallback;

import java.util.ArrayList;

public class TiltWatchFaceService extends Gles2WatchFaceService {

    /**
     * Static, so ConfigUtils.initialize runs once per process even if the service is created
     * again.
     */
    private static boolean firstTime = true;
    /**
     * Also static: clocks are added once, using the screen shape from the first insets any engine
     * receives.
     */
    private static boolean firstTimeClocks = true;
    /**
     * Live engines, used in Engine.onDestroy to find the entry and id to release.
     */
    private static ArrayList<Engine> engines = new ArrayList<>();
    /**
     * Ids currently reserved; an id returns to the pool only when its engine is destroyed.
     */
    private static ArrayList<Integer> engineIds = new ArrayList<>();
    /**
     * Shared by all engines of this service and replaced by registerReceiver, so one engine's
     * visibility or ambient change affects the ticks for all of them.
     */
    private TheTick theTick;

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(firstTime) {
            firstTime = false;
            ConfigUtils.initialize(getApplicationContext());
        }
        theTick = new TheTick(getApplicationContext(), mTheTickCallback);
        // The data listener is added only in onConnected, once this connection is up.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mConnectionFailedListener)
                .addApi(Wearable.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        theTick.teardown(getApplicationContext());
        Wearable.DataApi.removeListener(googleApiClient, mDataListener);
        googleApiClient.disconnect();
    }

    @Override
    public Engine onCreateEngine() {
        // The id is reserved before the engine is built so the constructor can keep it for every
        // Native call.
        int id = getEmptySlot();
        Engine engine = new Engine(id);
        synchronized (engines) {
            engines.add(engine);
            return engine;
        }
    }

    // Reserves a free engine id, or the one after the highest id in use.
    private int getEmptySlot() {
        synchronized (engineIds) {
            int bestId = -1;
            int max = 0;
            for (Integer id : engineIds) {
                if (max < id) {
                    max = id;
                }
            }
            // Keeps the last free id found, so the highest gap wins: with ids {0, 2, 3}, max is 3
            // and the loop picks 1.
            for (int i = 0; i <= max; i++) {
                if (!engineIds.contains(i)) {
                    bestId = i;
                }
            }
            // Reached only when every id from 0 to max is taken, e.g. {0, 1} gives 2; an empty
            // list never gets here, because the loop finds 0 free.
            if (bestId == -1) {
                bestId = max + 1;
            }
            engineIds.add(bestId);
            return bestId;
        }
    }

    private TheTickCallback mTheTickCallback = new TheTickCallback() {
        @Override
        public void onTick(int h, int m, int s) {
            Native.setCurrentTime(h, m, s);
        }
    };

    private class Engine extends Gles2WatchFaceService.Engine {

        int id;

        public Engine(int id) {
            super();
            this.id = id;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            setWatchFaceStyle(new WatchFaceStyle.Builder(TiltWatchFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setStatusBarGravity(Gravity.TOP | Gravity.RIGHT)
                    .setHotwordIndicatorGravity(Gravity.TOP | Gravity.LEFT)
                    .setShowSystemUiTime(false)
                    .build());

            setTouchEventsEnabled(true);

            // The native engine for this id must exist before the offset, insets, surface and draw
            // calls below reach it.
            Native.createEngine(id);
            Native.onOffsetsChanged(id, 0.5f, true);
            Utils.sendSettingsToNative(getApplicationContext());
        }

        @Override
        public void onDestroy() {
            synchronized (engines) {
                int idx = 0;
                for(int i = 0; i < engines.size(); i++) {
                    Engine me = engines.get(i);
                    if(me == this) {
                        idx = i;
                        break;
                    }
                }
                // The cast to Integer makes List.remove drop the id by value rather than by index.
                engineIds.remove((Integer) engines.get(idx).id);
                engines.remove(idx);
            }
            setTouchEventsEnabled(false);
            super.onDestroy();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets){
            super.onApplyWindowInsets(insets);
            if(firstTimeClocks) {
                firstTimeClocks = false;
                ConfigUtils.addClocks(insets.isRound());
            }

            // Sent on every insets change, per engine, unlike the one-time clock setup above.
            Native.onInsetsChanged(id, insets.getStableInsetLeft(), insets.getStableInsetTop(), insets.getStableInsetRight(), insets.getStableInsetBottom());
        }

        @Override
        public void onGlContextCreated() {
            super.onGlContextCreated();
        }

        @Override
        public void onGlSurfaceCreated(int width, int height) {
            super.onGlSurfaceCreated(width, height);

            // Surface creation is reported before its size, in that order, each time the GL
            // surface is created.
            Native.onSurfaceCreated(id);
            Native.onSurfaceChanged(id, width, height);
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            if(inAmbientMode) {
                theTick.teardown(getApplicationContext()); //stop the per-second ticks in ambient
            } else {
                registerReceiver(); //and enable back again
            }
            super.onAmbientModeChanged(inAmbientMode);
            invalidate();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                registerReceiver();
                invalidate();
            } else {
                unregisterReceiver();
            }

            Native.onVisibilityChanged(id, visible);
        }

        private void registerReceiver() {
            // Tearing down first means a repeated register never leaves two TheTick objects
            // running.
            unregisterReceiver();
            theTick = new TheTick(getApplicationContext(), mTheTickCallback);
        }

        private void unregisterReceiver() {
            theTick.teardown(getApplicationContext());
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();

            // In ambient mode the per-second ticks are stopped, so the time is refreshed here
            // before the redraw.
            SimplyfiedTime st = TheTick.getCurrentTime();
            Native.setCurrentTime(st.h, st.m, st.s);

            invalidate();
        }

        @Override
        public void onDraw() {
            super.onDraw();

            Native.onSurfaceDraw(id, isInAmbientMode());

            // Requesting another frame from onDraw keeps redrawing continuously while visible and
            // interactive; in ambient mode frames come only from onTimeTick and mode changes.
            if(isVisible() && !isInAmbientMode()) {
                invalidate();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Every pointer is reported, not just the one that changed.
            for(int i = 0; i < event.getPointerCount(); i++) {
                float x = event.getX(i);
                float y = event.getY(i);

                // The masked action belongs to the whole event, so each pointer is sent with the
                // same action: a move with two fingers down makes two onSurfaceActionMove calls.
                // Any other action, such as a cancel, is ignored.
                switch(event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        Native.onSurfaceTap(id, x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Native.onSurfaceActionMove(id, x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        Native.onSurfaceActionUp(id, x, y);
                        break;
                }
            }
        }
    }

    private GoogleApiClient googleApiClient;

    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks =
            new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle connectionHint) {
                    // Suspension and connection failure are both ignored, so if the connection
                    // never comes up, no hue updates arrive.
                    Wearable.DataApi.addListener(googleApiClient, mDataListener);
                }

                @Override
                public void onConnectionSuspended(int cause) {}
            };

    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {}
            };

    private DataApi.DataListener mDataListener = new DataApi.DataListener() {
        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            for (DataEvent event : dataEvents) {
                // Matches on a substring of the item's URI, so any path containing it is accepted.
                if (event.getDataItem().getUri().toString().contains("/myapp/myevent")) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    // The "contents" integer of the data map is forwarded unchanged as the hue
                    // index.
                    int hueIdx = dataMapItem.getDataMap().getInt("contents");
                    Native.sendHue(hueIdx);
                }
            }
        }
    };

}
