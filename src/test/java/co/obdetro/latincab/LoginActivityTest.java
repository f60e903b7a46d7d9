package co.obdetro.latincab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTest {
    @Test
    public void loginSavesPassengerAndOpensMap() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.emailField.setText("ana@x.co");
        activity.passwordField.setText("clave");
        answer("{\"success\":\"1\",\"message\":\"ok\",\"passenger\":[{\"id\":\"7\",\"email\":\"ana@x.co\",\"password\":\"clave\",\"name\":\"Ana\",\"phone\":\"300\"}]}");
        activity.loginButton.performClick();
        assertEquals("email=ana%40x.co&password=clave", sent());
        settle();
        assertEquals("7", prefs().getString("id", null));
        assertEquals("300", prefs().getString("number", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
