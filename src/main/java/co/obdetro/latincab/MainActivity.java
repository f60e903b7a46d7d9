/*
 * Main map screen for requesting a ride. onCreate sets up the drawer menu depending on whether an
 * email is stored in the shared preferences, wires the request and GPS buttons, builds the
 * GoogleApiClient and hands this activity to the map fragment. onMapReady stores the map, obtains
 * a Location from the client, registers DriverLocationReceiver and starts DriverLocationsService.
 * Each broadcast carries a JSON array that rebuilds the driver markers, and the request button
 * picks the marker nearest to the coordinates read from the map, then opens RequestActivity with
 * the address, those coordinates and that driver's id.
 */
package co.obdetro.latincab;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import com.google.android.material.navigation.NavigationView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import co.obdetro.latincab.services.DriverLocationsService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.a_2, OnMapReadyCallback {
    // Referencia del api client para la obtención de ubicaciones
    private GoogleApiClient apiClient;

    // Código de solicitud atendido en onActivityResult
    private static final int REQUEST_CHECK_SETTINGS = 201;

    // Referencia al mapa
    public GoogleMap map;
    // Fragmento de mapa
    SupportMapFragment mapFragment;

    // Direcciones y Contexto
    Geocoder geocoder;
    /**
     * Shared by every reverse-geocoding call; each request asks for 1 result, so it holds at most
     * one address.
     */
    List<Address> addresses;

    /**
     * Set to this in onCreate; dialogs, toasts, intents and the service start all go through it.
     */
    Context context;

    // Ubicación
    public Double latitude = 0.0, longitude = 0.0;

    // Marcadores de los conductores en línea
    ArrayList<Marker> driverMarkers;

    // Cuadro de usuario
    EditText addressField;

    // Persistencia de datos
    SharedPreferences prefs;

    // Ubicación GPS
    ImageButton gpsButton;

    // Servicio de obtención de ubicaciones de conductores en línea
    Intent driverServiceIntent;
    /**
     * Created and registered only in onMapReady, so it stays null until the map is ready;
     * onDestroy relies on that.
     */
    DriverLocationReceiver driverReceiver;

    // Filtro del receptor (receiver) de ubicaciones de conductores
    IntentFilter receiverFilter;

    // Botón de pedir taxi
    Button requestButton;

    /**
     * Builds marker options with the coordinates and the taxi drawable, gets a Marker back from
     * map, passes it the driver id, and keeps it in driverMarkers, the list that
     * clearDriverMarkers empties and requestNearestDriver searches.
     */
    private void addDriverMarker(double latitude, double longitude, String idDriver) {
        LatLng coordinates = new LatLng(latitude, longitude);
        Marker marker = map.a(new MarkerOptions()
                .position(coordinates)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi)));
        marker.a(idDriver);
        driverMarkers.add(marker);
    }

    // Actualizar ubicación en mapa y TextView
    private void updateLocation(Location mLastLocation) {
        // A null Location changes nothing. Otherwise the coordinates are kept in latitude and
        // longitude for the GPS button, a zoom-17 camera update is built on them, and the first
        // reverse-geocoded address line, trimmed, fills the address field.
        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17);
            map.a(zoom);
            map.a(this);

            geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // At most 1 result is requested; an empty list leaves the field as it was, and an
                // IOException is only printed.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if(addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0);
                    addressField.setText(address.trim());
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    // Inicia actualización de ubicaciones
    private void startLocationUpdates() {
        // Acts only when fine location permission is granted and the client reports it is
        // connected; otherwise it does nothing.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && apiClient.isConnected()) {
            Log.i("android-localizacion", "Inicio de recepción de ubicaciones");
            Location mLastLocation = LocationServices.b.a(apiClient);
            map.a(true);
            updateLocation(mLastLocation);
        }
    }

    // Borra todos los marcadores de conductores
    private void clearDriverMarkers() {
        // Remueve los marcadores anteriores
        for(Marker d : driverMarkers) {
            d.a();
        }
        // The list is emptied after the loop, because clearing an ArrayList during a for-each over
        // it would throw ConcurrentModificationException.
        driverMarkers.clear();
    }

    // Confirmar cierre de sesión
    private void confirmLogout() {
        // The dialog cannot be dismissed by tapping outside. No closes it with nothing changed. Si
        // clears every key in the shared preferences, so the next onCreate treats the user as
        // anonymous, then replaces this screen with LoginActivity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog
                .setMessage("Esta seguro que desea cerrar sesión?")
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                })
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editorPrefs = prefs.edit();
                        editorPrefs.clear();
                        editorPrefs.apply();

                        // Inicia actividad de login
                        Intent intentLogin = new Intent(context, LoginActivity.class);
                        startActivity(intentLogin);
                        finish();
                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without fine location permission it requests it with code 101, which
        // onRequestPermissionsResult handles. With permission it updates the location only if
        // onMapReady has already stored map, because updateLocation uses it.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
        } else if (map != null) {
            Location mLastLocation = LocationServices.b.a(apiClient);
            updateLocation(mLastLocation);
            map.a(true);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("android-localizacion", "Error grave al conectar con Google Play Services");
    }

    /**
     * Order matters: map is assigned before startLocationUpdates, which uses it, and the receiver
     * is registered before the service starts, so broadcasts sent right after the start still
     * arrive.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Se asigna el googleMap en nuestro atributo map
        map = googleMap;

        // Obtiene ubicación de usuario
        startLocationUpdates();

        // Inicia servicio de obtención de ubicación de conductores
        driverServiceIntent = new Intent(context, DriverLocationsService.class);
        driverReceiver = new DriverLocationReceiver();
        // Only broadcasts with exactly this action reach DriverLocationReceiver.
        receiverFilter = new IntentFilter("co.obdetro.viajandivip.BROADCAST");

        registerReceiver(driverReceiver, receiverFilter);
        context.startService(driverServiceIntent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each item opens its screen without finishing this one, except logout, which goes through
        // confirmLogout. In every case the drawer closes and true is returned, which marks the
        // item as selected.
        int id = item.getItemId();

        if (id == R.id.action_profile) {
            Intent intentProfile = new Intent(this, ProfileActivity.class);
            startActivity(intentProfile);
        } else if (id == R.id.action_list) {
            Intent intentRides = new Intent(this, RidesActivity.class);
            startActivity(intentRides);
        } else if (id == R.id.action_login) {
            Intent intentLogin = new Intent(this, LoginActivity.class);
            startActivity(intentLogin);
        } else if (id == R.id.action_register) {
            Intent intentRegister = new Intent(this, RegisterActivity.class);
            startActivity(intentRegister);
        } else if (id == R.id.action_fares) {
            Intent intentFares = new Intent(this, FareActivity.class);
            startActivity(intentFares);
        } else if (id == R.id.action_info) {
            Intent intentAbout = new Intent(this, AboutActivity.class);
            startActivity(intentAbout);
        } else if(id == R.id.action_logout){
            // Confirmación de cierre de sesión
            confirmLogout();
        }

        // Cierra el navigation
        DrawerLayout drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerlayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("android-localizacion", "Se ha interrumpido la conexión con Google Play Services");
        apiClient.b();
    }

    @Override
    public void k() {
        // Each call starts the driver service again with the same intent, then reverse-geocodes
        // the two coordinates read from map into the address field. Unlike updateLocation, an
        // IOException clears the field, and that makes the request button refuse to continue.
        context.startService(driverServiceIntent);

        // Obtener la dirección al mover
        geocoder = new Geocoder(context, Locale.getDefault());

        try {
            // The first coordinate is passed as latitude and the second as longitude, the same way
            // requestNearestDriver reads them.
            addresses = geocoder.getFromLocation(map.a().a.a, map.a().a.b, 1);
            if(addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                addressField.setText(address.trim());
            }
        } catch (IOException e)
        {
            addressField.setText("");
            e.printStackTrace();
        }
    }

    /**
     * Needs at least one marker, because distances.get(0) fails on an empty list; the request
     * button checks driverMarkers.size() before calling. Location.distanceTo gives meters, and
     * each entry of distances sits at the same index as its marker.
     */
    public void requestNearestDriver() {
        // Mi ubicación
        Location my = new Location("My");
        my.setLatitude(map.a().a.a);
        my.setLongitude(map.a().a.b);

        ArrayList<Float> distances = new ArrayList<>();

        // Distancias a conductores para obtener el más cercano
        for(int i = 0; i < driverMarkers.size(); i++) {
            LatLng driverLocation = driverMarkers.get(i).b();
            Location driver = new Location("Driver");
            driver.setLatitude(driverLocation.a);
            driver.setLongitude(driverLocation.b);
            distances.add(my.distanceTo(driver));
        }

        // Obtener el marker más cercano
        float nearest = distances.get(0);
        int nearestIndex = 0;

        // A linear scan for the minimum. Only a strictly smaller distance replaces the current
        // one, so ties keep the earlier marker: distances 850, 320, 320 give index 1.
        for(int i = 0; i < distances.size(); i++) {
            if(distances.get(i) < nearest) {
                nearest = distances.get(i);
                nearestIndex = i;
            }
        }

        // Obtener conductor a recoger
        Marker driver = driverMarkers.get(nearestIndex);

        // Abrir actividad RequestActivity
        Intent requestIntent = new Intent(context, RequestActivity.class);
        // All four extras are strings, coordinates included; String.valueOf turns a latitude of
        // 4.6 into "4.6".
        Bundle b = new Bundle();
        b.putString("location_start", addressField.getText().toString());
        b.putString("location_start_latitude", String.valueOf(map.a().a.a));
        b.putString("location_start_longitude", String.valueOf(map.a().a.b));
        b.putString("id_driver", String.valueOf(driver.d()));
        requestIntent.putExtras(b);
        startActivity(requestIntent);
    }

    /**
     * Only REQUEST_CHECK_SETTINGS is handled: RESULT_OK retries startLocationUpdates,
     * RESULT_CANCELED warns that location access is required, and other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode)
        {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                    {
                        startLocationUpdates();
                        break;
                    }
                    case Activity.RESULT_CANCELED:
                    {
                        Toast.makeText(context, "Para usar la app usted debe permitir acceder a la ubicación", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is already closed does it leave
        // the screen.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle lets the drawer's open state drive the toolbar icon, and
        // syncState matches the icon to the current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Obtener menú
        Menu menu = navigationView.getMenu();

        // Obtener labels de header
        View headerView = navigationView.getHeaderView(0);
        TextView lblEmail = (TextView) headerView.findViewById(R.id.lblEmail);
        TextView lblName = (TextView) headerView.findViewById(R.id.lblName);

        context = this;
        // Same preferences file as LoginActivity; an empty or missing email means no one is logged
        // in.
        prefs = context.getSharedPreferences("VIAJANDOVIP_REF", Context.MODE_PRIVATE);

        // Verifica si el usuario tiene una clave de usuario para mostrar el menú correcto
        String email = prefs.getString("email", "");
        // Anonymous users see only login and register; logged-in users see profile, rides and
        // logout, and the header shows their stored email and name.
        if(email.isEmpty()) {
            // Hacer visible opciones que solo necesita un usuario anónimo
            menu.findItem(R.id.action_list).setVisible(false);
            menu.findItem(R.id.action_profile).setVisible(false);
            menu.findItem(R.id.action_logout).setVisible(false);
            menu.findItem(R.id.action_login).setVisible(true);
            menu.findItem(R.id.action_register).setVisible(true);

            // Etiquetas de usuario anónimo
            lblEmail.setText(R.string.maiA_lblEmail);
            lblName.setText(R.string.maiA_lblName);
        }
        else {
            // Hacer visible opciones que solo necesita un usuario autenticado
            menu.findItem(R.id.action_profile).setVisible(true);
            menu.findItem(R.id.action_list).setVisible(true);
            menu.findItem(R.id.action_logout).setVisible(true);
            menu.findItem(R.id.action_login).setVisible(false);
            menu.findItem(R.id.action_register).setVisible(false);

            // Etiquetas de datos del usuario
            lblEmail.setText(prefs.getString("email", null));
            lblName.setText(prefs.getString("name", null));
        }

        // Se establece un listener en el NavigationView para realizar diferentes acciones en
        // función el elemento pulsado en el menú
        navigationView.setNavigationItemSelectedListener(this);

        // Crea una lista de marcadores para los conductores en línea
        driverMarkers = new ArrayList<>();

        // Referencias a controles de la vista
        requestButton = (Button) findViewById(R.id.btnRequest);
        gpsButton = (ImageButton) findViewById(R.id.btnGps);
        addressField = (EditText) findViewById(R.id.txtAddress);

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address counts as missing while the field still shows the default
                // maiA_txtDireccion text or is empty, for example after a failed geocode in k.
                // Only then is driverMarkers checked, so requestNearestDriver never runs without
                // markers.
                if(addressField.getText().toString().equals(context.getResources().getString(R.string.maiA_txtDireccion)) || addressField.getText().toString().equals("")) {
                    Toast.makeText(context, "Aún no he obtenido tu dirección. Desliza el mapa para actualizarla, si el problema continua reinicia tu celular.", Toast.LENGTH_LONG).show();
                } else if (driverMarkers.size() > 0) {
                    requestNearestDriver();
                } else {
                    Toast.makeText(context, "Lo siento, no hay ningún taxi en línea.", Toast.LENGTH_LONG).show();
                }
            }
        });

        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a zoom-17 camera update on the last coordinates kept by updateLocation,
                // which stay 0.0 and 0.0 until a location arrives, hands it to map, and refreshes
                // the address from the same coordinates.
                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17);
                map.a(zoom);
                geocoder = new Geocoder(context, Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if(addresses.size() > 0) {
                        String address = addresses.get(0).getAddressLine(0);
                        addressField.setText(address.trim());
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Deshabilita el input del textfield de dirección
        addressField.setInputType(InputType.TYPE_NULL);
        addressField.setKeyListener(null);

        // Obtención de ubicación
        apiClient = new GoogleApiClient.Builder(context)
                .a(this, this)
                .a(this)
                .a(LocationServices.a)
                .b();

        // map stays null until onMapReady runs, yet the GPS button and k both read it.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.a(this);
    }

    @Override
    protected void onDestroy() {
        // Skips unregistering when onMapReady never ran, because the receiver was then never
        // registered.
        if (driverReceiver != null)
            unregisterReceiver(driverReceiver);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles code 101 from onConnected. Exactly one granted result updates the location;
        // anything else, including the empty array returned when the request is interrupted, shows
        // the location-required warning.
        if(requestCode==101){
            if(grantResults.length==1 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                updateLocation(LocationServices.b.a(apiClient));
            }else{
                Toast.makeText(context, "Para usar la app usted debe permitir acceder a la ubicación", Toast.LENGTH_LONG).show();
                Log.e("android-localizacion","Permiso denegado");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The data extra is a JSON array of objects with latitude, longitude and id_driver strings. A
     * parsable array replaces all markers, so "[]" removes every one. An empty string, or text
     * that is not a JSON array, keeps the old markers. A bad element stops the loop after
     * clearing, leaving only the markers added before it.
     */
    private class DriverLocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String driverLocations = intent.getStringExtra("data");

            if(!driverLocations.equals("")) {
                JSONArray driverLocation;
                try {
                    driverLocation = new JSONArray(driverLocations);
                    clearDriverMarkers();

                    // En caso de tener ubicación en vivo de conductores
                    for(int i = 0; i < driverLocation.length(); i++) {
                        JSONObject obj = driverLocation.getJSONObject(i);
                        // Coordinates arrive as strings, so "4.61" is parsed to the double 4.61,
                        // while the driver id is passed to the marker as a string.
                        addDriverMarker(Double.parseDouble(obj.getString("latitude")), Double.parseDouble(obj.getString("longitude")), obj.getString("id_driver"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
