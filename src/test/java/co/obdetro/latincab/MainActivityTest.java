/*
 * Robolectric tests that drive MainActivity through its drawer, map, location handling and driver
 * broadcasts. Geocoder is replaced by a shadow so that addresses are predictable. start can grant
 * fine location and plant a last known GPS fix at 4.6,-74.1 before setup. The helpers read the
 * drawer, the map values and the next started activity. The last test round-trips a Passenger
 * through ApiClient's converter.
 */
package co.obdetro.latincab;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.*;
import android.view.Menu;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import co.obdetro.latincab.model.Passenger;
import co.obdetro.latincab.network.ApiClient;
import co.obdetro.latincab.services.DriverLocationsService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import java.lang.annotation.Annotation;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// MainActivity with DriverLocationsService, and ApiClient's JSON converter
@Config(shadows = MainActivityTest.ShadowGeocoder.class)
public class MainActivityTest extends ServerTest {
    /**
     * Returns one address whose line is " Calle " plus the coordinates, so 4.6,-74.1 gives " Calle
     * 4.6,-74.1". The expected texts below start at "Calle", without the leading space.
     */
    @Implements(Geocoder.class)
    public static class ShadowGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.ROOT);
            address.setAddressLine(0, " Calle " + lat + "," + lng);
            return List.of(address);
        }
    }

    /**
     * Permission and location are set before setupActivity so the activity finds them while
     * starting; idle then runs what was posted to the main looper.
     */
    static MainActivity start(boolean located) {
        if (located) {
            shadowOf(getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location location = new Location("gps");
            location.setLatitude(4.6);
            location.setLongitude(-74.1);
            shadowOf(getApplication().getSystemService(LocationManager.class)).setLastKnownLocation("gps", location);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        return main;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static Menu menu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Joins the titles of visible menu items, each followed by a comma, then the name and email
     * labels. A guest, for example, gives "...,Acerca de,Invitado,Sin sesión iniciada".
     */
    static String drawer(MainActivity main) {
        String shown = "";
        for (int i = 0; i < menu(main).size(); i++) {
            if (menu(main).getItem(i).isVisible()) shown += menu(main).getItem(i).getTitle() + ",";
        }
        return shown + ((TextView) main.findViewById(R.id.lblName)).getText() + "," + ((TextView) main.findViewById(R.id.lblEmail)).getText();
    }

    /**
     * Joins the two values reached through map's a() accessors with a comma, then a space and the
     * address field, as in "4.6,-74.1 Calle 4.6,-74.1".
     */
    static String place(MainActivity main) {
        return main.map.a().a.a + "," + main.map.a().a.b + " " + main.addressField.getText();
    }

    static void assertToast(String start) {
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    static String opened(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Builds one driver entry with the given id and latitude and a fixed longitude of -74.1;
     * taxi(2, 4.61) puts driver "2" at 4.61,-74.1.
     */
    static String taxi(int id, double lat) {
        return "{\"id_driver\":\"" + id + "\",\"latitude\":\"" + lat + "\",\"longitude\":\"-74.1\"}";
    }

    /**
     * Triggers logout from the menu, then clicks the given button of the confirmation dialog that
     * appears.
     */
    static void logout(MainActivity main, int button) {
        menu(main).performIdentifierAction(R.id.action_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void guestWithoutLocation() {
        MainActivity main = start(false);
        assertEquals("Iniciar sesión,Registrarse,Tarifas,Acerca de,Invitado,Sin sesión iniciada", drawer(main));
        // The activity is expected to ask with code 101; answering with -1, a denial, must bring
        // up the toast starting "Para usar".
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(101, null, new int[] {-1});
        assertToast("Para usar");
        // With no location and no drivers, a request click is expected to toast "Aún no".
        main.requestButton.performClick();
        assertToast("Aún no");
    }

    @Test
    public void loggedInOnLastLocationThenLogout() {
        prefs().edit().putString("email", "ana@x.co").putString("name", "Ana").commit();
        MainActivity main = start(true);
        assertEquals("Perfil,Mis viajes,Tarifas,Acerca de,Cerrar sesión,Ana,ana@x.co", drawer(main));
        assertEquals("4.6,-74.1 Calle 4.6,-74.1", place(main));
        // Runs onConnected(null) with map set to null; the test only needs it to return without
        // throwing.
        main.map = null;
        main.onConnected(null);
        // Declining must leave preferences untouched; confirming must clear them all and open
        // LoginActivity.
        logout(main, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ana", prefs().getString("name", null));
        logout(main, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), opened(main));
    }

    @Test
    public void drawerScreensBackAndGpsButton() {
        MainActivity main = start(true);
        // getItem walks every menu item, visible or not, so this array follows the menu's order,
        // not the drawer's shown order.
        Class<?>[] screens = {ProfileActivity.class, RidesActivity.class, LoginActivity.class, RegisterActivity.class, FareActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            main.onNavigationItemSelected(menu(main).getItem(i));
            assertEquals(screens[i].getName(), opened(main));
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer closes with an animation; advancing the clock a second and calling
        // computeScroll lets it finish before the check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Moving the camera to 1,2 must update both map values and the geocoded address; the GPS
        // button must then bring back the 4.6,-74.1 fix.
        main.map.a(CameraUpdateFactory.newLatLngZoom(new LatLng(1, 2), 17));
        idle();
        assertEquals("1.0,2.0 Calle 1.0,2.0", place(main));
        main.gpsButton.performClick();
        assertEquals("4.6,-74.1 Calle 4.6,-74.1", place(main));
    }

    @Test
    public void serverTaxisReplaceMarkersNearestIsRequested() throws Exception {
        MainActivity main = start(true);
        // No drivers are known yet, so a request is expected to toast "Lo siento".
        main.requestButton.performClick();
        assertToast("Lo siento");
        // A direct broadcast adds driver 9, then the service's first poll returns drivers 1, 2 and
        // 3. Exactly three markers afterwards shows the poll replaced the earlier set instead of
        // adding to it.
        main.sendBroadcast(new Intent("co.obdetro.viajandivip.BROADCAST").putExtra("data", "[" + taxi(9, 0) + "]"));
        answer("[" + taxi(1, 5) + "," + taxi(2, 4.61) + "," + taxi(3, 3) + "]");
        // startCommand posts fetch; idle runs it, and settle lets the staged reply arrive and be
        // broadcast.
        Robolectric.buildService(DriverLocationsService.class).create().startCommand(0, 0);
        idle();
        settle();
        assertEquals(3, main.driverMarkers.size());
        main.requestButton.performClick();
        Intent request = shadowOf(main).peekNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), opened(main));
        assertEquals("Calle 4.6,-74.1", request.getStringExtra("location_start"));
        assertEquals("4.6", request.getStringExtra("location_start_latitude"));
        assertEquals("-74.1", request.getStringExtra("location_start_longitude"));
        // All longitudes equal -74.1, and the latitude gaps from 4.6 are 0.4, 0.01 and 1.6, so
        // driver 2 is the nearest and the one requested.
        assertEquals("2", request.getStringExtra("id_driver"));
    }

    @Test
    public void converterWritesAndReadsJson() throws Exception {
        Annotation[] none = {};
        // Keys follow Passenger's field order, and email and phone stay null, which Gson omits by
        // default, so writing the parsed object gives back the same text.
        String json = "{\"id\":\"7\",\"name\":\"Ana\"}";
        Passenger passenger = ApiClient.getRetrofit().<Passenger>responseBodyConverter(Passenger.class, none)
                .convert(ResponseBody.create(null, json));
        assertEquals("Ana", passenger.getName());
        Buffer written = new Buffer();
        ApiClient.getRetrofit().requestBodyConverter(Passenger.class, none, none).convert(passenger).writeTo(written);
        assertEquals(json, written.readUtf8());
    }
}
