/*
 * Validates a registration form and posts it under the "student" identity through FormPost.send.
 * The click handler checks name, email, mobile and password in that order and stops at the first
 * failure, so each tap reports only one problem. registerStudent sends the trimmed values. On
 * statuscode "200" sign-in opens and this screen finishes; otherwise the server's msg is shown and
 * the form stays filled.
 */
package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new student's name, email, mobile and password, posted to the login controller; then back to
 * sign-in.
 */
public class StudentRegisterationActivity extends AppCompatActivity {
    EditText name_editText, email_editText, mobile_editText, password_editText;
    Button register_button;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_registeration);

        dialog = FormPost.progressDialog(this);

        name_editText = findViewById(R.id.regName_editText);
        email_editText = findViewById(R.id.regEmail_editText);
        mobile_editText = findViewById(R.id.regMobile_editText);
        password_editText = findViewById(R.id.regPassword_editText);
        register_button = findViewById(R.id.register_button);
        register_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name_editText.getText().toString().trim().equals("")) {
                    name_editText.setError("Name cant be blank");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email_editText.getText().toString().trim()).matches()) {
                    Toast.makeText(StudentRegisterationActivity.this, "Please Enter a Valid Email", Toast.LENGTH_SHORT).show();
                } else if (mobile_editText.getText().toString().trim().length() != 10) {
                    mobile_editText.setError("Enter a 10 digit mobile number");
                } else if (password_editText.getText().toString().trim().equals("")) {
                    password_editText.setError("Password cant be blank");
                } else {
                    registerStudent();
                }
            }
        });
    }

    public void registerStudent() {
        try {
            JSONObject params = new JSONObject();
            // identity is fixed to "student" for every registration sent from this screen.
            params.put("identity", "student");
            params.put("name", name_editText.getText().toString().trim());
            params.put("email", email_editText.getText().toString().trim());
            params.put("mobile", mobile_editText.getText().toString().trim());
            // The password is trimmed before it is sent, so spaces at its ends are dropped.
            params.put("password", password_editText.getText().toString().trim());
            FormPost.send(this, dialog, "https://backend.example/rooster/api/login/register", params, new Runnable() {
                @Override
                public void run() {
                    // Sign-in starts before this screen finishes, so the student lands on sign-in
                    // to use the new account.
                    startActivity(new Intent(StudentRegisterationActivity.this, StudentLoginActivity.class));
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
