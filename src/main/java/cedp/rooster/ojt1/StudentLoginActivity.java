/*
 * Runs the student sign-in screen, which sends a user with a saved `login` flag of "yes" straight
 * to `StudentHomeActivity` and otherwise offers three paths. One path signs in with email and
 * password. Another signs in by mobile: verify the number, text a locally generated 4-digit code,
 * compare the typed code, then fetch the profile. The third starts password recovery. Every
 * successful login writes the returned profile, the token and `login`="yes" into the shared
 * preferences file, which this screen reads on its next start. The order `sendotp_button` →
 * `VerifyUser` → `sendOtp2` → OTP field shown → login tap must hold for the mobile path to reach
 * `LoginUser2`.
 */
package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state lives in its fields: the OTP code, the progress dialog, the preferences
 * handle and the student fields. The request callbacks read and write these fields, and all of
 * them run on the main thread.
 */
public class StudentLoginActivity extends AppCompatActivity {

    EditText email_editText, password_editText,mob_number_editText,otp_number_editText;
    TextView register, forgotPassword,change_language,otp_TextView;
    Button login,sendotp_button;

    /**
     * `status` and `msg` keep the last `LoginUser` response. The student fields receive the first
     * element of the server's `result` array before it is copied into preferences. `otp` is set
     * once per `onCreate` and compared against the typed code.
     */
    String status, msg, loginn, langHin, langEng, studentid, studentname, studentmobile, studentemail,studentabranch,clientidd,
            studentaddress, studentgender,studentdob,studentojtdate,studentdoj,compLang,otp,studentimage,coursename,courseid;
    /**
     * Reset to a new empty object before each mobile request. The response handlers declare their
     * own local `jsonObject`, so they never read this field.
     */
    JSONObject jsonObject;
    SharedPreferences sharedpreferences;
    /**
     * The preferences file name. The `language` key stores "en" or "hi". The `profiledetails` key
     * is read at startup alongside the `login` key.
     */
    public static final String mypreference = "mypref";
    public static final String language = "langKey";
    public static final String profiledetails = "profiledetail";
    String profile_details;


    /**
     * A borderless progress overlay with a transparent window background. The login and verify
     * methods show it as non-cancelable and dismiss it on every success, failure and exception
     * path.
     */
    Dialog dialog;

