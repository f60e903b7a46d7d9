/*
 * Holds the passenger on a waiting screen after a ride request, until a driver accepts it, the
 * driver cancels it, or the passenger cancels it. onCreate starts a one-minute countdown and
 * StatusRequestService, passing the request id from the launching intent's extras. The service's
 * broadcasts arrive at statusReceiver, which is registered only between onResume and onPause. An
 * accept opens RideActivity and a driver cancel returns to MainActivity. The cancel button and the
 * countdown's end both call cancelRequest. Every exit path stops the service and the timer before
 * finishing, and back presses are ignored.
 */
package co.obdetro.latincab;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;

import co.obdetro.latincab.model.ApiResponse;
import co.obdetro.latincab.network.ApiClient;
import co.obdetro.latincab.network.ApiService;
import co.obdetro.latincab.services.StatusRequestService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitActivity extends AppCompatActivity {
    SharedPreferences prefs;
    Context context;
    Button cancelButton;
    CountDownTimer timer;
    /**
     * Counts timer ticks and appears only in the tick log line.
     */
    int tickCount = 0;

    ProgressDialog progressDialog;

    Intent serviceIntent;

    Bundle extras;

    /**
     * The broadcast carries the request status as a JSON array string in the "json" extra, and
     * only its first element is read.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String json = intent.getStringExtra("json");

            // An empty string means no status yet, and nothing happens; the activity keeps waiting
            // for the next broadcast.
            if (!json.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // An empty array or a missing key throws JSONException here or below, and the
                    // catch block then ignores that broadcast.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    // Status "1" means a driver accepted. The service and the countdown stop
                    // first, so no later broadcast or timeout acts on an activity that is
                    // finishing.
                    if (jsonObject.getString("accept").equals("1")) {
                        stopService(serviceIntent);
                        timer.cancel();

                        Intent intent2 = new Intent(WaitActivity.this.context, RideActivity.class);

                        // Copies the request id, both locations and the start coordinates from the
                        // launching extras, and adds the driver's name, phone and plate from the
                        // JSON.
                        Bundle bundle = new Bundle();

                        bundle.putString("id", extras.getString("id"));
                        bundle.putString("location_start", extras.getString("location_start"));
                        bundle.putString("location_end", extras.getString("location_end"));
                        bundle.putString("name_driver", jsonObject.getString("name_driver"));
                        bundle.putString("phone_driver", jsonObject.getString("phone_driver"));
                        bundle.putString("plate_car_driver", jsonObject.getString("plate_car_driver"));
                        bundle.putString("location_start_latitude", extras.getString("location_start_latitude"));
                        bundle.putString("location_start_longitude", extras.getString("location_start_longitude"));
                        bundle.putString("accept", "1");

                        intent2.putExtras(bundle);

                        startActivity(intent2);

                        finish();

                    } else if (jsonObject.getString("accept").equals("2")) {
                        // Status "2" means the driver cancelled. Any other value is ignored and
                        // waiting continues.
                        stopService(serviceIntent);
                        timer.cancel();

                        Toast.makeText(WaitActivity.this.context, "Servicio cancelado por el conductor", Toast.LENGTH_LONG).show();

                        Intent intent2 = new Intent(WaitActivity.this.context, MainActivity.class);

                        startActivity(intent2);

                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Empty on purpose, so the back button cannot leave the screen. The cancel button, the timeout
     * or a status broadcast are the only ways out.
     */
    @Override
    public void onBackPressed() {

    }

    private void showProgress() {
        if (!this.progressDialog.isShowing())
            this.progressDialog.show();
    }

    private void hideProgress() {
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    /**
     * Asks the server to set the request to status "2". Unlike the button, the timeout path
     * reaches this without a connectivity check.
     */
    public void cancelRequest() {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage("Cancelando solicitud...");
        this.progressDialog.setCancelable(false);
        showProgress();

        ApiClient.getRetrofit().create(ApiService.class).updateRequestPassenger(
                "2",
                this.extras.getString("id")
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                hideProgress();

                // Only status "1" from the server stops polling and closes the screen. Otherwise
                // the server's message is shown and the activity stays open.
                if (response.body().getStatus().equals("1")) {
                    stopService(serviceIntent);
                    timer.cancel();
                    Toast.makeText(context, "Servicio cancelado por el pasajero", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                // On a network failure the service and timer keep running, so a driver's accept
                // can still arrive.
                hideProgress();

                Toast.makeText(context, "No se pudo conectar con el servidor", Toast.LENGTH_SHORT).show();
                Log.d("onFailure", t.toString());
            }
        });
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wait);

        this.context = this;
        this.prefs = this.context.getSharedPreferences("VIAJANDOVIP_REF", Context.MODE_PRIVATE);
        this.cancelButton = (Button) findViewById(R.id.btnAnular);
        this.extras = getIntent().getExtras();

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    cancelRequest();
                } else {
                    Toast.makeText(getApplicationContext(), "Te has quedado sin conexión a internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancels the request automatically when no driver has accepted it within a minute
        this.timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With a 60000 ms length and a 1000 ms interval, this runs about once a second,
                // roughly 60 times, before onFinish.
                Log.v("Log_tag", "Tick of Progress" + tickCount + millisUntilFinished);
                tickCount++;
            }

            @Override
            public void onFinish() {
                // Reached only when the timer runs out, because every other exit path cancels it
                // first.
                cancelRequest();
            }
        };

        this.timer.start();

        // The service is given the request id so it polls the status of this request.
        this.serviceIntent = new Intent(this.context, StatusRequestService.class);
        this.serviceIntent.putExtra("id", this.extras.getString("id"));
        startService(this.serviceIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here matches the register call in onResume, so the pair stays balanced
        // across every pause and resume. Status broadcasts sent while the screen is paused are not
        // received.
        unregisterReceiver(statusReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(statusReceiver, new IntentFilter("status_request"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
