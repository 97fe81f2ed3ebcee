// Stand-in for Google Play services' GoogleApiClient: connect() signs in at once and tells the
// callbacks onConnected; disconnect() ends that.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static class Builder
    {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) { }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) { callbacks.add(listener); return this; }

        /**
         * The listener is dropped here, so a failed connection is never reported, unlike Play
         * services.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public Builder addApi(Api api) { return this; }

        public Builder addScope(Scope scope) { return this; }

        public Builder setViewForPopups(View view) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(callbacks); }
    }

    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) { this.callbacks = callbacks; }

    public void connect()
    {
        if (connected)
            return;
        connected = true;
        for (ConnectionCallbacks c : callbacks)
            c.onConnected(null);
    }

    public void disconnect() { connected = false; }

    public boolean isConnected() { return connected; }

    /**
     * Always false in this stub, unlike Play services, where it is true while a connect is in
     * progress.
     */
    public boolean isConnecting() { return false; }
}
