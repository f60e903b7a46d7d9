package co.obdetro.latincab;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import co.obdetro.latincab.network.ApiClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Base of the tests: a MockWebServer plays the API server (ApiClient reads api.url once).
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    static final MockWebServer server = new MockWebServer();

    static {
        try {
            server.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.url", server.url("/").toString());
    }

    @Before
    public void resetServer() throws InterruptedException {
        server.setDispatcher(new QueueDispatcher());
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) ;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("VIAJANDOVIP_REF", Context.MODE_PRIVATE);
    }

    static void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    static void serverError() {
        server.enqueue(new MockResponse().setResponseCode(500));
    }

    // The form body of the next call the app made
    static String sent() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
    }

    // Waits for the app's calls to end, then runs their callbacks on the main thread
    static void settle() throws InterruptedException {
        OkHttpClient client = (OkHttpClient) ApiClient.getRetrofit().callFactory();
        for (int i = 0; i < 500 && client.dispatcher().runningCallsCount() > 0; i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
