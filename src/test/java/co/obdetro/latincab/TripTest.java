package co.obdetro.latincab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import co.obdetro.latincab.services.StatusRequestService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// The request, waiting on its status (StatusRequestService), the ride
public class TripTest extends ServerTest {
    static WaitActivity startWait() {
        return Robolectric.buildActivity(WaitActivity.class, new Intent().putExtra("id", "9")).setup().get();
    }

    static void status(String accept) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("status_request").putExtra("json", "[{\"accept\":\""
                + accept + "\",\"name_driver\":\"Leo\",\"phone_driver\":\"300\",\"plate_car_driver\":\"XYZ\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void requestWaitAndRide() throws Exception {
        prefs().edit().putString("id", "7").commit();
        RequestActivity request = Robolectric.buildActivity(RequestActivity.class, new Intent().putExtra("location_start", "A")
                .putExtra("location_start_latitude", "4").putExtra("location_start_longitude", "-7").putExtra("id_driver", "3"))
                .setup().get();
        assertEquals("A", request.startLabel.getText().toString());
        request.requestButton.performClick();
        assertEquals("Por favor escribe el destino", ShadowToast.getTextOfLatestToast());
        request.destinationField.setText("B");
        answer("{\"status\":\"0\",\"message\":\"Ocupado\"}");
        request.requestButton.performClick();
        assertEquals("id_passenger=7&id_driver=3&location_start=A&location_end=B"
                + "&location_start_latitude=4&location_start_longitude=-7", sent());
        settle();
        assertEquals("Ocupado", ShadowToast.getTextOfLatestToast());
        answer("{\"status\":\"1\",\"id\":\"9\"}");
        request.requestButton.performClick();
        settle();
        Intent waitIntent = next(request, WaitActivity.class);
        assertEquals("-7", waitIntent.getStringExtra("location_start_longitude"));
        assertEquals("4", waitIntent.getStringExtra("location_start_latitude"));
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class, waitIntent).setup().get();
        assertEquals("9", shadowOf(wait).getNextStartedService().getStringExtra("id"));
        status("1");
        RideActivity ride = Robolectric.buildActivity(RideActivity.class, next(wait, RideActivity.class)).setup().get();
        assertEquals("Conductor: Leo", ride.driverNameLabel.getText().toString());
        assertEquals("Teléfono: 300", ride.driverPhoneLabel.getText().toString());
        assertEquals("Placa: XYZ", ride.plateLabel.getText().toString());
        assertEquals("Origen: A", ride.startLabel.getText().toString());
        assertEquals("Destino: B", ride.endLabel.getText().toString());
    }

    @Test
    public void driverCancelReturnsToMap() {
        WaitActivity wait = startWait();
        status("2");
        next(wait, MainActivity.class);
        assertTrue(wait.isFinishing());
    }

    @Test
    public void cancelAndTimeoutCancelOnServer() throws Exception {
        WaitActivity wait = startWait();
        serverError();
        wait.cancelButton.performClick();
        settle();
        assertEquals("No se pudo conectar con el servidor", ShadowToast.getTextOfLatestToast());
        answer("{\"status\":\"1\"}");
        wait.cancelButton.performClick();
        sent();
        assertEquals("status=2&id=9", sent());
        settle();
        assertTrue(wait.isFinishing());
        startWait();
        answer("{\"status\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("status=2&id=9", sent());
        settle();
    }

    @Test
    public void statusServiceBroadcastsAnswer() throws Exception {
        answer("[{\"accept\":\"0\"}]");
        Robolectric.buildService(StatusRequestService.class, new Intent().putExtra("id", "9")).create().startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("id=9", sent());
        settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("status_request", intent.getAction());
        assertEquals("[{\"accept\":\"0\"}]", intent.getStringExtra("json"));
    }
}
