/*
 * Logs a passenger in. The login button checks that both fields are non-blank and that a network
 * is up, then attemptLogin sends the email and password through the Retrofit service
 * asynchronously while a non-cancelable progress dialog covers the screen. On a success flag of
 * "1", the first passenger record is saved to the shared preferences that the main and profile
 * screens read, and MainActivity replaces this screen; otherwise the server's message is shown.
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
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import co.obdetro.latincab.network.ApiClient;
import co.obdetro.latincab.network.ApiService;
import co.obdetro.latincab.model.ApiResponse;

public class LoginActivity extends AppCompatActivity {
    EditText emailField, passwordField;
    Button loginButton, registerButton;
    SharedPreferences prefs;
    Context context;
    ProgressDialog progressDialog;

    /**
     * Shows the dialog only if it is not already showing; attemptLogin must have created
     * progressDialog first.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void attemptLogin() {
        // A new dialog is built on each attempt and replaces the field, so hideProgress in the
        // callbacks acts on the latest one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Espera un momento...");
        progressDialog.setCancelable(false);

        showProgress();
        ApiClient.getRetrofit()
                .create(ApiService.class)
                .loginPassenger(emailField.getText().toString(), passwordField.getText().toString())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        hideProgress();
                        // Success means the string "1" in the body's success field; any other
                        // value takes the message branch.
                        if(response.body().getSuccess().equals("1")) {
                            // Guardar preferencias
                            SharedPreferences.Editor editorPrefs = prefs.edit();
                            // Only the first passenger in the returned list is stored, under the
                            // keys id, email, name and number that MainActivity and
                            // ProfileActivity read back.
                            editorPrefs.putString("id", response.body().getPassengerList().get(0).getId());
                            editorPrefs.putString("email", response.body().getPassengerList().get(0).getEmail());
                            // Any stored password entry is dropped, not saved.
                            editorPrefs.remove("password");
                            editorPrefs.putString("name", response.body().getPassengerList().get(0).getName());
                            editorPrefs.putString("number", response.body().getPassengerList().get(0).getPhone());
                            editorPrefs.apply();

                            // Inicia actividad principal
                            Intent intentMain = new Intent(context, MainActivity.class);
                            startActivity(intentMain);
                            // Finishing removes the login screen from the back stack, so pressing
                            // back on the main screen does not return here.
                            finish();
                        }
                        else {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        // Network errors and failures to process the response land here; the
                        // dialog is dismissed and a generic cannot-reach-server message is shown.
                        hideProgress();
                        Toast.makeText(context, "No se pudo conectar con el servidor", Toast.LENGTH_SHORT).show();
                        Log.d("onFailure", t.toString());
                    }
                });
    }

    /**
     * Returns false when there is no active network; otherwise it returns whether that network is
     * connected or connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;
        // This file name must match the one MainActivity and ProfileActivity open, or they would
        // not see the stored session.
        prefs = getSharedPreferences("VIAJANDOVIP_REF", Context.MODE_PRIVATE);

        emailField = (EditText) findViewById(R.id.txtEmail);
        passwordField = (EditText) findViewById(R.id.txtPassword);
        loginButton = (Button) findViewById(R.id.btnLogin);
        registerButton = (Button) findViewById(R.id.btnRegister);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming is used only for this check: input made only of spaces is rejected, but
                // attemptLogin sends the untrimmed text.
                if(emailField.getText().toString().trim().length() > 0 && passwordField.getText().toString().trim().length() > 0) {
                    if(isNetworkAvailable())
                        attemptLogin();
                    else
                        Toast.makeText(getApplicationContext(), "No tienes conexión a internet", Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(getApplicationContext(), "Aún no has terminado de escribir tus datos", Toast.LENGTH_LONG).show();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentRegister = new Intent(context, RegisterActivity.class);
                startActivity(intentRegister);
                finish();
            }
        });
    }
}
