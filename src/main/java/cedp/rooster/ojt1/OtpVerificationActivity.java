/*
 * Runs the OTP step of password recovery. The email arrives as an intent extra. The submit button
 * reads a "status" extra and then sends the typed code through verifyotp, opens
 * ChangePasswordActivity, or shows an error. The resend button posts the email again to the forgot
 * endpoint through recoverpassword. Both requests share one untitled progress dialog built in
 * onCreate. Going back, by the hardware key or the up arrow, finishes this screen and opens
 * StudentLoginActivity.
 */
package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerificationActivity extends AppCompatActivity {
    Button otp_submit,otp_resend;
    EditText otp_edittext;
    /**
     * email and status come from the starting intent's extras; otp is read from the text field
     * when submit is tapped.
     */
    String otp,studentId, studentEmail,studentToken,clientId,email,status;
    Dialog dialog;
    public static final String mypreference = "mypref";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayShowHomeEnabled(true);
        // setDisplayOptions replaces all display flags so the custom logo view shows. The calls
        // after it add home-as-up and turn the title off on top of that.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbarlogo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog = new Dialog(OtpVerificationActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog1);

        Window window = dialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences sharedPreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        studentId = sharedPreferences.getString("studentid","");
        studentToken = sharedPreferences.getString("token","");
        studentEmail = sharedPreferences.getString("studentemail","");
        clientId= sharedPreferences.getString("clientid","");

        otp_submit = findViewById(R.id.otp_submit_button);
        otp_resend = findViewById(R.id.otp_resend);
        otp_edittext = findViewById(R.id.otp_editText);
        email = getIntent().getStringExtra("email");
        otp_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Extras are read again on each tap. The string comparisons below call equals on
                // status, so the activity must be started with a "status" extra.
                Bundle bundle = getIntent().getExtras();
                status = bundle.getString("status");
                otp = otp_edittext.getText().toString().trim();
                email = bundle.getString("email");

                // With status "1" the code is sent for checking. An entry of only spaces, such as
                // "  ", trims to "" and just flags the field.
                if (status.equals("1")){
                    if (otp.equals("")){
                        otp_edittext.setError("Cannot be empty");
                    }else {
                        verifyotp();
                    }
                }else if (status.equals("2")){
                    Toast.makeText(OtpVerificationActivity.this, "Change Password", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(OtpVerificationActivity.this,ChangePasswordActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(OtpVerificationActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
        otp_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recoverpassword();
            }
        });
    }

    public void recoverpassword(){
        // The dialog is non-cancelable so it stays up until a response or error listener dismisses
        // it.
        dialog.setCancelable(false);
        dialog.show();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("email",email);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/rooster/api/ForgotPass/forgot",
                    parameters,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject json) {
                            try {
                                // getString also turns a numeric 200 into "200", so either JSON
                                // form of the code passes.
                                if (json.getString("statuscode").equals("200")){
                                    // After a successful resend the button stays unclickable for
                                    // the rest of this activity's life; nothing here makes it
                                    // clickable again.
                                    otp_resend.setClickable(false);
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(OtpVerificationActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    Toast.makeText(OtpVerificationActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                }
            });
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(jsonObjectRequest);
        }catch (JSONException e){
            e.printStackTrace();
            dialog.dismiss();
        }

    }

    /** The server, which texted the OTP, checks the one typed here; only then is a new password asked for. */
    public void verifyotp(){
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("email",email);
            parameters.put("otp",otp);
            // The body carries the email and the trimmed code. FormPost receives the dialog and a
            // callback that opens ForgotPasswordActivity with the same email and otp as extras.
            FormPost.send(this, dialog, "https://api.example/rooster/api/ForgotPass/verify", parameters, new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(OtpVerificationActivity.this,ForgotPasswordActivity.class);
                    intent.putExtra("email",email);
                    intent.putExtra("otp",otp);
                    startActivity(intent);
                }
            });
        }catch (JSONException e){
            // A failure while building the body is only logged, and no request is made.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the login screen is then started as a new activity.
        super.onBackPressed();
        startActivity(new Intent(OtpVerificationActivity.this, StudentLoginActivity.class));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow reuses the back behaviour, ending on the login screen. super's result is
        // returned for every item, including home.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
