package co.obdetro.latincab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserActivityTest extends ServerTest {
    @Test
    public void checksFieldsSavesOnServerThenLocally() throws Exception {
        prefs().edit().putString("id", "7").commit();
        UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        activity.saveButton.performClick();
        assertEquals("Por favor escribe tu nombre", getTextOfLatestToast());
        activity.nameInput.setText("Eva");
        activity.saveButton.performClick();
        assertEquals("Por favor escribe el teléfono", getTextOfLatestToast());
        activity.phoneInput.setText("301");
        activity.saveButton.performClick();
        assertEquals("Por favor escribe la contraseña", getTextOfLatestToast());
        activity.passwordInput.setText("b");
        serverError();
        activity.saveButton.performClick();
        settle();
        assertEquals("No se pudo conectar con el servidor", getTextOfLatestToast());
        answer("{\"status\":\"0\",\"message\":\"No\"}");
        activity.saveButton.performClick();
        sent();
        assertEquals("id=7&name=Eva&phone=301&password=b", sent());
        settle();
        assertEquals("No", getTextOfLatestToast());
        assertNull(prefs().getString("name", null));
        answer("{\"status\":\"1\",\"message\":\"ok\"}");
        activity.saveButton.performClick();
        settle();
        assertEquals("ok", getTextOfLatestToast());
        assertEquals("{id=7, name=Eva, number=301}", new TreeMap<>(prefs().getAll()).toString());
    }
}