    @Override
    public void onBackPressed() {
        // Choosing "Yes" calls `moveTaskToBack`, which sends the whole task to the background
        // without finishing this activity. Choosing "No" only lets the dialog close itself.
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveTaskToBack(true);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // close dialog
                    }
                })
                .show();
    }

    //language
    private void setAppLocale(String localeCode) {
        // Lowercases the code, then rewrites the locale in the shared `Resources` configuration.
        // Only strings loaded after this call follow the new locale; views already inflated keep
        // their text. That is why the language dialog's select button recreates the activity.
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration config = resources.getConfiguration();
        config.setLocale(new Locale(localeCode.toLowerCase()));
        resources.updateConfiguration(config, dm);
    }

    private static final String SHOWCASE_ID = "sequence example";

    /**
     * Builds the progress dialog and reads the saved flags, then jumps to home if already logged
     * in. It then wires the login, OTP, language, register and forgot-password controls. It also
     * creates the OTP code that this instance will text and compare against.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_it);

        dialog = new Dialog(StudentLoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog1);
        // `getWindow` is wrapped in `requireNonNull`, so a dialog without a window fails here at
        // once rather than at a later call.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Both reads default to an empty string, so on a first run neither auto-login branch below
        // can match.
        loginn = sharedpreferences.getString("login","");
        profile_details = sharedpreferences.getString(profiledetails, "");

        change_language = findViewById(R.id.changeLanguage_textView);
        TextPaint paint = change_language.getPaint();

        // The expression evaluates to "Welcome\nback", because the lowercase call also turns
        // "Back" into "back". The language-change view shows this greeting and also acts as the
        // tap target for switching language.
        String myString = "W".toUpperCase()+"elcome\nBack".toLowerCase();

        change_language.setText(myString);

        // Gradient text colour across the greeting
        float width= paint.measureText(myString);
        // The gradient runs from (0,0) to (text width, text size). Because the mode is `REPEAT`,
        // glyphs past that box start the two-colour ramp again. Setting the shader on the view's
        // own paint colours the greeting without changing its text colour attribute.
        Shader textShader = new LinearGradient(0, 0, width, change_language.getTextSize(),
                new int[]{
                        Color.parseColor("#018fd9"),
                        Color.parseColor("#d80108"),

                }, null, Shader.TileMode.REPEAT);
        change_language.getPaint().setShader(textShader);

        // Both branches start the home screen, so only `login`="yes" decides the jump. `finish()`
        // does not return from `onCreate`, so the setup below still runs on this instance before
        // it is destroyed.
        if(loginn.equals("yes")&&profile_details.equals("yes"))
        {
            Intent dashboard= new Intent(this,StudentHomeActivity.class);
            startActivity(dashboard);
            finish();
        }
        else if( loginn.equals("yes"))
        {
            Intent dashboard= new Intent(this,StudentHomeActivity.class);
            startActivity(dashboard);
            finish();
        }

        email_editText = findViewById(R.id.email_editText);
        password_editText = findViewById(R.id.password_editText);
        login = findViewById(R.id.login_button);
        register = findViewById(R.id.register_textView);
        forgotPassword = findViewById(R.id.forgotpassword_textView);
        otp_TextView = findViewById(R.id.otp_TextView);
        otp_number_editText = findViewById(R.id.otp_number_editText);

        mob_number_editText = findViewById(R.id.mob_number_editText);
        sendotp_button = findViewById(R.id.sendotp_button);

        // 4-digit OTP sent by SMS
        int min = 1000;
        int max = 9999;

        SecureRandom r = new SecureRandom();
        // `nextInt(9000)` returns 0..8999, and adding 1000 gives 1000..9999. The code therefore
        // always has exactly four digits. It is drawn once per `onCreate`, so repeated sends reuse
        // it until the activity is recreated, for example by the language dialog.
        int i1 = r.nextInt(max - min + 1) + min;



        // Kept as a string so the login handler can compare it directly with the typed text.
        otp = ""+i1;

        // Starts the mobile path: `VerifyUser` checks the number with the server and, on status
        // 200, calls `sendOtp2` to text the code.
        sendotp_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VerifyUser();

            }
        });

        // The login button is made visible as soon as the OTP field is touched. Returning false
        // lets the field still receive the touch, so focus and the keyboard work as usual.
        otp_number_editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                login.setVisibility(View.VISIBLE);
                return false;
            }
        });

        //language
        if (Objects.equals(sharedpreferences.getString(language, ""), "hi")) {
            // Any stored value other than "hi", including the empty first-run default, selects
            // English.
            setAppLocale("hi");
        }
        else {
            setAppLocale("en");
        }
        // Tapping the greeting opens a language picker. Choosing an item applies and saves it at
        // once. The dialog is non-cancelable and item taps do not close a single-choice list, so
        // it closes only through the select button.
        change_language.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StudentLoginActivity.this);

                String[] items = {"English", getString(R.string.hindi_login_activity)};
                builder.setTitle("Please Select Your Language");
                builder.setCancelable(false);

                // A checked index of -1 starts with no item ticked, so nothing changes until the
                // user picks one.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        // Item 0 is matched by its literal "English" label. Item 1 is matched
                        // against the same string resource used to build the list. `apply()`
                        // writes the key asynchronously, and the activity restarted below reads it
                        // in its own `onCreate`.
                        if (items[i].equals("English")) {
                            setAppLocale("en");
                            langEng = "en";
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString(language, langEng);
                            editor.apply();

                        } else if (items[i].equals(getString(R.string.hindi_login_activity))) {
                            setAppLocale("hi");
                            langHin = "hi";
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString(language, langHin);
                            editor.apply();

                        }

                        Toast.makeText(getApplicationContext(), items[i], Toast.LENGTH_SHORT).show();

                    }
                });
                // Restarts this screen so the layout is inflated again under the chosen locale.
                builder.setPositiveButton(R.string.select_login_activity, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Calling `overridePendingTransition(0, 0)` after both `finish` and
                        // `startActivity` suppresses the exit and enter animations, so the restart
                        // looks like an in-place refresh.
                        Intent refresh = new Intent(StudentLoginActivity.this, StudentLoginActivity.class);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(refresh);
                        overridePendingTransition(0, 0);

                    }
                });


                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // The OTP path is tried first. If the OTP field is hidden, or the typed code differs,
        // control falls through to the email and password checks. A wrong code therefore ends in
        // the email message when the email field is empty.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     // Example: with `otp` "4821", typing "4821" in the visible field calls
                     // `LoginUser2`. The field only becomes visible after `sendOtp2` gets a
                     // response.
                     if(otp_number_editText.getVisibility() == View.VISIBLE && otp_number_editText.getText().toString().equals(otp))
                     {
                         LoginUser2();
                     }

                     else if(!Patterns.EMAIL_ADDRESS.matcher(email_editText.getText().toString()).matches())
                     {
                         Toast.makeText(StudentLoginActivity.this, "Please Enter a Valid Email", Toast.LENGTH_SHORT).show();
                     }

                     else if(password_editText.getText().toString().equals(""))
                     {
                         Toast.makeText(StudentLoginActivity.this, "Please Enter a Valid Password", Toast.LENGTH_SHORT).show();
                     }

                     else {

                         // Reached only when the email matches Android's email pattern and the
                         // password is non-empty. Note the password is compared untrimmed here but
                         // trimmed before it is sent.
                         LoginUser();
                     }



            }
        });

        // Opens registration on top of this screen without finishing it, so Back returns here.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent register = new Intent(StudentLoginActivity.this, StudentRegisterationActivity.class);
                startActivity(register);
            }
        });


        // Requires a well-formed email before offering recovery. On failure it shows both a toast
        // and an inline error on the email field.
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email_editText.getText().toString()).matches())
                {
                    Toast.makeText(getApplicationContext(), "Invalid email", Toast.LENGTH_SHORT).show();
                    email_editText.setError("Please enter a valid email");
                }
                else {

                    new AlertDialog.Builder(StudentLoginActivity.this)
                            .setTitle("Forgot Password?")
                            .setMessage("Are you sure you forgot your password?, a otp will be sent to your registered mobile number. please confirm ")

                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setCancelable(false)
                            .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                // Confirming sends the recovery request. "No" only lets the dialog
                                // close.
                                public void onClick(DialogInterface dialog, int which) {

                                    recoverpassword();

                                }
                            })

                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                }
            }
        }
        );
    }


    /**
     * Posts `{"email": trimmed email}` to the forgot-password endpoint. On statuscode "200" it
     * opens `OtpVerificationActivity` with that email and a status extra of "1", leaving this
     * screen in place. Any other code shows a generic toast. A response without `statuscode`
     * throws `JSONException`, which is only printed.
     */
    public void recoverpassword() {
        JSONObject recoverobject = new JSONObject();
        try {
            // `JSONObject.put` declares `JSONException`, which is why the whole request is built
            // inside this try.
            recoverobject.put("email", email_editText.getText().toString().trim());


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/rooster/api/ForgotPass/forgot",
                    recoverobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String status = response.getString("statuscode");
                        if (status.equals("200")) {
                            // The server texts the OTP and checks it itself; it is not in the response.
                            Intent intent= new Intent(StudentLoginActivity.this,OtpVerificationActivity.class);
                            intent.putExtra("email",email_editText.getText().toString().trim());
                            intent.putExtra("status","1");
                            startActivity(intent);


                        } else {
                            Toast.makeText(StudentLoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(StudentLoginActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                }
            });
            // The response is kept out of Volley's cache. With 0 retries and backoff 1.0, one
            // failed attempt goes straight to the error listener. The timeout of 0 ms is passed to
            // the network stack unchanged.
            jsonObjectRequest.setShouldCache(false);
            int socketTimeout = 0;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
            jsonObjectRequest.setRetryPolicy(policy);
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(jsonObjectRequest);
        }

        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-posts the mobile number and the message "Your OTP is " plus `otp` to the SMS service.
     * Any success response, whatever its body, reveals the OTP label and input. Without a response
     * the OTP field stays hidden, and the login tap cannot take the OTP branch.
     */
    public void sendOtp2() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://sms.example/visitor-service/visitor/app_sms",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("OTP", "onResponse: "+response );
                        // Showing the OTP field is what later makes the OTP check in the login
                        // handler possible. Touching that field then reveals the login button.
                        otp_TextView.setVisibility(View.VISIBLE);
                        otp_number_editText.setVisibility(View.VISIBLE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(StudentLoginActivity.this, "Error", Toast.LENGTH_SHORT).show();

            }
        }) {
            // `getParams` is called when Volley builds the body, so it reads the mobile field and
            // `otp` at send time, not when the request object was created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mob_number_editText.getText().toString().trim());
                params.put("message","Your OTP is " + otp);

                return params;
            }

            // Passing request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares the body as URL-encoded form data to match the params map above.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };




        RequestQueue requestQueue = AppRequestQueue.of(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Posts identity "student", the trimmed email and the trimmed password to the login endpoint,
     * with the progress dialog blocking input. On statuscode "200" the first result record and the
     * token are stored and the home screen replaces this one. Other codes show the server's `msg`.
     */
    public void LoginUser() {

        // Despite its name, `mobilenum` holds the email field's text and is sent under the "email"
        // key.
        final String mobilenum = email_editText.getText().toString().trim();
        final String password = password_editText.getText().toString().trim();


        try {
            dialog.setCancelable(false);
            dialog.show();
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("identity","student");
            jsonobject.put("email", mobilenum);
            jsonobject.put("password", password);

            Log.e("Login params ", "LoginUser: " + mobilenum);


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/rooster/api/login/login", jsonobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response ", "onErrorResponse: " + response.optString("statuscode"));
                    try {
                        // `msg` is read before the status is checked. A response missing either
                        // `statuscode` or `msg`, even a 200, lands in the catch block with an
                        // error toast.
                        status = response.getString("statuscode");
                        msg = response.getString("msg");


                        if(status.equals("200"))
                        {
                            // `getJSONObject(0)` throws on an empty `result` array, and
                            // `getString` throws on any missing field. Either case is handled by
                            // the catch below, not by the success path.
                            JSONArray jsonArray = response.getJSONArray("result");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            studentid = jsonObject.getString("fld_student_id");
                            studentname = jsonObject.getString("fld_name");
                            studentmobile = jsonObject.getString("fld_mobile");
                            studentemail = jsonObject.getString("fld_email");
                            studentaddress = jsonObject.getString("address");
                            studentabranch = jsonObject.getString("fld_branch_id");
                            studentgender = jsonObject.getString("fld_gender");
                            studentimage = jsonObject.getString("fld_image");
                            studentdob = jsonObject.getString("fld_dob_date");
                            studentojtdate = jsonObject.getString("fld_ojt_date");
                            studentdoj = jsonObject.getString("fld_doj_date");
                            clientidd = jsonObject.getString("clientid");
                            coursename = jsonObject.getString("course_name");
                            courseid = jsonObject.getString("course_id");


                            // Writes the profile under fixed key names, plus `token` and
                            // `login`="yes". The `login` flag is what the next `onCreate` checks
                            // to skip this screen. `LoginUser2` writes the same keys, so both
                            // blocks must change together.
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("studentid", studentid);
                            editor.putString("studentname", studentname);
                            editor.putString("coursename",coursename);
                            editor.putString("courseid",courseid);
                            editor.putString("studentmobile", studentmobile);
                            editor.putString("studentemail", studentemail);
                            editor.putString("studentaddress", studentaddress);
                            editor.putString("studentabranch", studentabranch);
                            editor.putString("studentgender", studentgender);
                            editor.putString("studentimage", studentimage);
                            editor.putString("studentdob", studentdob);
                            editor.putString("studentojtdate", studentojtdate);
                            editor.putString("studentdoj", studentdoj);
                            editor.putString("token",response.getString("token"));
                            editor.putString("clientid",clientidd);
                            editor.putString("login", "yes");
                            editor.apply();
                            Toast.makeText(StudentLoginActivity.this, "Success", Toast.LENGTH_SHORT).show();

                            // The home screen is started before this activity finishes, and the
                            // dialog is dismissed before `finish()` so its window is not left
                            // attached to a finishing activity.
                            Intent home = new Intent(StudentLoginActivity.this, StudentHomeActivity.class);
                            startActivity(home);
                            dialog.dismiss();
                            finish();

                        }

                        else if(status.equals("505"))
                        {
                            // Status "505" and every other non-200 code behave the same: the
                            // dialog closes and the server's `msg` is shown.
                            dialog.dismiss();
                            Toast.makeText(StudentLoginActivity.this, msg, Toast.LENGTH_SHORT).show();


                        }

                        else {
                            dialog.dismiss();

                            Toast.makeText(StudentLoginActivity.this, msg, Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        // Covers missing keys and an empty `result`. The exception text is
                        // appended to the toast and the dialog is released.
                        e.printStackTrace();
                        Toast.makeText(StudentLoginActivity.this, "Error" + e, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    }
                }
            }, new Response.ErrorListener() {
                // Network failures, timeouts and non-2xx HTTP responses arrive here instead of in
                // `onResponse`.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("e", "onErrorResponse: " + error);
                    Toast.makeText(StudentLoginActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
            dialog.dismiss();

        }
    }

    /**
     * Completes the mobile path after the typed code matched `otp`. It posts the mobile number to
     * the same verification endpoint as `VerifyUser` and, on statuscode "200", saves the returned
     * record, the token and `login`="yes" like `LoginUser`. The server's `msg` is toasted on every
     * parsed response.
     */
    public void LoginUser2() {

        try {
            dialog.setCancelable(false);
            dialog.show();
            JSONObject jsonobject = new JSONObject();
            // The field's `Editable` is put as the value, untrimmed, unlike the trimmed strings
            // used elsewhere.
            jsonobject.put("mobile", mob_number_editText.getText());

            Log.e("login", "LoginUser: " + jsonobject);

            jsonObject = new JSONObject();


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/rooster/api/login/mobile_verification", jsonobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response ", "onErrorResponse: " + response.optString("statuscode"));
                    try {
                        // The `msg` toast comes before the status check, so a response without
                        // `msg` skips the success path entirely and goes to the catch.
                        Toast.makeText(StudentLoginActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();




                        if (response.getString("statuscode").equals("200")) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            studentid = jsonObject.getString("fld_student_id");
                            studentname = jsonObject.getString("fld_name");
                            studentmobile = jsonObject.getString("fld_mobile");
                            studentemail = jsonObject.getString("fld_email");
                            studentaddress = jsonObject.getString("address");
                            studentabranch = jsonObject.getString("fld_branch_id");
                            studentgender = jsonObject.getString("fld_gender");
                            studentimage = jsonObject.getString("fld_image");
                            studentdob = jsonObject.getString("fld_dob_date");
                            studentojtdate = jsonObject.getString("fld_ojt_date");
                            studentdoj = jsonObject.getString("fld_doj_date");
                            clientidd = jsonObject.getString("clientid");
                            coursename = jsonObject.getString("course_name");
                            courseid = jsonObject.getString("course_id");


                            // Uses the same key set as `LoginUser`, so either login path leaves
                            // identical preferences for the home screen.
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("studentid", studentid);
                            editor.putString("studentname", studentname);
                            editor.putString("coursename",coursename);
                            editor.putString("courseid",courseid);
                            editor.putString("studentmobile", studentmobile);
                            editor.putString("studentemail", studentemail);
                            editor.putString("studentaddress", studentaddress);
                            editor.putString("studentabranch", studentabranch);
                            editor.putString("studentgender", studentgender);
                            editor.putString("studentimage", studentimage);
                            editor.putString("studentdob", studentdob);
                            editor.putString("studentojtdate", studentojtdate);
                            editor.putString("studentdoj", studentdoj);
                            editor.putString("token",response.getString("token"));
                            editor.putString("clientid",clientidd);
                            editor.putString("login", "yes");
                            editor.apply();
                            Toast.makeText(StudentLoginActivity.this, "Success", Toast.LENGTH_SHORT).show();

                            Intent home = new Intent(StudentLoginActivity.this, StudentHomeActivity.class);
                            startActivity(home);
                            finish();

                        }

                        // Reached after both success and non-200 responses, so the dialog closes
                        // on every response that parsed.
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(StudentLoginActivity.this, "Please check your network connection " + e, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("e", "onErrorResponse: " + error);
                    Toast.makeText(StudentLoginActivity.this, error + "", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                }
            });
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
            dialog.dismiss();

        }
    }

    /**
     * Posts the mobile number to the verification endpoint before any SMS is sent. Only statuscode
     * "200" triggers `sendOtp2`. Status "400" adds a not-registered toast after the server's
     * `msg`, and other codes show only `msg`.
     */
    public void VerifyUser() {

        try {
            dialog.setCancelable(false);
            dialog.show();
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("mobile", mob_number_editText.getText());

            Log.e("login", "LoginUser: " + jsonobject);

            jsonObject = new JSONObject();


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/rooster/api/login/mobile_verification", jsonobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response ", "onErrorResponse: " + response.optString("statuscode"));
                    try {
                        Toast.makeText(StudentLoginActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        String status_num = response.getString("statuscode");

                        if (status_num.equals("200"))
                        {
                            // `sendOtp2` is asynchronous, so the dialog dismissed below closes
                            // before the SMS response arrives. `sendOtp2` does not show the dialog
                            // itself.
                            sendOtp2();
                        }

                        else if (status_num.equals("400"))
                        {
                            Toast.makeText(StudentLoginActivity.this, "Mobile Number not Registeed", Toast.LENGTH_SHORT).show();
                        }

                        // Runs for every parsed response, so the dialog closes whether or not the
                        // number was accepted.
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(StudentLoginActivity.this, "Please check your network connection " + e, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("e", "onErrorResponse: " + error);
                    Toast.makeText(StudentLoginActivity.this, error + "", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                }
            });
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
            dialog.dismiss();

        }
    }
}
