package co.obdetro.latincab.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import co.obdetro.latincab.network.ApiClient;
import co.obdetro.latincab.network.ApiService;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverLocationsService extends Service {
    Handler handler = new Handler(Looper.getMainLooper());

    // Consulta la ubicación de los conductores cada 5 segundos
    Runnable fetch = new Runnable() {
        @Override
        public void run() {
            ApiClient.getRetrofit().create(ApiService.class).driverLocations().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            sendBroadcast(new Intent("co.obdetro.viajandivip.BROADCAST").putExtra("data", response.body().string()));
                        } else {
                            Log.d("onResponse", "HTTP " + response.code());
                        }
                    } catch (IOException e) {
                        Log.d("onResponse", e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("onFailure", t.toString());
                }
            });
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reinicia la consulta sin duplicarla
        handler.removeCallbacks(fetch);
        handler.post(fetch);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(fetch);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
