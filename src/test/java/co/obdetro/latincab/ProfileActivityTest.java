package co.obdetro.latincab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileActivityTest extends ServerTest {
    @Test
    public void showsSavedPassengerAndOpensEditor() {
        prefs().edit().putString("name", "Ana").putString("number", "300").putString("email", "ana@x.co").commit();
        ProfileActivity activity = Robolectric.setupActivity(ProfileActivity.class);
        assertEquals("Ana", activity.nameLabel.getText());
        assertEquals("300", activity.phoneLabel.getText());
        assertEquals("ana@x.co", activity.emailLabel.getText());
        activity.findViewById(R.id.editProfile).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
