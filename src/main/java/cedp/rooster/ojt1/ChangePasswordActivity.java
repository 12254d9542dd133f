/*
 * Collects the current and new password, refuses to send while either is blank after trimming, and
 * posts both with the student id and token saved in "mypref" through FormPost.send. The click
 * handler checks the fields in order and reaches changePassword only when both pass. The progress
 * dialog built in onCreate is reused for every send, and the screen closes only when the server
 * answers statuscode "200".
 */
package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in student's current and new password, posted to the login controller, which checks
 * the current one.
 */
public class ChangePasswordActivity extends AppCompatActivity {
    EditText currentPassword_editText, newPassword_editText;
    Button change_button;
    Dialog dialog;
    public static final String mypreference = "mypref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        dialog = FormPost.progressDialog(this);

        currentPassword_editText = findViewById(R.id.currentPassword_editText);
        newPassword_editText = findViewById(R.id.newPassword_editText);
        change_button = findViewById(R.id.changePassword_button);
        change_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, so only the first blank field gets an error mark, and a
                // value made only of spaces counts as blank.
                if (currentPassword_editText.getText().toString().trim().equals("")) {
                    currentPassword_editText.setError("Cannot be empty");
                } else if (newPassword_editText.getText().toString().trim().equals("")) {
                    newPassword_editText.setError("Cannot be empty");
                } else {
                    changePassword();
                }
            }
        });
    }

    public void changePassword() {
        SharedPreferences pref = getSharedPreferences(mypreference, MODE_PRIVATE);
        try {
            JSONObject params = new JSONObject();
            // A missing key falls back to "", so the request is still sent, with an empty id or
            // token.
            params.put("studentid", pref.getString("studentid", ""));
            params.put("token", pref.getString("token", ""));
            // Both passwords go out trimmed, the same way they were checked, so spaces at their
            // ends never reach the server.
            params.put("old_password", currentPassword_editText.getText().toString().trim());
            params.put("new_password", newPassword_editText.getText().toString().trim());
            FormPost.send(this, dialog, "https://backend.example/rooster/api/login/change_password", params, new Runnable() {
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
