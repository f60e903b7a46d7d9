/*
 * Shows the logged-in passenger's name, phone and email from the shared preferences written at
 * login, and the floating button opens UserActivity. The labels are filled in onResume, not
 * onCreate, so returning from UserActivity shows any values that changed in the meantime.
 */
package co.obdetro.latincab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class ProfileActivity extends AppCompatActivity {
    SharedPreferences prefs;

    TextView nameLabel;
    TextView phoneLabel;
    TextView emailLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.editProfile);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileeditActivity = new Intent(ProfileActivity.this, UserActivity.class);
                startActivity(profileeditActivity);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This must be the file LoginActivity writes; the phone is stored there under the key
        // number.
        prefs = getSharedPreferences("VIAJANDOVIP_REF", Context.MODE_PRIVATE);

        nameLabel = (TextView) findViewById(R.id.lblName);
        phoneLabel = (TextView) findViewById(R.id.lblPhone);
        emailLabel = (TextView) findViewById(R.id.lblEmail);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Obtener datos
        nameLabel.setText(prefs.getString("name", null));
        phoneLabel.setText(prefs.getString("number", null));
        emailLabel.setText(prefs.getString("email", null));
    }
}
