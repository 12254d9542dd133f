/*
 * Drives the monthly feedback form and the grievance screen for a signed-in student, checking
 * their validation messages and what reaches the backend. Each test signs a student in through
 * DashboardTest.signedIn and then builds the activity, so the screen reads that student's stored
 * profile. Submissions are checked in three ways: by the toast or field error shown, by the
 * FeedbackActivity intent started on success, and by the notification that later appears for the
 * student. Spinner choices go through pick, which calls the selection listener itself so the
 * screen loads its dependent data without waiting on the spinner.
 */
package cedp.rooster.ojt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestBase {

    /**
     * Sixteen NUL characters, each replaced by a 23-character sentence, give 16 × 23 = 368
     * characters, which clears both the 150-character comment minimum and the 100-character
     * grievance minimum.
     */
    static final String LONG_TEXT = new String(new char[16]).replace("\0", "The OJT is going well. ");

    /**
     * Clicks submit and compares the latest toast, so it suits only the checks that report by
     * toast and not those that set a field error.
     */
    static void submitFeedbackExpecting(FeedbackFormActivity form, String toast) {
        form.findViewById(R.id.ffsubmit_button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackFormChecksInOrderThenPostsEveryAnswer() throws Exception {
        // The form is built after sign-in so it can fill name, email and contact number from that
        // student's stored profile, which the next three assertions confirm.
        DashboardTest.signedIn("101");
        FeedbackFormActivity form = Robolectric.buildActivity(FeedbackFormActivity.class).setup().get();
        assertEquals("Asha Verma", ((EditText) form.findViewById(R.id.ffstudentName_editText)).getText().toString());
        assertEquals("asha@example.com", ((EditText) form.findViewById(R.id.ffemail_editText)).getText().toString());
        assertEquals("9876500001", ((EditText) form.findViewById(R.id.ffcontactNumber_editText)).getText().toString());

        // Each step corrects one field and submits again, so every expected message proves the
        // earlier checks now pass and fixes the order in which the form validates.
        SignInTest.type(form, R.id.ffemail_editText, "");
        submitFeedbackExpecting(form, "Email id cannot be Blank");
        SignInTest.type(form, R.id.ffemail_editText, "asha@");
        submitFeedbackExpecting(form, "Please enter a proper email id");
        SignInTest.type(form, R.id.ffemail_editText, "asha@example.com");
        // A single space is refused as a name, so the name check trims or rejects blank text
        // rather than only empty text.
        SignInTest.type(form, R.id.ffstudentName_editText, " ");
        submitFeedbackExpecting(form, "Please enter your name");
        SignInTest.type(form, R.id.ffstudentName_editText, "Asha Verma");
        submitFeedbackExpecting(form, "Please Enter your Start Date");
        SignInTest.type(form, R.id.doj_editText, "15-9-2026");
        SignInTest.type(form, R.id.dateofOJT_editText, "1-10-2026");
        SignInTest.type(form, R.id.ffreferFriend_editText, "Ravi 9876500002");
        SignInTest.type(form, R.id.ffcomments_editText, "Good");
        // The short comment is reported as an error on the comment field, not as a toast, so
        // submit is clicked directly and getError is read instead of going through
        // submitFeedbackExpecting.
        form.findViewById(R.id.ffsubmit_button).performClick();
        assertEquals("Comment should be atleast 150 characters",
                String.valueOf(((EditText) form.findViewById(R.id.ffcomments_editText)).getError()));
        SignInTest.type(form, R.id.ffcomments_editText, LONG_TEXT);
        submitFeedbackExpecting(form, "Please Answer all the Questionaires");

        int[] groups = {R.id.question1_radiogroup, R.id.question2_radiogroup, R.id.question3_radiogroup,
                R.id.question4_radiogroup, R.id.question5_radiogroup};
        // Checking the first child's id in each of the five groups answers every question, which
        // the last check before posting requires.
        for (int group : groups) {
            RadioGroup answers = form.findViewById(group);
            answers.check(answers.getChildAt(0).getId());
        }
        form.findViewById(R.id.ffsubmit_button).performClick();

        assertEquals(FeedbackActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        // "MM" is zero-padded, so a September run sends "09". The backend lookup then finds this
        // month's feedback for student 101 and answers with a "200" status.
        String month = new SimpleDateFormat("MM").format(new Date());
        String year = new SimpleDateFormat("yyyy").format(new Date());
        assertTrue(call("POST", "https://api.example/rooster/api/Feedback/getfeedback",
                "{\"student_id\":\"101\",\"month\":\"" + month + "\",\"year\":\"" + year + "\"}").contains("\"200\""));
        // The notification appears some time after submission, so it is polled for rather than
        // asserted at once.
        waitUntil("the notification", () -> AttendanceTest.notificationsTo("101").contains("You have submitted your feedback form"));
    }

    /**
     * Waits until the topic spinner holds exactly 5 entries. The tests depend on that count,
     * reading the topic at position 1 and the "Others" entry at position 4.
     */
    static RaiseGrievencesActivity openGrievance(String studentId) {
        DashboardTest.signedIn(studentId);
        RaiseGrievencesActivity screen = Robolectric.buildActivity(RaiseGrievencesActivity.class).setup().get();
        Spinner topics = screen.findViewById(R.id.grievancesTopic_spinner);
        waitUntil("the topics", () -> topics.getAdapter() != null && topics.getAdapter().getCount() == 5);
        return screen;
    }

    /**
     * setSelection alone is not relied on here. The listener is called directly, with a null view
     * and the position used as the id, so the screen reacts to the choice straight away.
     */
    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void grievanceLoadsReasonsForTheTopicRefusesAShortReasonAndIsRaised() {
        RaiseGrievencesActivity screen = openGrievance("101");
        Spinner topics = screen.findViewById(R.id.grievancesTopic_spinner);
        Spinner reasons = screen.findViewById(R.id.complaintReason_spinner);
        screen.findViewById(R.id.submitGrievances_button).performClick();
        assertEquals("Please Select the Topic for raising grievance", ShadowToast.getTextOfLatestToast());
        assertEquals("Timing issue", topics.getAdapter().getItem(1));
        pick(topics, 1);
        // Picking a topic makes the screen fetch that topic's reasons, so the test waits for the
        // three-entry reason list before reading position 2.
        waitUntil("the topic's reasons", () -> reasons.getAdapter().getCount() == 3);
        assertEquals("Not able to attend night shift", reasons.getAdapter().getItem(2));
        screen.findViewById(R.id.submitGrievances_button).performClick();
        assertEquals("Please select the reason for grievances", ShadowToast.getTextOfLatestToast());
        pick(reasons, 2);

        // This reason is shorter than 100 characters, so it is refused with the minimum-length
        // toast before anything is sent.
        SignInTest.type(screen, R.id.specifyReason_editText, "Night shifts clash with my classes.");
        screen.findViewById(R.id.submitGrievances_button).performClick();
        assertEquals("Please specify your reason, reason should have min 100 characters", ShadowToast.getTextOfLatestToast());

        SignInTest.type(screen, R.id.specifyReason_editText, LONG_TEXT);
        screen.findViewById(R.id.submitGrievances_button).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        waitUntil("the notification", () -> AttendanceTest.notificationsTo("101").contains("You have raised a Grievance"));
    }

    @Test
    public void aGrievanceTheServerRefusesSaysWhyAndStaysOpen() {
        // Student "900" has a topic and long reason that pass local checks. The server's refusal
        // then comes back as its own message, the progress dialog is dismissed, and the screen
        // stays open for another try.
        RaiseGrievencesActivity screen = openGrievance("900");
        pick(screen.findViewById(R.id.grievancesTopic_spinner), 4);
        SignInTest.type(screen, R.id.specifyReason_editText, LONG_TEXT);
        screen.findViewById(R.id.submitGrievances_button).performClick();
        waitUntil("the refusal", () -> "Unknown student, category or reason".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.dialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void othersCanBePickedAndRaised() {
        RaiseGrievencesActivity screen = openGrievance("101");
        Spinner topics = screen.findViewById(R.id.grievancesTopic_spinner);
        assertEquals("Others (Please Specify)", topics.getAdapter().getItem(4));
        // Choosing "Others" needs no reason from the second spinner: a long enough typed reason is
        // all that is required before the screen moves on.
        pick(topics, 4);
        SignInTest.type(screen, R.id.specifyReason_editText, LONG_TEXT);
        screen.findViewById(R.id.submitGrievances_button).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
