/*
 * Lists fixed fares: onCreate walks three parallel arrays and adds one padded text row per entry
 * to the fare list layout.
 */
package co.obdetro.latincab;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class FareActivity extends AppCompatActivity {

    /**
     * Index i of placeNames, zoneNames and fareAmounts describes one fare; the loop is bounded by
     * placeNames.length, so the other two must be at least as long.
     */
    public static String[] placeNames=
            {"Calle carmona público","5 estrellas","Urba la esmeralda anque","Loma verde entrada","Adentro vuelta","San vicente iglesia"};
    public static String[] fareAmounts=
            {"600","1700","900","1000","1200","900"};
    public static String[] zoneNames=
            {"Zona Central","Zona Central","Zona Central","Zona Central","Zona Central","Zona Central"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout fareList = (LinearLayout) findViewById(R.id.fareList);
        for (int i = 0; i < placeNames.length; i++) {
            TextView row = new TextView(this);
            row.setPadding(16, 16, 16, 16);
            // For index 0 this gives "Calle carmona público", then a new line with "Zona Central -
            // $600".
            row.setText(placeNames[i] + "\n" + zoneNames[i] + " - $" + fareAmounts[i]);
            fareList.addView(row);
        }
    }
}
