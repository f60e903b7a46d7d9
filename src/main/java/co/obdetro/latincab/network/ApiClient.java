package co.obdetro.latincab.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.Executor;

import app.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // Las respuestas se entregan en el hilo principal
            final Handler handler = new Handler(Looper.getMainLooper());

            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.url", "http://127.0.0.1:8080/"))
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
