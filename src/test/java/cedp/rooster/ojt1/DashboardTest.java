/*
 * Robolectric tests for the home screen, its drawer and the screens it leads to: the feedback hub,
 * profile, notifications and leave. signedIn writes a full sign-in record into mypref and is
 * reused by the attendance tests. assertOpens and chooseInDrawer trigger a view or a drawer item,
 * then read the next started intent through nextStarted. Tests that show data first put records on
 * the backend through call, then check the screen, including the empty and offline cases.
 */
package cedp.rooster.ojt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

    /**
     * Fails unless the click starts exactly the given activity class; only the next started intent
     * is checked.
     */
    static void assertOpens(Activity from, int view, Class<?> screen) {
        from.findViewById(view).performClick();
        assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
    }

    /**
     * Runs the drawer item's action through the menu, as a tap on it would, without opening the
     * drawer.
     */
    static void chooseInDrawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
    }

    static SharedPreferences signedIn(String studentId) {
        // The login activity is only built, not set up, and serves as a Context for reaching
        // mypref; any activity built later reads the same values.
        SharedPreferences pref = Robolectric.buildActivity(StudentLoginActivity.class).get()
                .getSharedPreferences("mypref", 0);
        // commit writes synchronously, so the next activity built already sees these values.
        pref.edit().putString("studentid", studentId).putString("studentname", "Asha Verma")
                .putString("coursename", "General Duty Assistant").putString("studentmobile", "9876500001")
                .putString("studentemail", "asha@example.com").putString("studentaddress", "12 MG Road, New Delhi")
                .putString("studentgender", "Female").putString("studentdob", "2003-04-15")
                .putString("studentojtdate", "2026-10-01").putString("studentdoj", "2026-09-15")
                .putString("clientid", "11").putString("courseid", "5").putString("login", "yes").commit();
        // Returned so callers can add keys or check later changes, as the logout and attendance
        // tests do.
        return pref;
    }

    @Test
    public void dashboardEntriesAndBellOpenTheirScreens() {
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
        assertOpens(home, R.id.attendance_card, AttendanceActivity.class);
        assertOpens(home, R.id.diginotes_card, DigiNotes.class);
        assertOpens(home, R.id.newlearning_card, NewLearningActivity.class);
        assertOpens(home, R.id.feedback_card, FeedbackActivity.class);
        // The bell in the toolbar leads to the notifications screen.
        assertOpens(home, R.id.tool_noti, NotificationActivity.class);
    }

    @Test
    public void feedbackHubOpensTheFormAndTheGrievance() {
        FeedbackActivity hub = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertOpens(hub, R.id.feedbackForm_card, FeedbackFormActivity.class);
        assertOpens(hub, R.id.grievance_card, RaiseGrievencesActivity.class);
    }

    @Test
    public void profileShowsWhatSignInKept() {
        signedIn("101");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Asha Verma", ((TextView) profile.findViewById(R.id.profileName_textView)).getText().toString());
        assertEquals("General Duty Assistant", ((TextView) profile.findViewById(R.id.profileCourse_textView)).getText().toString());
        assertEquals("2026-09-15", ((TextView) profile.findViewById(R.id.profileDoj_textView)).getText().toString());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoutAsksFirst() {
        SharedPreferences pref = signedIn("101");
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
        // Items and screens are paired by index; the help-desk item opens the shift screen.
        int[] items = {R.id.nav_dashboard, R.id.nav_attendance, R.id.nav_leave, R.id.nav_profile, R.id.nav_feedback, R.id.nav_helpdesk};
        Class<?>[] screens = {StudentHomeActivity.class, AttendanceActivity.class, LeaveStudentActivity.class,
                ProfileActivity.class, FeedbackActivity.class, SetShiftTimeActivity.class};
        for (int i = 0; i < items.length; i++) {
            chooseInDrawer(home, items[i]);
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }

        chooseInDrawer(home, R.id.nav_Logout);
        // Cancelling the logout must keep both the stored record and the screen.
        SignInTest.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("101", pref.getString("studentid", ""));
        assertFalse(home.isFinishing());
        chooseInDrawer(home, R.id.nav_Logout);
        // Confirming must clear every preference, open the login screen and finish home.
        SignInTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(StudentLoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(pref.getAll().isEmpty());
        assertTrue(home.isFinishing());

        // The drawer works from the notification screen too.
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        chooseInDrawer(notifications, R.id.nav_attendance);
        assertEquals(AttendanceActivity.class.getName(), nextStarted(notifications).getComponent().getClassName());
    }

    @Test
    public void notificationsListNewestFirstAndRefreshWithoutDoubling() throws Exception {
        // Posted oldest first, so "Stipend paid" is the newest and must head the list.
        for (String title : new String[]{"Shift changed", "Stipend paid"}) {
            call("POST", "https://api.example/rooster/api/Notifications/notifications",
                    "{\"identity\":\"1\",\"from_id\":\"11\",\"to_id\":\"102\",\"title\":\"" + title + "\",\"message\":\"Please check\"}");
        }
        signedIn("102");
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil("the notifications", () -> list.getAdapter() != null && list.getChildCount() == 2);
        View newest = list.getChildAt(0);
        assertEquals("Stipend paid", ((TextView) newest.findViewById(R.id.topic_textView)).getText().toString());
        assertEquals("Please check", ((TextView) newest.findViewById(R.id.message_textView)).getText().toString());
        // The sender is shown by name for from_id 11, not by its id.
        assertEquals("City Care Hospital", ((TextView) newest.findViewById(R.id.sendersName_textView)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.notificationdDate_textView)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));

        // The refresh listener is private in SwipeRefreshLayout; reading it by reflection lets the
        // test fire a refresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        RecyclerView.Adapter<?> before = list.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // A reload installs a new adapter; a count of 2 rather than 4 shows that it replaced the
        // list instead of adding to it.
        waitUntil("the reload", () -> list.getAdapter() != before);
        assertEquals(2, list.getAdapter().getItemCount());

        signedIn("900");
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TextView nodata = empty.findViewById(R.id.nodata);
        waitUntil("the empty notice", () -> nodata.getVisibility() == View.VISIBLE);
        assertEquals("No data available", nodata.getText().toString());

        // offline is undone by online after the test; even when the load fails, the progress
        // dialog must be dismissed.
        offline();
        NotificationActivity cutOff = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitUntil("the failed load to let go of the screen", () -> !cutOff.dialog.isShowing());
    }

    @Test
    public void leaveIsPostedForTheStudentAndAnEmptyReasonIsRefused() {
        signedIn("101");
        LeaveStudentActivity leave = Robolectric.buildActivity(LeaveStudentActivity.class).setup().get();
        // Dates are typed as dd-MM-yyyy, with the from date deliberately later than the to date so
        // the backend's check is reached.
        SignInTest.type(leave, R.id.fromDate_editText, "22-12-2026");
        SignInTest.type(leave, R.id.toDate_editText, "20-12-2026");
        leave.findViewById(R.id.applyLeave_button).performClick();
        // An empty reason is refused with a toast straight away, without waiting for the backend.
        assertEquals("Please enter the reason", ShadowToast.getTextOfLatestToast());

        SignInTest.type(leave, R.id.leaveReason_editText, "Family function");
        leave.findViewById(R.id.applyLeave_button).performClick();
        // Once a reason is given, the date order is judged by the backend, and its message comes
        // back as the toast.
        waitUntil("the server's refusal", () -> "From date is after to date".equals(ShadowToast.getTextOfLatestToast()));
        SignInTest.type(leave, R.id.toDate_editText, "23-12-2026");
        leave.findViewById(R.id.applyLeave_button).performClick();
        // The screen finishing marks the leave as stored.
        waitUntil("the leave to be stored", leave::isFinishing);
        assertEquals("Leave applied", ShadowToast.getTextOfLatestToast());
    }
}
