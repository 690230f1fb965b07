// Replacement for the Wearable data layer: a put data item gets the URI wear://<node>/<path>, and
// a changed-event with it reaches every added listener on the main thread.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    public PendingResult<Void> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataItem item = new DataItem(Uri.parse("wear://local" + request.path), request.dataMap);
        handler.post(() -> {
            for (DataListener listener : listeners) {
                listener.onDataChanged(new DataEventBuffer(() -> item));
            }
        });
        // await() gives null here; the real call returns a DataItemResult.
        return () -> null;
    }
}
