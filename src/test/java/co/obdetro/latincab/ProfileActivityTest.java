package co.obdetro.latincab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProfileActivityTest extends ServerTest {
    @Test
    public void showsSavedPassengerOnResumeAndOpensEditor() {
        prefs().edit().putString("name", "Ana").putString("number", "300").putString("email", "ana@x.co").commit();
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = screen.get();
        assertEquals("Ana", activity.nameLabel.getText());
        prefs().edit().putString("name", "Eva").commit();
        screen.pause().resume();
        assertEquals("Eva", activity.nameLabel.getText());
        assertEquals("300", activity.phoneLabel.getText());
        assertEquals("ana@x.co", activity.emailLabel.getText());
        activity.findViewById(R.id.editProfile).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
