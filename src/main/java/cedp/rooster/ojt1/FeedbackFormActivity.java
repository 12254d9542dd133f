/*
 * Collects a student's training feedback, posts it as JSON and then posts a confirmation
 * notification to the same student. onCreate reads the saved login values from the "mypref"
 * preferences and prefills the name, email and contact fields. It also wires the drawer menu, the
 * two date pickers and the submit button. The submit handler checks the fields in a fixed order,
 * requires an answer in each of five radio groups, stores the checked buttons in fields and only
 * then calls SendFeedbackForm, which reads those buttons. Both request methods share one progress
 * dialog; whichever request answers last is the one expected to dismiss it.
 */
package cedp.rooster.ojt1;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, the logged-in student's values and the last chosen answers live in fields so that the
 * click handlers and both request methods can share them.
 */
public class FeedbackFormActivity extends AppCompatActivity {

    /**
     * Both date pickers write here before copying into their own field, so this only ever holds
     * the most recent pick.
     */
    String date_time="";
    Button ffsubmit_button;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private NavigationView navigationView;
    /**
     * One progress dialog, built in onCreate, shown by both request methods and dismissed from
     * their callbacks or catch blocks.
     */
    Dialog dialog;
    EditText name_editText,email_editText,contactNo_editText,comments_editText,referFriends_editText;
    TextView question1_textView,question2_textView,question3_textView,question4_textView,
            question5_textView,Refer_textView,comments_textView;
    RadioGroup question1_radiogroup, question2_radiogroup,question3_radiogroup,question4_radiogroup,question5_radiogroup;
    String type="";
    /**
     * Checked radio button ids from the latest submit click; an unanswered group gives View.NO_ID,
     * which is -1.
     */
    int selectedId;  int selectedId2; int selectedId3;int selectedId4; int selectedId5;
    /**
     * Set by the submit handler and read by SendFeedbackForm as the answers a1 to a5.
     */
    private RadioButton radioButton, radioButton2, radioButton3, radioButton4, radioButton5;
    /**
     * Same file name that onCreate reads by its literal value; logout clears every key in it.
     */
    public static final String mypreference = "mypref";
    /**
     * Copied from preferences once in onCreate; an absent key yields "", so with no saved login
     * the prefills and student_id are empty.
     */
    String  studentId,studentName, studentToken, studentEmail, studentMobile, clientId;
    /**
     * Refreshed from the current calendar on each tap of a date field, so the picker opens on
     * today.
     */
    int  mYear, mMonth, mDay, mHour, mMinute;
    /**
     * The date pickers write their choice into these as day-month-year text.
     */
    EditText doJ_editText, doOJT_editText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);

        // The title view comes from the inflated layout; its text is set in code.
        TextView textView=findViewById(R.id.title_name);
        textView.setText("FEEDBACK FORM");

        // Each getString falls back to "" when its key is missing, so these fields are never null.
        SharedPreferences pref_login = this.getSharedPreferences("mypref", MODE_PRIVATE);
        studentId = pref_login.getString("studentid", "");
        studentName = pref_login.getString("studentname", "");
        studentToken = pref_login.getString("token", "");
        studentEmail = pref_login.getString("studentemail", "");
        studentMobile = pref_login.getString("studentmobile", "");
        clientId = pref_login.getString("clientid", "");


        // findViewById returns null for an id not in the layout, so every id here must exist in
        // activity_feedback_form or the later calls on these fields throw.
        name_editText=findViewById(R.id.ffstudentName_editText);
        email_editText=findViewById(R.id.ffemail_editText);
        contactNo_editText=findViewById(R.id.ffcontactNumber_editText);
        comments_editText=findViewById(R.id.ffcomments_editText);
        doJ_editText=findViewById(R.id.doj_editText);
        doOJT_editText=findViewById(R.id.dateofOJT_editText);
        referFriends_editText=findViewById(R.id.ffreferFriend_editText);

  ffsubmit_button=findViewById(R.id.ffsubmit_button);
        question1_radiogroup=findViewById(R.id.question1_radiogroup);
        question2_radiogroup=findViewById(R.id.question2_radiogroup);
        question3_radiogroup=findViewById(R.id.question3_radiogroup);
        question4_radiogroup=findViewById(R.id.question4_radiogroup);
        question5_radiogroup=findViewById(R.id.question5_radiogroup);
        // requestWindowFeature has to come before setContentView, because Android refuses a window
        // feature once content is set.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog1);


        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);
        // A null tint list keeps each menu icon in its own colours instead of one tint.
        navigationView.setItemIconTintList(null);
        // The toggle links the drawer to the open and close strings; syncState aligns its
        // indicator with the drawer's current state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // The notification icon opens NotificationActivity.
        findViewById(R.id.tool_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FeedbackFormActivity.this,NotificationActivity.class));
            }
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Each branch starts a new activity without finishing this one, so the back stack
                // grows; an id matching no branch only closes the drawer.
                int id = item.getItemId();
                if (id == R.id.nav_attendance) {

                    Intent intent = new Intent(FeedbackFormActivity.this, AttendanceActivity.class);
                    startActivity(intent);

                } else if (id == R.id.nav_leave) {
                    Intent intent = new Intent(FeedbackFormActivity.this, LeaveStudentActivity.class);
                    startActivity(intent);

                } else if (id == R.id.nav_profile) {
                    Intent intent = new Intent(FeedbackFormActivity.this, ProfileActivity.class);
                    startActivity(intent);

                } else if (id == R.id.nav_dashboard) {
                    Intent intent = new Intent(FeedbackFormActivity.this, StudentHomeActivity.class);
                    startActivity(intent);

                } else if (id == R.id.nav_feedback) {
                    // Starts a fresh instance of this same form on top of the current one.
                    Intent intent = new Intent(FeedbackFormActivity.this, FeedbackFormActivity.class);
                    startActivity(intent);

                }
                else if (id == R.id.nav_helpdesk) {
                    // The helpdesk item opens SetShiftTimeActivity.
                    Intent intent = new Intent(FeedbackFormActivity.this, SetShiftTimeActivity.class);
                    startActivity(intent);

                }else if (id == R.id.nav_Logout) {

                    // Logout asks for confirmation first; only the positive button clears the
                    // saved login.
                    new AlertDialog.Builder(FeedbackFormActivity.this)
                            .setTitle(R.string.are_you_sure_you_want_to_logout_nav_bar_java)
                            .setMessage(R.string.please_make_sure_logout_navbar_java)
                            .setPositiveButton(R.string.yes_leave_activity, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Starts the login screen, clears every key in "mypref" with
                                    // apply, which writes in the background, then finishes this
                                    // activity. The negative button does nothing, and the dialog
                                    // closes itself.
                                    Intent intent = new Intent(FeedbackFormActivity.this, StudentLoginActivity.class);
                                    startActivity(intent);
                                    SharedPreferences pref = getSharedPreferences(mypreference, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.clear();
                                    editor.apply();
                                    finish();

                                }
                            })
                            .setNegativeButton(R.string.no_leave_activity, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).show();
                }

                // Every selection closes the drawer and returns true, which marks the item as
                // handled.
                drawerLayout.closeDrawers();
                return true;
            }
        });

        // The prefilled values stay editable, so what is sent is whatever the fields hold when
        // submit is pressed.
        name_editText.setText(studentName);
        email_editText.setText(studentEmail);
        contactNo_editText.setText(studentMobile);


        // setOnClickListener replaces the listener set earlier in onCreate, so this is the one in
        // effect; both open the same screen.
        findViewById(R.id.tool_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FeedbackFormActivity.this,NotificationActivity.class));

            }
        });

        // The checks run in a fixed order and the first failure shows its error and stops. For
        // example, with both email and name blank, only the email error appears.
        ffsubmit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (email_editText.getText().toString().trim().equals("")){
                    email_editText.setError("Email cant be blank");
                    email_editText.requestFocus();
                    Toast.makeText(FeedbackFormActivity.this,"Email id cannot be Blank",Toast.LENGTH_SHORT).show();
                }

                else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email_editText.getText().toString()).matches()){
                    email_editText.setError("Enter a valid Email");
                    email_editText.requestFocus();
                    Toast.makeText(FeedbackFormActivity.this,"Please enter a proper email id",Toast.LENGTH_SHORT).show();
                }
                else if (name_editText.getText().toString().trim().equals("")){
                    name_editText.setError("Name cant be blank");
                    name_editText.requestFocus();
                    Toast.makeText(FeedbackFormActivity.this,"Please enter your name",Toast.LENGTH_SHORT).show();
                }
                else if (contactNo_editText.getText().toString().trim().equals("")){
                    contactNo_editText.setError("Contact number cant be blank");
                    contactNo_editText.requestFocus();
                    Toast.makeText(FeedbackFormActivity.this,"Please Enter your Contact number",Toast.LENGTH_SHORT).show();
                }

                else if (doJ_editText.getText().toString().trim().equals("")){
                    doJ_editText.setError("Date of joining cant be blank");
                    doJ_editText.requestFocus();
                    Toast.makeText(FeedbackFormActivity.this,"Please Enter your Start Date",Toast.LENGTH_SHORT).show();
                }

                else if (doOJT_editText.getText().toString().trim().equals("")){
                    doOJT_editText.setError("Date of OJT cant be blank");
                    doOJT_editText.requestFocus();
                    Toast.makeText(FeedbackFormActivity.this,"Please Enter your OJT Date",Toast.LENGTH_SHORT).show();
                }

                else if (referFriends_editText.getText().toString().trim().equals("")){
                    referFriends_editText.setError("Referals cant be blank");
                    referFriends_editText.requestFocus();
                    Toast.makeText(FeedbackFormActivity.this,"Please Enter your Referals",Toast.LENGTH_SHORT).show();
                }
                else if (comments_editText.getText().toString().trim().equals("")){
                    comments_editText.setError("Comments cant be blank");
                    comments_editText.requestFocus();
                    Toast.makeText(FeedbackFormActivity.this,"Please enter some comments",Toast.LENGTH_SHORT).show();
                }

                else if (comments_editText.length()<150){
                    comments_editText.setError("Comment should be atleast 150 characters");

                }

                else {

                    // An unanswered group returns View.NO_ID, and findViewById then gives null, so
                    // the radio button fields may be null until the checks below pass.
                    selectedId=question1_radiogroup.getCheckedRadioButtonId();
                    selectedId2=question2_radiogroup.getCheckedRadioButtonId();
                    selectedId3=question3_radiogroup.getCheckedRadioButtonId();
                    selectedId4=question4_radiogroup.getCheckedRadioButtonId();
                    selectedId5=question5_radiogroup.getCheckedRadioButtonId();

                    radioButton=findViewById(selectedId);
                    radioButton2=findViewById(selectedId2);
                    radioButton3=findViewById(selectedId3);
                    radioButton4=findViewById(selectedId4);
                    radioButton5=findViewById(selectedId5);

                    // The first unanswered group shows the shared toast and SendFeedbackForm is
                    // not called, so null radio button fields never reach it through this path.
                    if(question1_radiogroup.getCheckedRadioButtonId()==View.NO_ID)
                    {
                        Toast.makeText(FeedbackFormActivity.this, "Please Answer all the Questionaires", Toast.LENGTH_SHORT).show();

                    }


                    else if(question2_radiogroup.getCheckedRadioButtonId()==View.NO_ID)
                    {
                        Toast.makeText(FeedbackFormActivity.this, "Please Answer all the Questionaires", Toast.LENGTH_SHORT).show();

                    }

                    else if(question3_radiogroup.getCheckedRadioButtonId()==View.NO_ID)
                    {
                        Toast.makeText(FeedbackFormActivity.this, "Please Answer all the Questionaires", Toast.LENGTH_SHORT).show();

                    } else if(question4_radiogroup.getCheckedRadioButtonId()==View.NO_ID)
                    {
                        Toast.makeText(FeedbackFormActivity.this, "Please Answer all the Questionaires", Toast.LENGTH_SHORT).show();
                    }
                    else if(question5_radiogroup.getCheckedRadioButtonId()==View.NO_ID)
                    {
                        Toast.makeText(FeedbackFormActivity.this, "Please Answer all the Questionaires", Toast.LENGTH_SHORT).show();

                    }
                    else{

                        // Reached only with every text field non-blank, comments at least 150
                        // characters long and all five groups answered.
                        SendFeedbackForm();

                    }

                }

            }
        });

        // Picker for the joining date; it opens on today and writes the chosen date into
        // doJ_editText.
        doJ_editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(FeedbackFormActivity.this,R.style.DatePickerTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months start at zero, hence the +1, and there is no
                                // zero padding: day 5, month index 2 and year Y give "5-3-Y".
                                date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                doJ_editText.setText(date_time);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

        // Same picker for the training date; it also reuses the shared date_time field.
        doOJT_editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(FeedbackFormActivity.this,R.style.DatePickerTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Same day-month-year text as the joining date, written into
                                // doOJT_editText.
                                date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                doOJT_editText.setText(date_time);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

    }


    /**
     * Builds the JSON body from the trimmed field values and posts it. On a "200" status it goes
     * on to SendNotificationFeedback, and any other result closes the progress dialog.
     */
    public void SendFeedbackForm() {

        // Values are trimmed here, so surrounding spaces are not sent, although the comment length
        // check counted them.
        String name = name_editText.getText().toString().trim();
        String email = email_editText.getText().toString().trim();
        String mobile = contactNo_editText.getText().toString().trim();
        String comments=comments_editText.getText().toString().trim();
        String doj=doJ_editText.getText().toString().trim();
        String dojt=doOJT_editText.getText().toString().trim();
        String referals=referFriends_editText.getText().toString().trim();



        try {
            // A non-cancelable dialog cannot be closed with back while a request is pending, so
            // every callback and catch path must dismiss it.
            dialog.setCancelable(false);
            dialog.show();

            // put declares JSONException; the outer catch handles it by showing a toast and
            // dismissing the dialog.
            JSONObject params = new JSONObject();
            params.put("name", name);
            params.put("mob_number", mobile);
            params.put("email", email);
            params.put("doojt", dojt);
            params.put("doj", doj);


            // Each q key carries the question text and the matching a key carries the label of the
            // checked button in that group.
            params.put("q1","How is your OJT experience?");
            params.put("q2","Are you able to learn the procedures related to your course?");
            params.put("q3","Do you get monthly Stipend on time?");
            params.put("q4","Do you get feedback call/Link from CEDP from monthly basis? ");
            params.put("q5", "Do you get Assistance from concerned placement team as required? ");

            // The answers are the labels of the buttons found in the submit handler, so this
            // method depends on that handler having found all five.
            params.put("a1",radioButton.getText().toString());
            params.put("a2",radioButton2.getText().toString());
            params.put("a3",radioButton3.getText().toString());
            params.put("a4",radioButton4.getText().toString());
            params.put("a5",radioButton5.getText().toString());


            params.put("refer_friend", referals);
            params.put("comments", comments);
            // The id comes from preferences and is "" when no login is saved.
            params.put("student_id", studentId);


           Log.e("S reg ", "registerUser: " + params);

            // The params object is sent as the JSON body of a POST. Volley delivers both callbacks
            // on the main thread, so they can touch views and the dialog.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://rooster.example/rooster/api/Feedback/feedback", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Feedback ", "onResponse: " + response);
                            try {
                                // getString turns a numeric 200 into "200" as well; a missing
                                // statuscode key throws and lands in the catch below.
                                if(response.getString("statuscode").equals("200")){

                                    // The dialog is left showing on success.
                                    // SendNotificationFeedback shows it again and dismisses it when
                                    // its own request answers.
                                    SendNotificationFeedback();
                                    // FeedbackActivity starts at once, without waiting for the
                                    // notification request, and this activity stays on the back
                                    // stack.
                                    Intent intent = new Intent(FeedbackFormActivity.this, FeedbackActivity.class);
                                    startActivity(intent);
                                    Toast.makeText(FeedbackFormActivity.this, "FeedBack Success", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                 // Any other status closes the dialog without a toast, so the user
                                 // gets no message.
                                 dialog.dismiss();
                                }

                            } catch (JSONException e) {
                                // Reached when the response has no statuscode key.
                                e.printStackTrace();
                                Toast.makeText(FeedbackFormActivity.this, "Error"+e, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures, timeouts and non-2xx HTTP statuses arrive here.
                            Log.e("e", "onErrorResponse: " + error);
                            Toast.makeText(FeedbackFormActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
            );

            // Each submission goes on the application's one request queue.
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Posts a notice whose sender and recipient are both this student; it is called only from the
     * success branch of SendFeedbackForm.
     */
    public void SendNotificationFeedback() {
        try {
            dialog.setCancelable(false);
            dialog.show();
            JSONObject params = new JSONObject();
            params.put("identity", "0");
            // from_id and to_id are the same id, so the notice goes back to the sender.
            params.put("from_id", studentId);
            params.put("to_id", studentId);
            params.put("title", "Feedback Form");
            params.put("message","You have submitted your feedback form");
            Log.e("Reg Params ", "registerUser: " + params);


            // Unlike the form request, a failure here shows no toast and is only logged.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://rooster.example/rooster/api/Notifications/notifications", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Response ", "SendNotificationShift: " + response);
                            try {
                                // Any answer dismisses the dialog; only a "200" status says so.
                                // A parse failure or an error response dismisses it below.
                                if (response.getString("statuscode").equals("200")) {
                                    Toast.makeText(FeedbackFormActivity.this, "Notification Sent", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only logged; the feedback itself was already accepted by the time
                            // this runs.
                            Log.e("e", "onErrorResponse: " + error);

                            dialog.dismiss();
                        }
                    }
            );

            // Uses the same application-wide queue as the form request.
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            // Reached only if building the JSON body throws, before any request is queued.
            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
