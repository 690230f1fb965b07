// Replacement for the Wearable data layer's event: the changed data item.
package com.google.android.gms.wearable;

public interface DataEvent {
    DataItem getDataItem();
}
