/* Stand-in for the Google Play services Wearable data layer: a small in-process replacement, see README. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of the in-process data layer. connect() connects at once and calls onConnected.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();
        private final List<Api> mApis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /**
         * These listeners are stored but never called in this stub; Play services calls them when
         * a connection fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks, mFailedListeners, mApis);
        }
    }

    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final List<Api> mApis;
    private boolean mConnected;

    GoogleApiClient(List<ConnectionCallbacks> callbacks,
            List<OnConnectionFailedListener> failedListeners, List<Api> apis) {
        mCallbacks = callbacks;
        mFailedListeners = failedListeners;
        mApis = apis;
    }

    /**
     * Here onConnected runs synchronously, before connect returns; Play services connects in the
     * background and calls back later.
     */
    public void connect() {
        if (mConnected) {
            return;
        }
        mConnected = true;
        for (ConnectionCallbacks callbacks : mCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mConnected = false;
    }
}
