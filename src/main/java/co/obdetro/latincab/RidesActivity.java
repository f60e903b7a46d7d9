/*
 * Lists the logged-in passenger's rides. onCreate wires an empty RideRequestAdapter into a
 * vertical RecyclerView. If a network is available, loadRides posts the saved passenger id and
 * hands the returned rides to the adapter when status is "1"; otherwise the server message or an
 * offline toast is shown. loadRides is called only from onCreate here, so the list loads once per
 * creation of the activity.
 */
package co.obdetro.latincab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import co.obdetro.latincab.adapter.RideRequestAdapter;
import co.obdetro.latincab.model.ApiResponse;
import co.obdetro.latincab.model.Ride;
import co.obdetro.latincab.network.ApiClient;
import co.obdetro.latincab.network.ApiService;

public class RidesActivity extends AppCompatActivity {
    RecyclerView ridesList;
    /**
     * Created with an empty list before any request, so the screen can render at once; setRides
     * later receives the server's list.
     */
    RideRequestAdapter adapter;
    SharedPreferences prefs;
    Context context;
    ProgressDialog progressDialog;

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void loadRides() {
        // A fresh non-cancelable dialog per load; only the callbacks dismiss it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Espera un momento...");
        progressDialog.setCancelable(false);
        showProgress();

        // The id comes from the shared preferences; without a saved id, null is passed.
        ApiClient.getRetrofit().create(ApiService.class).ridesPassenger(prefs.getString("id", null))
                .enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideProgress();
                // Status "1" passes the rides list to the adapter as returned, with no toast. Any
                // other status leaves the list empty and toasts the message.
                if (response.body().getStatus().equals("1"))
                    adapter.setRides(response.body().getRides());
                else
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                hideProgress();
                // Failures, non-2xx replies included, only reach the log, so the list simply stays
                // empty.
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
        setContentView(R.layout.activity_rides);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        prefs = getSharedPreferences("VIAJANDOVIP_REF", Context.MODE_PRIVATE);
        ridesList = (RecyclerView) findViewById(R.id.recyclerRides);
        // Without a layout manager RecyclerView shows no rows; this one stacks them vertically.
        ridesList.setLayoutManager(new LinearLayoutManager(context));
        // Starts from an empty ArrayList, with null as the third argument.
        adapter = new RideRequestAdapter(context, new ArrayList<Ride>(), null);
        ridesList.setAdapter(adapter);

        // Checked only at creation, so coming back online needs the activity to be recreated
        // before rides load.
        if (isNetworkAvailable())
            loadRides();
        else
            Toast.makeText(context, "No tienes conexión a internet", Toast.LENGTH_SHORT).show();
    }
}
