// Stand-in for Play services' GoogleApiClient (no Play services app runs here).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public final Context context;
    ConnectionCallbacks cb;
    boolean connected;

    GoogleApiClient(Context c) { context = c; }

    // Connects: onConnected on the main thread
    public void b() {
        new Handler(Looper.getMainLooper()).post(() -> { connected = true; if (cb != null) cb.onConnected(null); });
    }

    public boolean isConnected() { return connected; }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);
        void onConnectionSuspended(int i);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        final GoogleApiClient g;
        boolean managed;

        public Builder(Context c) { g = new GoogleApiClient(c); }

        public Builder a(FragmentActivity a, OnConnectionFailedListener l) { managed = true; return this; }

        public Builder a(ConnectionCallbacks c) { g.cb = c; return this; }

        public Builder a(Api api) { return this; }

        // A managed client connects after the activity's onCreate returns (b() posts)
        public GoogleApiClient b() {
            if (managed) g.b();
            return g;
        }
    }
}
