/*
 * Gives PollingService the driverLocations call and wraps each raw reply in a broadcast whose
 * "data" extra holds the JSON text. MainActivityTest sends the same action straight to
 * MainActivity.
 */
package co.obdetro.latincab.services;

import android.content.Intent;

import co.obdetro.latincab.network.ApiClient;
import co.obdetro.latincab.network.ApiService;
import okhttp3.ResponseBody;
import retrofit2.Call;

// Ubicación de los conductores en línea
public class DriverLocationsService extends PollingService {
    @Override
    Call<ResponseBody> call() {
        return ApiClient.getRetrofit().create(ApiService.class).driverLocations();
    }

    @Override
    Intent broadcast(String json) {
        return new Intent("co.obdetro.viajandivip.BROADCAST").putExtra("data", json);
    }
}
