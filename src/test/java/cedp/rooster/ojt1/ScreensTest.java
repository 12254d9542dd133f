/*
 * Smoke-checks the app's screens: the launcher opens on the sign-in form, every listed activity
 * can be created without finishing itself, and PrefManager keeps its first-launch flag apart from
 * the sign-in values. Each screen is built with Robolectric's setup and checked for visibility or
 * finishing state only.
 */
package cedp.rooster.ojt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

public class ScreensTest extends AppTestBase {

    @Test
    public void launcherShowsTheSignInForm() {
        StudentLoginActivity activity = Robolectric.buildActivity(StudentLoginActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.email_editText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_editText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sendotp_button).getVisibility());
        // The OTP field stays hidden until a code has been sent.
        assertEquals(View.GONE, activity.findViewById(R.id.otp_number_editText).getVisibility());
        Intent main = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(StudentLoginActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void everyScreenOpens() {
        // Each activity is built with no extras and no signed-in student, so a screen that
        // finishes itself over missing input fails here.
        Class<?>[] screens = {OtpVerificationActivity.class, AttendanceActivity.class,
                NotificationActivity.class, DigiNotes.class, FeedbackFormActivity.class,
                RaiseGrievencesActivity.class, NewLearningActivity.class, StudentHomeActivity.class,
                FeedbackActivity.class, ProfileActivity.class, ViewAllNewLearning.class,
                ViewAttendanceActivity.class, SetShiftTimeActivity.class, LeaveStudentActivity.class,
                ForgotPasswordActivity.class, ChangePasswordActivity.class,
                StudentRegisterationActivity.class};
        for (Class<?> screen : screens) {
            // buildActivity needs a Class of an Activity subtype, so each entry of the wildcard
            // array is cast.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            // Running the main looper's pending work lets any posted finish call happen before
            // isFinishing is read.
            ShadowLooper.idleMainLooper();
            // The simple class name is the assertion message, naming the screen that closed
            // itself.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void prefManagerKeepsTheFirstLaunchFlagInItsOwnFileBesideTheSignInValues() {
        Context app = RuntimeEnvironment.getApplication();
        PrefManager manager = new PrefManager(app);
        PrefManager.setString(app, "studentid", "101");
        manager.setFirstTimeLaunch(false);
        // The default passed here is true, so reading false proves the flag was written to the
        // "prefmanager" file under "IsFirstTimeLaunch".
        assertFalse(app.getSharedPreferences("prefmanager", 0).getBoolean("IsFirstTimeLaunch", true));
        assertFalse(manager.isFirstTimeLaunch());
        // The static string getter still returns the student id, so the first-launch flag did not
        // replace the sign-in values.
        assertEquals("101", PrefManager.getString(app, "studentid"));
    }
}
