/*
 * Shows one ride's driver name, phone, plate, origin and destination. Each label gets a fixed
 * prefix plus the intent extra with the matching key; nothing is fetched or editable.
 */
package co.obdetro.latincab;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

public class RideActivity extends AppCompatActivity {
    TextView driverNameLabel, driverPhoneLabel, plateLabel, startLabel, endLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride);

        // A missing key gives null, which string concatenation prints as "null" after its prefix,
        // for example "Placa: null".
        Bundle extras = getIntent().getExtras();
        driverNameLabel = (TextView) findViewById(R.id.lblDriverName);
        driverPhoneLabel = (TextView) findViewById(R.id.lblDriverPhone);
        plateLabel = (TextView) findViewById(R.id.lblPlate);
        startLabel = (TextView) findViewById(R.id.lblStart);
        endLabel = (TextView) findViewById(R.id.lblEnd);

        driverNameLabel.setText("Conductor: " + extras.getString("name_driver"));
        driverPhoneLabel.setText("Teléfono: " + extras.getString("phone_driver"));
        plateLabel.setText("Placa: " + extras.getString("plate_car_driver"));
        startLabel.setText("Origen: " + extras.getString("location_start"));
        endLabel.setText("Destino: " + extras.getString("location_end"));
    }
}
