package co.obdetro.latincab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start, not a test: Robolectric plays the host and starts the activity that the manifest
// marks as launcher, lets the main looper run and prints what its screen shows.
// Run by the README's start command (mvn test -Dtest=Launcher); plain `mvn test` leaves it out.
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Null if the manifest declares no launcher activity, which makes the next line throw.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Runs work the activity posted during setup, so the printed screen is the settled one.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk. Buttons and EditTexts are TextViews, so they print their text.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            // Falls back to the id's resource name. An ImageButton with neither a description nor
            // an id makes getResourceEntryName throw.
            System.out.println(view.getClass().getSimpleName() + ": " + (view.getContentDescription() != null
                    ? view.getContentDescription() : view.getResources().getResourceEntryName(view.getId())));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
