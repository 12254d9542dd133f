/*
 * Covers signing in, by email and password or by an OTP sent to a mobile, together with language
 * switching, password reset, registration and password change. The helpers type text straight into
 * fields, press dialog buttons, reopen the sign-in screen in a chosen language and read the OTP
 * back from the held SMS. A successful sign-in is recognised by the StudentHomeActivity intent and
 * the profile values written to the "mypref" preferences. Server refusals arrive asynchronously
 * and are waited for as toasts. The reset flow runs through OtpVerificationActivity and
 * ForgotPasswordActivity, and its final check is against the backend.
 */
package cedp.rooster.ojt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    static StudentLoginActivity openSignIn() {
        return Robolectric.buildActivity(StudentLoginActivity.class).setup().get();
    }

    /**
     * Sets the text directly, with no key events, so only the listeners that react to set text
     * will fire.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Presses a button on the latest dialog, which must be an androidx AlertDialog for the cast to
     * hold.
     */
    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    @Test
    public void signInWithEmailAndPasswordKeepsTheProfileAndOpensTheDashboard() {
        StudentLoginActivity activity = openSignIn();
        type(activity, R.id.email_editText, "asha@example.com");
        type(activity, R.id.password_editText, "asha@123");

        activity.findViewById(R.id.login_button).performClick();

        Intent next = nextStarted(activity);
        assertEquals(StudentHomeActivity.class.getName(), next.getComponent().getClassName());
        // A successful sign-in stores the student, client and course ids, a non-empty token and
        // login "yes" in "mypref". It also dismisses the progress dialog and finishes the sign-in
        // screen.
        SharedPreferences pref = activity.getSharedPreferences("mypref", 0);
        assertEquals("101", pref.getString("studentid", ""));
        assertEquals("11", pref.getString("clientid", ""));
        assertEquals("5", pref.getString("courseid", ""));
        assertFalse(pref.getString("token", "").isEmpty());
        assertEquals("yes", pref.getString("login", ""));
        assertFalse(activity.dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInRefusesAMalformedEmailAndShowsTheServersWordOnAWrongPassword() {
        StudentLoginActivity activity = openSignIn();
        type(activity, R.id.email_editText, "asha.example.com");
        type(activity, R.id.password_editText, "asha@123");
        activity.findViewById(R.id.login_button).performClick();
        // A malformed email is refused before any request is made, so its toast is read at once.
        // The wrong-password refusal comes from the server and has to be waited for.
        assertEquals("Please Enter a Valid Email", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.email_editText, "asha@example.com");
        type(activity, R.id.password_editText, "wrong");
        activity.findViewById(R.id.login_button).performClick();
        waitUntil("the refusal", () -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        // The default is "", so an empty result means the failed sign-in never wrote login "yes".
        assertEquals("", activity.getSharedPreferences("mypref", 0).getString("login", ""));
    }

    @Test
    public void sendOtpTextsTheCodeAndTheCodeSignsIn() throws Exception {
        StudentLoginActivity activity = openSignIn();
        type(activity, R.id.mob_number_editText, "9876500001");

        activity.findViewById(R.id.sendotp_button).performClick();

        waitUntil("the OTP field", () -> activity.findViewById(R.id.otp_number_editText).getVisibility() == View.VISIBLE);
        String held = call("GET", "https://sms.example/visitor-service/visitor/app_sms?mobile=9876500001", null);
        // The held SMS is passed as the message so a failure shows what was actually texted. The
        // code itself must be the 4 digits the screen kept in otp.
        assertTrue(held, held.contains("Your OTP is " + activity.otp));
        assertTrue(activity.otp.matches("\\d{4}"));

        type(activity, R.id.otp_number_editText, activity.otp);
        activity.findViewById(R.id.login_button).performClick();
        assertEquals(StudentHomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("5", activity.getSharedPreferences("mypref", 0).getString("courseid", ""));
    }

    @Test
    public void sendOtpRefusesAnUnregisteredMobile() {
        StudentLoginActivity activity = openSignIn();
        type(activity, R.id.mob_number_editText, "9000000000");
        activity.findViewById(R.id.sendotp_button).performClick();
        // The expected text matches the server's message exactly as sent, misspelling included.
        waitUntil("the refusal", () -> "Mobile Number not Registeed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.otp_number_editText).getVisibility());
    }

    @Test
    public void launchingWhileSignedInGoesStraightToTheDashboard() {
        StudentLoginActivity seed = openSignIn();
        // Login "yes" is stored through one instance, and a second instance reads it on launch. It
        // then goes straight to the dashboard and finishes without waiting for input.
        seed.getSharedPreferences("mypref", 0).edit().putString("login", "yes").commit();

        StudentLoginActivity activity = openSignIn();

        assertEquals(StudentHomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Picks a language by list position, confirms, and follows the intent the screen starts for
     * itself. The returned instance is the restarted screen, whose resources load in the new
     * locale. Position 1 stores "hi" and position 0 stores "en".
     */
    static StudentLoginActivity chooseLanguage(StudentLoginActivity activity, int item) {
        activity.findViewById(R.id.changeLanguage_textView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent refresh = nextStarted(activity);
        assertTrue(activity.isFinishing());
        return Robolectric.buildActivity(StudentLoginActivity.class, refresh).setup().get();
    }

    @Test
    public void languageSwitchKeepsTheChoiceAndReopensTheScreenInIt() {
        StudentLoginActivity hindi = chooseLanguage(openSignIn(), 1);
        assertEquals("hi", hindi.getSharedPreferences("mypref", 0).getString("langKey", ""));
        assertEquals("हिंदी", hindi.getString(R.string.hindi_login_activity));
        assertEquals("चुनें", hindi.getString(R.string.select_login_activity));

        StudentLoginActivity english = chooseLanguage(hindi, 0);
        assertEquals("en", english.getSharedPreferences("mypref", 0).getString("langKey", ""));
        assertEquals("Select", english.getString(R.string.select_login_activity));
    }

    /** The last OTP the backend texted to this mobile. */
    static String textedOtp(String mobile) throws Exception {
        String held = call("GET", "https://sms.example/visitor-service/visitor/app_sms?mobile=" + mobile, null);
        // (?s) lets . cross line breaks, and the greedy leading .* makes the capture the six
        // digits of the last matching reset message. When nothing matches, the whole text is
        // returned unchanged and the caller's six-digit check fails.
        return held.replaceAll("(?s).*\"(\\d{6}) is your OTP to reset your password\".*", "$1");
    }

    @Test
    public void forgotPasswordTextsAnOtpThatTheServerChecksBeforeANewPassword() throws Exception {
        StudentLoginActivity login = openSignIn();
        type(login, R.id.email_editText, "ravi@example.com");
        login.findViewById(R.id.forgotpassword_textView).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent toOtp = nextStarted(login);
        assertEquals(OtpVerificationActivity.class.getName(), toOtp.getComponent().getClassName());
        // The OTP screen is opened without the code as an extra, so the code can only be read from
        // the SMS and checked by the server.
        assertNull(toOtp.getStringExtra("otp"));
        String otp = textedOtp("9876500002");
        assertTrue(otp, otp.matches("\\d{6}"));

        OtpVerificationActivity screen = Robolectric.buildActivity(OtpVerificationActivity.class, toOtp).setup().get();
        offline();
        screen.findViewById(R.id.otp_resend).performClick();
        // A resend that fails offline still dismisses the dialog and reports an "Error :" toast.
        waitUntil("the failed resend", () -> !screen.dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error :"));
        online();
        screen.findViewById(R.id.otp_resend).performClick();
        // A successful resend leaves the resend control unclickable, and the same code is texted
        // again.
        waitUntil("the OTP to be sent again", () -> !screen.findViewById(R.id.otp_resend).isClickable());
        assertEquals(otp, textedOtp("9876500002"));

        EditText code = screen.findViewById(R.id.otp_editText);
        screen.findViewById(R.id.otp_submit_button).performClick();
        assertEquals("Cannot be empty", String.valueOf(code.getError()));
        // The wrong code is picked to differ from the real one in every case: "222222" when the
        // real code is "111111", otherwise "111111".
        code.setText(otp.equals("111111") ? "222222" : "111111");
        screen.findViewById(R.id.otp_submit_button).performClick();
        waitUntil("the refusal", () -> "Incorrect OTP".equals(ShadowToast.getTextOfLatestToast()));
        // After the server refuses the code, no activity has been started, so the flow stays on
        // the OTP screen.
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        code.setText(otp);
        screen.findViewById(R.id.otp_submit_button).performClick();
        Intent toReset = nextStarted(screen);
        assertEquals(ForgotPasswordActivity.class.getName(), toReset.getComponent().getClassName());
        // The email carries through to the reset screen, so the new password is set for that
        // account.
        assertEquals("ravi@example.com", toReset.getStringExtra("email"));

        ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, toReset).setup().get();
        reset.findViewById(R.id.resetPassword_button).performClick();
        assertEquals("Cannot be empty", String.valueOf(((EditText) reset.findViewById(R.id.newPassword_editText)).getError()));
        type(reset, R.id.newPassword_editText, "ravi@456");
        type(reset, R.id.confirmPassword_editText, "ravi@457");
        reset.findViewById(R.id.resetPassword_button).performClick();
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.confirmPassword_editText, "ravi@456");
        reset.findViewById(R.id.resetPassword_button).performClick();
        assertEquals(StudentLoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
        // The new password signs in with "200" and the old one is refused with "505", which proves
        // the reset reached the backend.
        assertEquals("200", signInStatus("ravi@example.com", "ravi@456"));
        assertEquals("505", signInStatus("ravi@example.com", "ravi@123"));
    }

    @Test
    public void registerCreatesAStudentWhoCanSignInAndRefusesAKnownEmail() throws Exception {
        StudentLoginActivity login = openSignIn();
        login.findViewById(R.id.register_textView).performClick();
        Intent toRegister = nextStarted(login);
        StudentRegisterationActivity screen = Robolectric.buildActivity(StudentRegisterationActivity.class, toRegister).setup().get();
        type(screen, R.id.regName_editText, "Kiran Rao");
        type(screen, R.id.regEmail_editText, "kiran@example.com");
        type(screen, R.id.regMobile_editText, "9876500009");
        type(screen, R.id.regPassword_editText, "kiran@123");
        screen.findViewById(R.id.register_button).performClick();
        // Registration returns to the sign-in screen, and the new credentials sign in at once.
        assertEquals(StudentLoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("200", signInStatus("kiran@example.com", "kiran@123"));

        StudentRegisterationActivity again = Robolectric.buildActivity(StudentRegisterationActivity.class).setup().get();
        type(again, R.id.regName_editText, "Kiran Again");
        // An email that already belongs to another student is refused by the server, even with a
        // new mobile number.
        type(again, R.id.regEmail_editText, "asha@example.com");
        type(again, R.id.regMobile_editText, "9876500010");
        type(again, R.id.regPassword_editText, "x");
        again.findViewById(R.id.register_button).performClick();
        waitUntil("the refusal", () -> "Email or mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordChecksTheCurrentOne() throws Exception {
        // The token comes from a real backend sign-in and is stored with student id "103", so the
        // screen's requests run as that signed-in student.
        JSONObject signedIn = new JSONObject(call("POST", "https://backend.example/rooster/api/login/login",
                "{\"email\":\"meena@example.com\",\"password\":\"meena@123\"}"));
        StudentLoginActivity login = openSignIn();
        login.getSharedPreferences("mypref", 0).edit().putString("studentid", "103")
                .putString("token", signedIn.getString("token")).commit();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        type(screen, R.id.currentPassword_editText, "not-it");
        type(screen, R.id.newPassword_editText, "meena@456");
        screen.findViewById(R.id.changePassword_button).performClick();
        waitUntil("the refusal", () -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));

        // Only the current password is retyped, because the new-password field still holds
        // "meena@456" from the refused attempt. On success the screen finishes, and the new
        // password then signs in.
        type(screen, R.id.currentPassword_editText, "meena@123");
        screen.findViewById(R.id.changePassword_button).performClick();
        waitUntil("the change", screen::isFinishing);
        assertEquals("200", signInStatus("meena@example.com", "meena@456"));
    }
}
