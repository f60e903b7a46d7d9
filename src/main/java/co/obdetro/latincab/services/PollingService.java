/*
 * Base for the polling services. A subclass supplies the call to make and the Intent that carries
 * each reply body. The fetch runnable enqueues one call and then reposts itself on the shared
 * handler. Reply bodies are read as strings and passed to sendBroadcast; errors only reach the
 * log.
 */
package co.obdetro.latincab.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Consulta el servidor ahora y cada 5 segundos hasta ser destruido, y difunde cada respuesta
public abstract class PollingService extends Service {
    /**
     * Main-looper handler, so fetch and its reposting run on the UI thread; Retrofit performs the
     * network call itself off that thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    abstract Call<ResponseBody> call();

    abstract Intent broadcast(String json);

    Runnable fetch = new Runnable() {
        @Override
        public void run() {
            call().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // string() reads the whole body once. The interceptor in ApiClient has
                        // already sent non-2xx replies to onFailure.
                        sendBroadcast(broadcast(response.body().string()));
                    } catch (IOException e) {
                        Log.d("onResponse", e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("onFailure", t.toString());
                }
            });
            // Scheduled right after enqueueing, not in the callbacks, so the spacing counts from
            // each call's start and a slow reply can overlap the next call.
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reinicia la consulta sin duplicarla
        handler.removeCallbacks(fetch);
        handler.post(fetch);
        // START_NOT_STICKY: if the system kills the process, the service is not restarted until a
        // new start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Each run schedules only the next one, so removing the pending fetch ends the loop.
        handler.removeCallbacks(fetch);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service, never bound.
        return null;
    }
}
