// Replacement for Google Play services' Wearable entry point: one data layer in this process
// stands for both the phone and the watch.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
}
