/*
 * Robolectric tests of LoginActivity against the test server set up through ServerTest; they use
 * the activity's fields and buttons directly. They cover a successful login, the two client-side
 * refusals plus the register button, and a server error followed by a refusal.
 */
package co.obdetro.latincab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends ServerTest {
    @Test
    public void loginSavesPassengerAndOpensMap() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.emailField.setText("ana@x.co");
        activity.passwordField.setText("clave");
        // The staged reply includes a password, which the assertions below expect not to be saved.
        answer("{\"success\":\"1\",\"message\":\"ok\",\"passenger\":[{\"id\":\"7\",\"email\":\"ana@x.co\",\"password\":\"clave\",\"name\":\"Ana\",\"phone\":\"300\"}]}");
        activity.loginButton.performClick();
        // The form body encodes @ as %40 and lists email before password, as in loginPassenger.
        assertEquals("email=ana%40x.co&password=clave", sent());
        // Settled before reading preferences, since callbacks arrive through the main looper.
        settle();
        assertEquals("7", prefs().getString("id", null));
        // The phone from the reply is expected under the "number" key, not "phone".
        assertEquals("300", prefs().getString("number", null));
        assertNull(prefs().getString("password", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrOfflineMakeNoCall_registerOpens() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.emailField.setText("ana@x.co");
        activity.loginButton.performClick();
        assertEquals("Aún no has terminado de escribir tus datos", getTextOfLatestToast());
        activity.passwordField.setText("clave");
        // Clearing the active network makes the second click, now with both fields filled, hit the
        // offline toast instead of a request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.loginButton.performClick();
        assertEquals("No tienes conexión a internet", getTextOfLatestToast());
        // Still null after both rejected clicks, which shows neither of them built a progress
        // dialog.
        assertNull(activity.progressDialog);
        activity.registerButton.performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalOrServerErrorShowsMessageSavesNothing() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.emailField.setText("ana@x.co");
        activity.passwordField.setText("x");
        // The failing reply must produce the connection-error toast, and then a "0" reply must
        // produce its own message.
        serverError();
        activity.loginButton.performClick();
        settle();
        assertEquals("No se pudo conectar con el servidor", getTextOfLatestToast());
        answer("{\"success\":\"0\",\"message\":\"No\"}");
        activity.loginButton.performClick();
        settle();
        assertEquals("No", getTextOfLatestToast());
        // Neither the error nor the "0" refusal may leave an id in preferences.
        assertNull(prefs().getString("id", null));
    }
}
