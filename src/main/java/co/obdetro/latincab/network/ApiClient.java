/*
 * Builds the Retrofit instance that every network call shares, on first use, and hands back the
 * same one afterwards. Its base URL comes from the api.url system property with a loopback
 * default. Bodies are converted with Gson, and an OkHttp interceptor filters every reply before
 * Retrofit sees it.
 */
package co.obdetro.latincab.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import app.converter.gson.GsonConverterFactory;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        // The null check runs on each call; later calls reuse the stored instance with its
        // interceptor and executor.
        if (retrofit == null) {
            // Las respuestas se entregan en el hilo principal
            final Handler handler = new Handler(Looper.getMainLooper());

            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.url", "http://127.0.0.1:8080/"))
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    // Una respuesta HTTP de error llega a onFailure: onResponse siempre tiene cuerpo
                    .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                        okhttp3.Response response = chain.proceed(chain.request());
                        // isSuccessful is false outside 200–299. A 500 reply, for example, becomes
                        // IOException "HTTP 500".
                        if (!response.isSuccessful()) {
                            // Closed before throwing, so the discarded body releases its
                            // connection.
                            response.close();
                            throw new IOException("HTTP " + response.code());
                        }
                        return response;
                    }).build())
                    .callbackExecutor(handler::post)
                    .build();
        }
        return retrofit;
    }
}
