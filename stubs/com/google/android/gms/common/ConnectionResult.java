// Stand-in for Google Play services' connection result (this replacement never fails to connect).
package com.google.android.gms.common;

public class ConnectionResult {
}
