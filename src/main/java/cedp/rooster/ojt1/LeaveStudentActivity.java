package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Objects;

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

        dialog = new Dialog(LeaveStudentActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog1);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) findViewById(R.id.title_name)).setText("LEAVE");
        findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.tool_noti).setVisibility(View.INVISIBLE);
        fromDate_editText = findViewById(R.id.fromDate_editText);
        toDate_editText = findViewById(R.id.toDate_editText);
        reason_editText = findViewById(R.id.leaveReason_editText);
        findViewById(R.id.applyLeave_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            dialog.setCancelable(false);
            dialog.show();
            JSONObject params = new JSONObject();
            params.put("student_id", pref.getString("studentid", ""));
            params.put("clientid", pref.getString("clientid", ""));
            params.put("from_date", fromDate_editText.getText().toString().trim());
            params.put("to_date", toDate_editText.getText().toString().trim());
            params.put("reason", reason_editText.getText().toString().trim());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/rooster/api/Leave/leave", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();
                            Toast.makeText(LeaveStudentActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                            if (response.optString("statuscode").equals("200")) {
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(LeaveStudentActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            Volley.newRequestQueue(getApplicationContext()).add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }
}
