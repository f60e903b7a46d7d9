/*
 * Sends a ride request to one chosen driver. The start address, its coordinates and the driver id
 * arrive as intent extras from the caller; only the destination is typed here, and the passenger
 * id comes from saved preferences. sendRequest posts all six values. On a status of "1" it
 * forwards the reply's id, both addresses and the start coordinates to WaitActivity and closes;
 * any other status toasts the server message.
 */
package co.obdetro.latincab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import co.obdetro.latincab.model.ApiResponse;
import co.obdetro.latincab.network.ApiClient;
import co.obdetro.latincab.network.ApiService;

public class RequestActivity extends AppCompatActivity {
    TextView startLabel;
    EditText destinationField;
    Button requestButton;
    SharedPreferences prefs;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Read once in onCreate and kept, so the callback copies the same start values that were sent
     * into the next screen.
     */
    Bundle extras;

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void sendRequest() {
        // A fresh non-cancelable dialog per request; only the two callbacks dismiss it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Enviando solicitud...");
        progressDialog.setCancelable(false);
        showProgress();

        // Captured as final before the call, so the callback forwards exactly the destination that
        // was sent, even if the field changes while waiting.
        final String destination = destinationField.getText().toString();
        ApiClient.getRetrofit().create(ApiService.class).requestDriver(
                prefs.getString("id", null),
                extras.getString("id_driver"),
                extras.getString("location_start"),
                destination,
                extras.getString("location_start_latitude"),
                extras.getString("location_start_longitude")
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideProgress();
                // Success here is read from status, not from success as in registration; the two
                // are separate fields of ApiResponse.
                if (response.body().getStatus().equals("1")) {
                    Intent intentWait = new Intent(context, WaitActivity.class);
                    Bundle b = new Bundle();
                    // The reply's id is passed on under "id", next to the start values and the
                    // typed destination, under the same keys this activity received.
                    b.putString("id", response.body().getId());
                    b.putString("location_start", extras.getString("location_start"));
                    b.putString("location_end", destination);
                    b.putString("location_start_latitude", extras.getString("location_start_latitude"));
                    b.putString("location_start_longitude", extras.getString("location_start_longitude"));
                    intentWait.putExtras(b);
                    startActivity(intentWait);
                    // Closing here means Back from WaitActivity does not return to this form.
                    finish();
                } else {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                hideProgress();
                // Failures, non-2xx replies included, are only logged; the user keeps the form and
                // can press the button again.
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
        setContentView(R.layout.activity_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        // The same preferences file the other screens use; its "id" entry is the passenger id sent
        // with the request.
        prefs = getSharedPreferences("VIAJANDOVIP_REF", Context.MODE_PRIVATE);
        extras = getIntent().getExtras();
        startLabel = (TextView) findViewById(R.id.lblStart);
        destinationField = (EditText) findViewById(R.id.txtDestination);
        requestButton = (Button) findViewById(R.id.btnRequest);

        // Callers must start this activity with extras: the label here and the later request read
        // them directly.
        startLabel.setText(extras.getString("location_start"));

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the destination is validated; the start values and driver id from the
                // extras are sent as received.
                if (destinationField.getText().toString().trim().length() == 0)
                    Toast.makeText(context, "Por favor escribe el destino", Toast.LENGTH_SHORT).show();
                else if (isNetworkAvailable())
                    sendRequest();
                else
                    Toast.makeText(context, "No tienes conexión a internet", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
