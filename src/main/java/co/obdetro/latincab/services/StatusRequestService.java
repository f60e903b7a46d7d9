/*
 * Polls statusRequest for the id given at start and broadcasts each reply under the
 * "status_request" action, with the body in a "json" extra.
 */
package co.obdetro.latincab.services;

import android.content.Intent;

import co.obdetro.latincab.network.ApiClient;
import co.obdetro.latincab.network.ApiService;
import okhttp3.ResponseBody;
import retrofit2.Call;

// Estado de la solicitud con el "id" recibido
public class StatusRequestService extends PollingService {
    String id;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored before super.onStartCommand posts fetch, so the first call already uses it; a
        // later start with another id switches polling to the new id.
        id = intent.getStringExtra("id");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    Call<ResponseBody> call() {
        return ApiClient.getRetrofit().create(ApiService.class).statusRequest(id);
    }

    @Override
    Intent broadcast(String json) {
        return new Intent("status_request").putExtra("json", json);
    }
}
