// Stand-in for the Wear watch-face framework's style (not served by any registry here): it only
// lets the service build a style; the watch system that would read it is not rebuilt.
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    public static class Builder {
        public Builder(Service service) {}
        /**
         * Setters ignore their arguments; the real Builder keeps them.
         */
        public Builder setCardPeekMode(int mode) { return this; }
        public Builder setBackgroundVisibility(int visibility) { return this; }
        public Builder setStatusBarGravity(int gravity) { return this; }
        public Builder setHotwordIndicatorGravity(int gravity) { return this; }
        public Builder setShowSystemUiTime(boolean show) { return this; }
        public WatchFaceStyle build() { return new WatchFaceStyle(); }
    }
}
