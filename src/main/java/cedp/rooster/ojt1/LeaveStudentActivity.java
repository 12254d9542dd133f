/*
 * Collects a leave request and posts it with the ids stored in "mypref". onCreate hides both
 * toolbar icons and checks from date, to date and reason in that order, stopping at the first
 * blank one. applyLeave then sends the trimmed values through FormPost.send. The screen finishes
 * only on statuscode "200"; otherwise the server's msg is shown and the filled form stays open for
 * another try.
 */
package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A leave request: from date, to date and reason, posted for the signed-in student.
 */
public class LeaveStudentActivity extends AppCompatActivity {
    EditText fromDate_editText, toDate_editText, reason_editText;
    Dialog dialog;
    public static final String mypreference = "mypref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_student);

        dialog = FormPost.progressDialog(this);

        ((TextView) findViewById(R.id.title_name)).setText("LEAVE");
        findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.tool_noti).setVisibility(View.INVISIBLE);
        fromDate_editText = findViewById(R.id.fromDate_editText);
        toDate_editText = findViewById(R.id.toDate_editText);
        reason_editText = findViewById(R.id.leaveReason_editText);
        findViewById(R.id.applyLeave_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are checked only for blankness, not for format, so any non-blank text
                // passes.
                if (fromDate_editText.getText().toString().trim().equals("")) {
                    fromDate_editText.setError("From date cant be blank");
                } else if (toDate_editText.getText().toString().trim().equals("")) {
                    toDate_editText.setError("To date cant be blank");
                } else if (reason_editText.getText().toString().trim().equals("")) {
                    reason_editText.setError("Reason cant be blank");
                    Toast.makeText(LeaveStudentActivity.this, "Please enter the reason", Toast.LENGTH_SHORT).show();
                } else {
                    applyLeave();
                }
            }
        });
    }

    public void applyLeave() {
        SharedPreferences pref = getSharedPreferences(mypreference, MODE_PRIVATE);
        try {
            JSONObject params = new JSONObject();
            // The body key is student_id while the stored key is studentid, and a missing stored
            // value is sent as "".
            params.put("student_id", pref.getString("studentid", ""));
            params.put("clientid", pref.getString("clientid", ""));
            // Both dates go out as the trimmed typed text, with no check that the to date follows
            // the from date, so a to date earlier than the from date is still posted.
            params.put("from_date", fromDate_editText.getText().toString().trim());
            params.put("to_date", toDate_editText.getText().toString().trim());
            params.put("reason", reason_editText.getText().toString().trim());
            // A JSONException while the body is built is only printed, and nothing is sent.
            FormPost.send(this, dialog, "https://api.example/rooster/api/Leave/leave", params, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
