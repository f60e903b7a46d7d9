package co.obdetro.latincab;

import android.os.Bundle;
import android.support.v7.app.e;

public class FareActivity extends e {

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

        g().a(true);
    }
}
