// Stand-in for Google Play services' pending result: this replacement's calls finish at once.
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    R await();
}
