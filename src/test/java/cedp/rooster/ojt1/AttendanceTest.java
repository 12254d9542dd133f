/*
 * Robolectric tests that drive the punch screen, the shift picker and the monthly list against the
 * backend the tests reach, checking both what the screens show and what the backend recorded. The
 * attendance helper stores a signed-in student with a client id and name, grants fine and coarse
 * location, and runs the activity through setup. giveLocation then feeds a network-provider fix,
 * and slide fires a slider's completion listener directly. Several tests post to the backend
 * through call to create state first, then reopen a screen with the same ids to check that what it
 * shows came from the backend.
 */
package cedp.rooster.ojt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ncorti.slidetoact.SlideToActView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class AttendanceTest extends AppTestBase {

    /**
     * Returns the set-up activity; tests that need to drive the lifecycle use attendance and keep
     * its controller instead.
     */
    static AttendanceActivity openAttendance(String studentId, String clientId, String name) {
        return attendance(studentId, clientId, name).get();
    }

    static ActivityController<AttendanceActivity> attendance(String studentId, String clientId, String name) {
        // Overwrites the client id and name that signedIn wrote, so each test can choose its
        // organisation and display name.
        DashboardTest.signedIn(studentId).edit().putString("clientid", clientId).putString("studentname", name).commit();
        // Granted before setup, because setup runs onCreate through onResume in one go.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(AttendanceActivity.class).setup();
    }

    static void giveLocation(AttendanceActivity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        // Waits until the activity's nlt field is set, so a later slide is not judged before the
        // fix has reached the screen.
        waitUntil("the device's location", () -> activity.nlt != null);
    }

    static void slide(AttendanceActivity activity, int slider) {
        SlideToActView view = activity.findViewById(slider);
        // Calls the completion listener as a finished drag would, skipping the gesture itself.
        view.getOnSlideCompleteListener().onSlideComplete(view);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void punchInAndOutByLocationPushToTheClientAndShowTheTimes() throws Exception {
        AttendanceActivity activity = openAttendance("101", "11", "Asha Verma");
        // getIdentifier returns 0 when the package has no string resource named gcp_api.
        assertEquals("no push server key in the app", 0, activity.getResources().getIdentifier("gcp_api", "string", activity.getPackageName()));
        waitUntil("the shift line", () -> text(activity, R.id.shit_tv).equals("Morning 9:00 to 5:00"));
        // The punch-in is slid only after the screen has loaded the shift and the organisation's
        // location and token.
        waitUntil("the organisation's location and token", () -> activity.client_lat != null && activity.clientfbToken != null);
        giveLocation(activity, 28.6140, 77.2091);

        slide(activity, R.id.slide_pin);
        waitUntil("the punch-in", () -> !text(activity, R.id.in_time).equals("--:--"));
        assertEquals("Pending", text(activity, R.id.pin_status));
        // The push is read back from the push endpoint by the client's device token, and the
        // in-app notification by the client id.
        waitUntil("the push", () -> pushesTo("client-11-device-token").contains("Asha Verma has requested for punch in"));
        waitUntil("the notification", () -> notificationsTo("11").contains("Asha Verma has requested for punch in"));

        slide(activity, R.id.slide_pout);
        waitUntil("the punch-out", () -> !text(activity, R.id.out_time).equals("--:--"));
        waitUntil("the push", () -> pushesTo("client-11-device-token").contains("Asha Verma has requested for punch out"));

        // A fresh instance can learn today's punches only from the backend, so equal times show
        // that both punches were stored.
        AttendanceActivity reopened = openAttendance("101", "11", "Asha Verma");
        waitUntil("today's punches", () -> "Pending".equals(text(reopened, R.id.pout_status)));
        assertEquals(text(activity, R.id.in_time), text(reopened, R.id.in_time));
        assertEquals(text(activity, R.id.out_time), text(reopened, R.id.out_time));
    }

    static String pushesTo(String token) {
        // A GET on the push endpoint with the token as "to" returns what was sent to that device.
        return quietly("GET", "https://fcm.googleapis.com/fcm/send?to=" + token, null);
    }

    static String notificationsTo(String id) {
        return quietly("POST", "https://api.example/rooster/api/Notifications/getnotifications", "{\"id\":\"" + id + "\"}");
    }

    /**
     * Turns an IOException into an AssertionError so the call can sit inside waitUntil's
     * BooleanSupplier lambdas, which cannot throw checked exceptions.
     */
    static String quietly(String method, String url, String body) {
        try {
            return call(method, url, body);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void punchesAreRefusedWithoutLocationsOrBeforePunchingInButPunchOutNeedsNoOrganisationLocation() throws Exception {
        AttendanceActivity activity = openAttendance("103", "12", "Meena Das");
        // No fix has been given yet, so the punch-in is refused at once with a toast.
        slide(activity, R.id.slide_pin);
        assertEquals("No location", ShadowToast.getTextOfLatestToast());

        giveLocation(activity, 22.5726, 88.3639);
        slide(activity, R.id.slide_pout);
        assertEquals("Punch In first", ShadowToast.getTextOfLatestToast());
        // Waiting for the shift line lets the screen finish loading client 12, which has no
        // location set, before the next slide.
        waitUntil("the shift line", () -> text(activity, R.id.shit_tv).equals("Day 10:00 to 6:00"));
        slide(activity, R.id.slide_pin);
        assertEquals("Organization's location not set", ShadowToast.getTextOfLatestToast());
        // The refusal must leave no progress dialog on screen.
        assertFalse(activity.dialog.isShowing());

        // Posts a punch-in for student 103 straight to the backend, so the reopened screen starts
        // already punched in.
        call("POST", "https://api.example/rooster/api/postapi/attendance",
                "{\"student_id\":\"103\",\"latitude\":\"22.5726\",\"longitude\":\"88.3639\",\"address\":\"\",\"distance\":0,\"clientid\":\"12\"}");
        AttendanceActivity punchedIn = openAttendance("103", "12", "Meena Das");
        waitUntil("today's punch-in", () -> !text(punchedIn, R.id.in_time).equals("--:--"));
        // Punch-out still goes through for this client even though its location is unset.
        giveLocation(punchedIn, 22.5726, 88.3639);
        slide(punchedIn, R.id.slide_pout);
        waitUntil("the punch-out", () -> !text(punchedIn, R.id.out_time).equals("--:--"));
    }

    @Test
    public void punchInNeedsNoAlternateLocationAndReadsDistancesInAnyLocale() {
        Locale before = Locale.getDefault();
        // Under Locale.GERMANY a decimal is written with a comma, as in 0,5, so any distance text
        // handled by default-locale rules changes shape.
        Locale.setDefault(Locale.GERMANY);
        try {
            AttendanceActivity activity = openAttendance("104", "13", "Irfan Shaikh");
            waitUntil("the organisation's location", () -> activity.client_lat != null);
            giveLocation(activity, 19.0761, 72.8778);
            slide(activity, R.id.slide_pin);
            waitUntil("the punch-in", () -> !text(activity, R.id.in_time).equals("--:--"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void locationUpdatesStopWhileTheScreenIsPaused() {
        ActivityController<AttendanceActivity> controller = attendance("101", "11", "Asha Verma");
        ShadowLocationManager locations = shadowOf(controller.get().getSystemService(LocationManager.class));
        // After setup the activity itself is registered as a network-provider listener; pause must
        // remove it and resume must add it back.
        assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(controller.get()));
        controller.pause();
        assertFalse(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(controller.get()));
        controller.resume();
        assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(controller.get()));
    }

    @Test
    public void withoutAShiftTheAlertLeadsToSetShiftWhoseChoiceAttendanceThenShows() {
        AttendanceActivity activity = openAttendance("102", "11", "Ravi Kumar");
        AlertDialog[] alert = new AlertDialog[1];
        // Scans every dialog shown so far and keeps the last AlertDialog still showing, skipping
        // dismissed and non-alert ones.
        waitUntil("the Shift Alert", () -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof AlertDialog && shown.isShowing()) {
                    alert[0] = (AlertDialog) shown;
                }
            }
            return alert[0] != null;
        });
        alert[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The intent from the positive button is reused to build the shift screen the same way it
        // would be launched.
        Intent toShift = nextStarted(activity);
        assertEquals(SetShiftTimeActivity.class.getName(), toShift.getComponent().getClassName());

        SetShiftTimeActivity shift = Robolectric.buildActivity(SetShiftTimeActivity.class, toShift).setup().get();
        Spinner shifts = shift.findViewById(R.id.shift_spinner);
        // Client 11 offers two shifts, and index 1 is the evening one.
        waitUntil("the client's shifts", () -> shifts.getAdapter() != null && shifts.getAdapter().getCount() == 2);
        assertTrue(shifts.getAdapter().getItem(1).toString().startsWith("Evening"));
        shifts.setSelection(1);
        shift.findViewById(R.id.saveShift_button).performClick();
        // Saving finishes the picker, and that finish marks the choice as stored.
        waitUntil("the shift to be saved", shift::isFinishing);

        // A new attendance screen must read the chosen shift back from the backend.
        AttendanceActivity again = openAttendance("102", "11", "Ravi Kumar");
        waitUntil("the shift line", () -> text(again, R.id.shit_tv).equals("Evening 2:00 to 10:00"));
    }

    @Test
    public void languageItemSwitchesToHindiAndBack() {
        AttendanceActivity activity = openAttendance("101", "11", "Asha Verma");
        AttendanceActivity hindi = chooseLanguage(activity, 1);
        // The choice is stored under langKey in mypref.
        assertEquals("hi", hindi.getSharedPreferences("mypref", 0).getString("langKey", ""));
        assertEquals("चुनें", hindi.getString(R.string.select_login_activity));
        AttendanceActivity english = chooseLanguage(hindi, 0);
        assertEquals("Select", english.getString(R.string.select_login_activity));
    }

    /**
     * Picks a list item in the language dialog and confirms it. The activity then finishes and
     * starts itself again, and the restarted instance is built from that intent so the new locale
     * takes effect.
     */
    static AttendanceActivity chooseLanguage(AttendanceActivity activity, int item) {
        DashboardTest.chooseInDrawer(activity, R.id.nav_Language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent refresh = nextStarted(activity);
        assertTrue(activity.isFinishing());
        return Robolectric.buildActivity(AttendanceActivity.class, refresh).setup().get();
    }

    @Test
    public void monthlyAttendanceListsThisMonthsPunches() throws Exception {
        // Creates a pending punch for today, so the month has at least one row.
        call("POST", "https://api.example/rooster/api/postapi/attendance",
                "{\"student_id\":\"102\",\"latitude\":\"28.6139\",\"longitude\":\"77.2090\",\"address\":\"\",\"distance\":0.01,\"clientid\":\"11\"}");
        DashboardTest.signedIn("102");
        ViewAttendanceActivity screen = Robolectric.buildActivity(ViewAttendanceActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.attendance_list);
        waitUntil("the month's punches", () -> list.getAdapter() != null);
        String row = list.getAdapter().getItem(0).toString();
        // The row must begin with today's date in yyyy-MM-dd form and show its punch as pending.
        assertTrue(row, row.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(row, row.contains("(Pending)"));

        // Student 900 has no punches, so the list stays empty and the notice appears.
        DashboardTest.signedIn("900");
        ViewAttendanceActivity none = Robolectric.buildActivity(ViewAttendanceActivity.class).setup().get();
        waitUntil("the empty notice", () -> none.findViewById(R.id.nodata).isShown());
    }
}
