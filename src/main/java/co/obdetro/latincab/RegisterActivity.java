/*
 * Signs up a new passenger. The click handler checks that all four fields hold non-blank text and
 * that a network is up, then attemptRegister posts the field text through ApiService and waits for
 * the reply on the main thread. The server's message is always toasted, and only a success flag of
 * "1" moves on to LoginActivity and closes this screen. A failed call hides the progress dialog
 * and writes to the log.
 */
package co.obdetro.latincab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import co.obdetro.latincab.model.ApiResponse;
import co.obdetro.latincab.network.ApiClient;
import co.obdetro.latincab.network.ApiService;

public class RegisterActivity extends AppCompatActivity {
    EditText nameField, emailField, phoneField, passwordField;
    Button registerButton;
    Context context;
    /**
     * Rebuilt on every attemptRegister call, so showProgress and hideProgress always act on the
     * dialog of the latest request.
     */
    ProgressDialog progressDialog;

    private void showProgress() {
        // The isShowing checks make both helpers idempotent: a repeated show or hide does nothing.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void attemptRegister() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Espera un momento...");
        // Not cancelable, so the dialog covers the screen until onResponse or onFailure hides it.
        progressDialog.setCancelable(false);
        showProgress();

        // Fields are sent as typed, without trimming. The click check trims only to test for blank
        // input, so " ana " passes and is sent with its spaces.
        ApiClient.getRetrofit().create(ApiService.class).registerPassenger(
                nameField.getText().toString(),
                emailField.getText().toString(),
                phoneField.getText().toString(),
                passwordField.getText().toString()
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideProgress();
                // Toasted before the flag check, so refusals and successes both show the server's
                // text.
                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                // Compared as a string. Any other value, "0" included, keeps the user on this form
                // to edit and retry.
                if (response.body().getSuccess().equals("1")) {
                    startActivity(new Intent(context, LoginActivity.class));
                    // finish takes this screen off the stack, so Back from the login screen does
                    // not return to the filled form.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                hideProgress();
                // Non-2xx replies also end here, because ApiClient turns them into IOException.
                // The user sees the dialog close with no message.
                Log.d("onFailure", t.toString());
            }
        });
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and so false. A network that is still connecting already
        // counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Set before the listener exists, so every toast and dialog created later uses this
        // activity as its context.
        context = this;
        nameField = (EditText) findViewById(R.id.txtName);
        emailField = (EditText) findViewById(R.id.txtEmail);
        phoneField = (EditText) findViewById(R.id.txtPhone);
        passwordField = (EditText) findViewById(R.id.txtPassword);
        registerButton = (Button) findViewById(R.id.btnRegister);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed before its length check, so whitespace-only input counts
                // as empty. This message takes priority over the network check.
                if (nameField.getText().toString().trim().length() == 0 || emailField.getText().toString().trim().length() == 0
                        || phoneField.getText().toString().trim().length() == 0 || passwordField.getText().toString().trim().length() == 0)
                    Toast.makeText(context, "Aún no has terminado de escribir tus datos", Toast.LENGTH_LONG).show();
                else if (isNetworkAvailable())
                    attemptRegister();
                else
                    Toast.makeText(context, "No tienes conexión a internet", Toast.LENGTH_LONG).show();
            }
        });
    }
}
