/*
 * Sets a new password after the OTP step. onCreate takes the email and OTP from the launching
 * intent and checks that the trimmed password is non-empty and matches the confirmation;
 * resetPassword then posts all three through FormPost.send. On statuscode "200" sign-in starts and
 * this screen finishes, so back does not return to the reset form. Any other answer only shows the
 * server's msg and leaves the form open for another try.
 */
package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached from OtpVerificationActivity once the server has taken the texted OTP: the new password,
 * typed twice, is posted with the email and that OTP to the ForgotPass controller, which checks the
 * OTP again, then back to sign-in.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    EditText newPassword_editText, confirmPassword_editText;
    Button reset_button;
    String email, otp;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        dialog = FormPost.progressDialog(this);

        // Either extra is null if the caller left it out, and JSONObject.put with a null value
        // drops the key, so the body then lacks it.
        email = getIntent().getStringExtra("email");
        otp = getIntent().getStringExtra("otp");
        newPassword_editText = findViewById(R.id.newPassword_editText);
        confirmPassword_editText = findViewById(R.id.confirmPassword_editText);
        reset_button = findViewById(R.id.resetPassword_button);
        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = newPassword_editText.getText().toString().trim();
                if (password.equals("")) {
                    newPassword_editText.setError("Cannot be empty");
                } else if (!password.equals(confirmPassword_editText.getText().toString().trim())) {
                    confirmPassword_editText.setError("Passwords do not match");
                    Toast.makeText(ForgotPasswordActivity.this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                } else {
                    resetPassword(password);
                }
            }
        });
    }

    public void resetPassword(String password) {
        try {
            JSONObject params = new JSONObject();
            params.put("email", email);
            params.put("otp", otp);
            params.put("password", password);
            FormPost.send(this, dialog, "https://backend.example/rooster/api/ForgotPass/reset", params, new Runnable() {
                @Override
                public void run() {
                    // Sign-in starts before this screen finishes, so there is always a screen left
                    // to show.
                    startActivity(new Intent(ForgotPasswordActivity.this, StudentLoginActivity.class));
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
