package co.obdetro.latincab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends ServerTest {
    @Test
    public void emptyFieldOrRefusalStaysElseOpensLogin() throws Exception {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        activity.nameField.setText("Ana");
        activity.emailField.setText("ana@x.co");
        activity.passwordField.setText("x");
        activity.registerButton.performClick();
        assertEquals("Aún no has terminado de escribir tus datos", getTextOfLatestToast());
        activity.phoneField.setText("300");
        answer("{\"success\":\"0\",\"message\":\"No\"}");
        activity.registerButton.performClick();
        assertEquals("name=Ana&email=ana%40x.co&phone=300&password=x", sent());
        settle();
        assertEquals("No", getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        answer("{\"success\":\"1\",\"message\":\"ok\"}");
        activity.registerButton.performClick();
        settle();
        assertEquals("ok", getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
