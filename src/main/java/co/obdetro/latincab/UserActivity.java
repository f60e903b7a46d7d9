/*
 * Lets a signed-in passenger edit the name, phone and password held in shared preferences and send
 * them to the server. onCreate fills the three fields from the preferences and wires the save
 * button. The button checks connectivity and that no field is empty before updateProfile sends the
 * update through Retrofit. A success status writes the new name and phone back to the preferences,
 * so the next launch shows them. The progress dialog is created only inside updateProfile, and the
 * show and hide helpers depend on that.
 */
package co.obdetro.latincab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;

import co.obdetro.latincab.model.ApiResponse;
import co.obdetro.latincab.network.ApiClient;
import co.obdetro.latincab.network.ApiService;

public class UserActivity extends AppCompatActivity {
    /**
     * Private preferences file, opened under the same name that WaitActivity uses; it supplies the
     * passenger id and the saved profile values.
     */
    SharedPreferences prefs;
    Context context;
    EditText nameInput, phoneInput, passwordInput;
    Button saveButton;

    ProgressDialog progressDialog;

    /**
     * Showing only when not already visible keeps a second show call harmless; progressDialog must
     * already be set by updateProfile.
     */
    private void showProgress() {
        if (!this.progressDialog.isShowing())
            this.progressDialog.show();
    }

    private void hideProgress() {
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    /**
     * Each call builds a new non-cancelable dialog, so the user cannot dismiss it by tapping
     * outside or pressing back. It then stays on screen until one of the callbacks hides it.
     */
    public void updateProfile() {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage("Espera un momento...");
        this.progressDialog.setCancelable(false);
        showProgress();

        // The stored passenger id comes from preferences and the other three arguments are read
        // from the fields at the moment of the call, not when the screen was opened.
        ApiClient.getRetrofit().create(ApiService.class).updatePassenger(
                this.prefs.getString("id", null),
                this.nameInput.getText().toString(),
                this.phoneInput.getText().toString(),
                this.passwordInput.getText().toString()
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                hideProgress();

                // The server's message is shown whatever the status, so a rejection and a success
                // both reach the user.
                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                // Only status "1" counts as success; any other value leaves the stored preferences
                // unchanged.
                if (response.body().getStatus().equals("1")) {
                    SharedPreferences.Editor edit = prefs.edit();
                    // Dropping the stored password means the next onCreate fills the password
                    // field with null, so the passenger has to type it again before the next save.
                    edit.remove("password");
                    edit.putString("name", nameInput.getText().toString());
                    edit.putString("number", phoneInput.getText().toString());
                    edit.apply();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                hideProgress();

                Toast.makeText(context, "No se pudo conectar con el servidor", Toast.LENGTH_SHORT).show();
                Log.d("onFailure", t.toString());
            }
        });
    }

    /**
     * Returns false when there is no active network, and true while a connection is still being
     * set up as well as when it is up.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.context = this;
        this.prefs = this.context.getSharedPreferences("VIAJANDOVIP_REF", Context.MODE_PRIVATE);
        this.saveButton = (Button) findViewById(R.id.btnSave);
        this.nameInput = (EditText) findViewById(R.id.txtName);
        this.phoneInput = (EditText) findViewById(R.id.txtPhone);
        this.passwordInput = (EditText) findViewById(R.id.txtPassword);

        this.nameInput.setText(this.prefs.getString("name", null));
        this.phoneInput.setText(this.prefs.getString("number", null));
        this.passwordInput.setText(this.prefs.getString("password", null));

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: network, then name, phone and password. Only the first
                // one that fails shows a toast, and updateProfile runs only when all four pass.
                if (isNetworkAvailable()) {
                    if (!TextUtils.isEmpty(nameInput.getText().toString())) {
                        if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                            if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                                updateProfile();
                            } else {
                                Toast.makeText(context, "Por favor escribe la contraseña", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, "Por favor escribe el teléfono", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, "Por favor escribe tu nombre", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No hay internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
