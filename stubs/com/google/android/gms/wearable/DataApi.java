/* Stand-in for the Google Play services Wearable data layer: a small in-process replacement, see README. */
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each put item under its path, in this process, and hands a changed event with it to every
 * listener added through a connected client, on the main thread.
 */
public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private static final class Registration {
        final GoogleApiClient client;
        final DataListener listener;

        Registration(GoogleApiClient client, DataListener listener) {
            this.client = client;
            this.listener = listener;
        }
    }

    private final Map<String, DataItem> mItems = new HashMap<>();
    private final List<Registration> mRegistrations = new ArrayList<>();

    DataApi() {
    }

    /**
     * Here a put returns nothing and posts a changed event on every put, even for identical data;
     * Play services returns a PendingResult and reports only actual changes.
     */
    public synchronized void putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item = new DataItem(request.getPath(), request.getDataMap());
        mItems.put(item.getPath(), item);
        final List<Registration> targets = new ArrayList<>(mRegistrations);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Registration registration : targets) {
                    if (registration.client.isConnected() && isRegistered(registration)) {
                        registration.listener.onDataChanged(new DataEventBuffer(
                                Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
                    }
                }
            }
        });
    }

    public synchronized void addListener(GoogleApiClient client, DataListener listener) {
        mRegistrations.add(new Registration(client, listener));
    }

    public synchronized void removeListener(GoogleApiClient client, DataListener listener) {
        for (int i = mRegistrations.size() - 1; i >= 0; i--) {
            Registration registration = mRegistrations.get(i);
            if (registration.client == client && registration.listener == listener) {
                mRegistrations.remove(i);
            }
        }
    }

    private synchronized boolean isRegistered(Registration registration) {
        return mRegistrations.contains(registration);
    }
}
