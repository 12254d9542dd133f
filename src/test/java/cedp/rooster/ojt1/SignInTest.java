package cedp.rooster.ojt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTestBase {

    @Test
    public void signInWithEmailAndPasswordKeepsTheProfileAndOpensTheDashboard() {
        StudentLoginActivity activity = Robolectric.buildActivity(StudentLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_editText)).setText("asha@example.com");
        ((EditText) activity.findViewById(R.id.password_editText)).setText("asha@123");

        activity.findViewById(R.id.login_button).performClick();

        Intent next = nextStarted(activity);
        assertEquals(StudentHomeActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences pref = activity.getSharedPreferences("mypref", 0);
        assertEquals("101", pref.getString("studentid", ""));
        assertEquals("11", pref.getString("clientid", ""));
        assertEquals("General Duty Assistant", pref.getString("coursename", ""));
        assertFalse(pref.getString("token", "").isEmpty());
        assertEquals("yes", pref.getString("login", ""));
    }
}
