package co.obdetro.latincab;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

// The passenger's rides, the fares, about
public class ScreensTest extends ServerTest {
    @Test
    public void ridesShowEachStatus() throws Exception {
        prefs().edit().putString("id", "7").commit();
        StringBuilder rides = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            rides.append(i > 0 ? "," : "").append("{\"driver_name\":\"Leo\",\"origin\":\"A\",\"destination\":\"B\","
                    + "\"date\":\"hoy\",\"status\":\"" + i + "\"}");
        }
        answer("{\"status\":\"1\",\"rides\":[" + rides + "]}");
        RidesActivity activity = Robolectric.setupActivity(RidesActivity.class);
        assertEquals("id_passenger=7", sent());
        settle();
        assertEquals(5, activity.adapter.getItemCount());
        String[] texts = {"No aceptada aún", "Aceptada", "Cancelada", "A Bordo", "Finalizada"};
        int[] colors = {0xFFAD1400, 0xFF5AB83B, 0, 0xFF000000, 0};
        for (int i = 0; i < 5; i++) {
            var holder = activity.adapter.onCreateViewHolder(activity.ridesList, 0);
            activity.adapter.onBindViewHolder(holder, i);
            assertEquals(texts[i], holder.driverStatus.getText().toString());
            if (colors[i] != 0) assertEquals(colors[i], holder.driverStatus.getCurrentTextColor());
            assertEquals("Conductor: Leo", holder.driverName.getText().toString());
        }
    }

    @Test
    public void faresAndAbout() {
        ViewGroup fares = Robolectric.setupActivity(FareActivity.class).findViewById(R.id.fareList);
        assertEquals(FareActivity.placeNames.length, fares.getChildCount());
        assertEquals("5 estrellas\nZona Central - $1700", ((TextView) fares.getChildAt(1)).getText().toString());
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), text.getText().toString());
    }
}
