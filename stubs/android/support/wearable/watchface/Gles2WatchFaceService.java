// Stand-in for the Wear watch-face framework's GL service (not served by any registry here). The
// watch system that drives an engine is not rebuilt; the engine keeps the visibility and ambient
// state reported to it, and invalidate() schedules one onDraw() about a frame later.
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class Gles2WatchFaceService extends Service {

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, unlike the real service, whose onBind hands the system a binder to drive
        // its engines.
        return null;
    }

    public class Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable draw = this::onDraw;
        private boolean visible, ambient, destroyed;

        public void onCreate(SurfaceHolder surfaceHolder) {}
        public void onApplyWindowInsets(WindowInsets insets) {}
        public void onGlContextCreated() {}
        public void onGlSurfaceCreated(int width, int height) {}
        public void onTimeTick() {}
        public void onDraw() {}
        public void onTouchEvent(MotionEvent event) {}
        public void setWatchFaceStyle(WatchFaceStyle style) {}
        public void setTouchEventsEnabled(boolean enabled) {}

        public void onDestroy() {
            destroyed = true;
            handler.removeCallbacks(draw);
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public final boolean isVisible() {
            return visible;
        }

        public final boolean isInAmbientMode() {
            return ambient;
        }

        public void invalidate() {
            if (!destroyed && !handler.hasCallbacks(draw)) {
                handler.postDelayed(draw, 16);
            }
        }
    }
}
