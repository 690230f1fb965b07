// Replacement for the Wearable data layer's event buffer: the events of one change.
package com.google.android.gms.wearable;

import java.util.Arrays;
import java.util.Iterator;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final DataEvent[] events;

    DataEventBuffer(DataEvent... events) {
        this.events = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return Arrays.asList(events).iterator();
    }
}
