package co.obdetro.latincab;

import android.os.Bundle;
import android.support.v7.app.e;

public class AboutActivity extends e {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        g().a(true);
    }
}
