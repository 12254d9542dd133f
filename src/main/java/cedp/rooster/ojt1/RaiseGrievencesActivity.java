/*
 * Lets a logged-in student raise a grievance. Topics and, for each topic, its reasons are fetched
 * from the server into two spinners; the student writes at least 100 characters of detail, and the
 * choice is posted. Spinner labels and their server ids are kept in parallel lists, so a spinner
 * position maps to an id, and the selection listeners copy those ids into topicid and reasonid for
 * the submit step. Credentials are read from the "mypref" shared preferences on create and sent in
 * the fetch bodies. A successful post queues a self-addressed notification, opens the feedback
 * screen and closes this one, while a navigation drawer links to other screens and handles logout.
 */
package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaiseGrievencesActivity extends AppCompatActivity{
    Spinner grievancesTopic_spinner,complaintReason_spinner;
    /**
     * spinnerArrayAdapterid and reasonidadapter hold ids index-aligned with the label adapters
     * shown in the spinners; they are never attached to a view and are only read with
     * getItem(position).
     */
    ArrayAdapter<String> spinnerArrayAdapter,reasonnameadapter,reasonidadapter ,spinnerArrayAdapterid;
    /**
     * Topic labels and ids from the last category response; index 0 is the "- Select topic -"
     * placeholder with id "0", and the last entry is "Others (Please Specify)", also with id "0".
     */
    ArrayList<String> topicnames,topicids;
    EditText specifyReason;
    Button submitGrievances_Button;
    private ActionBarDrawerToggle drawerToggle;
    String student_id,studentId,studentToken,studentEmail,clientId;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private final ArrayList<User> fieldid = new ArrayList<>();
    /**
     * Name of the shared preferences file holding the student id, token, email and client id;
     * logout clears every key in it.
     */
    public static final String mypreference ="mypref";
    ArrayList<String> reasonname,reasonids;
    /**
     * Server ids copied from the id adapters on selection; both stay null until a non-placeholder
     * item is picked, and reasonid is set back to null when a new reason list is parsed.
     */
    String topicid,reasonid;
    /**
     * One progress dialog reused by both the grievance post and the follow-up notification post.
     */
    Dialog dialog;
    JSONObject jsonObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_grievences);
        // Built once here, with no title bar and a transparent window background so only the
        // custom progress layout shows.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = findViewById(R.id.title_name);
        title.setText("RAISE GRIEVANCE");
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);
        navigationView.setItemIconTintList(null);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Calling syncState after registering the listener aligns the toggle's indicator with the
        // drawer's current open or closed state.
        drawerToggle.syncState();
        findViewById(R.id.tool_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RaiseGrievencesActivity.this,NotificationActivity.class));
            }
        });
        submitGrievances_Button = findViewById(R.id.submitGrievances_button);
        grievancesTopic_spinner = findViewById(R.id.grievancesTopic_spinner);
        complaintReason_spinner = findViewById(R.id.complaintReason_spinner);
        specifyReason = findViewById(R.id.specifyReason_editText);

        // Missing keys read back as empty strings, which are then sent unchanged in the request
        // bodies.
        SharedPreferences sharedPreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        studentId  = sharedPreferences.getString("studentid", "");
        studentToken  = sharedPreferences.getString("token", "");
        studentEmail  = sharedPreferences.getString("studentemail", "");
        clientId = sharedPreferences.getString("clientid",  "");
        // Position 0 is the placeholder, so picking it does nothing and the previous topicid and
        // reason list stay in place. Any other position looks up the id at the same index and
        // fetches that topic's reasons. For "Others (Please Specify)" that id is "0", so
        // ComplainReasons("0") is sent.
        grievancesTopic_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i!=0){
                    topicid = spinnerArrayAdapterid.getItem(i);
                    ComplainReasons(topicid);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Reads the id at the same index from reasonidadapter; position 0 is the "- Select reason
        // -" placeholder and leaves reasonid unchanged.
        complaintReason_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i!=0){
                    reasonid = reasonidadapter.getItem(i);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Called after both listeners are attached, so they are already active when the response
        // installs the adapters; their position-0 guard keeps that initial selection from doing
        // anything.
        GrievanceTopic();
        // Checks run in order and stop at the first failure: topic, then reason, then detail
        // length. Only when all three pass is SendGrievances called.
        submitGrievances_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (grievancesTopic_spinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Select the Topic for raising grievance", Toast.LENGTH_LONG).show();
                    // Marks the spinner's visible row in place; the red text stays on that row
                    // view until the spinner redraws it.
                    TextView errorText = (TextView)grievancesTopic_spinner.getSelectedView();
                    errorText.setError("anything here, just to add the icon");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Please select the grievances topic");
                }
                else if (complaintReason_spinner.getCount() > 1 && complaintReason_spinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select the reason for grievances", Toast.LENGTH_LONG).show();
                    TextView errorText = (TextView)complaintReason_spinner.getSelectedView();
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Please select the reason for grievance");
                }
                else if(specifyReason.getText().toString().length() < 100){
                Toast.makeText(getApplicationContext(),"Please specify your reason, reason should have min 100 characters",Toast.LENGTH_SHORT).show();
                specifyReason.setError("specify reason should have min 100 characters");
            }
                else {
                    SendGrievances();
                }
            }
        });
        // Each menu item opens its screen on top of this one without finishing it, and true is
        // returned for every item so the tap counts as handled. The feedback item opens a fresh
        // instance of this same activity.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.nav_attendance) {
                    Intent intent = new Intent(RaiseGrievencesActivity.this, AttendanceActivity.class);
                    startActivity(intent);
                } else if (id == R.id.nav_leave) {
                    Intent intent = new Intent(RaiseGrievencesActivity.this, LeaveStudentActivity.class);
                    startActivity(intent);
                } else if (id == R.id.nav_profile) {
                    Intent intent = new Intent(RaiseGrievencesActivity.this, ProfileActivity.class);
                    startActivity(intent);
                } else if (id == R.id.nav_dashboard) {
                    Intent intent = new Intent(RaiseGrievencesActivity.this, StudentHomeActivity.class);
                    startActivity(intent);

                } else if (id == R.id.nav_feedback){
                    Intent intent = new Intent(RaiseGrievencesActivity.this, RaiseGrievencesActivity.class);
                    startActivity(intent);

                } else if (id == R.id.nav_helpdesk){
                    Intent intent = new Intent(RaiseGrievencesActivity.this, SetShiftTimeActivity.class);
                    startActivity(intent);

                }
                else if (id == R.id.nav_Logout) {
                    // Only the positive button acts: it starts the login screen, clears every key
                    // in the preferences file, then finishes this activity. The negative button
                    // just closes the dialog.
                    new AlertDialog.Builder(RaiseGrievencesActivity.this)
                            .setTitle(R.string.are_you_sure_you_want_to_logout_nav_bar_java)
                            .setMessage(R.string.please_make_sure_logout_navbar_java)
                            .setPositiveButton(R.string.yes_leave_activity, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(RaiseGrievencesActivity.this, StudentLoginActivity.class);
                                    startActivity(intent);
                                    SharedPreferences sharedPreferences = getSharedPreferences(mypreference,Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.apply();
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.no_leave_activity, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
                return true;
            }
        });
    }
    /**
     * Fills the topic spinner with fixed labels behind a blank first entry. The local adapter
     * shadows the field of the same name, and spinnerArrayAdapterid is not touched, so topic ids
     * are still looked up in the list loaded by GrievanceTopic.
     */
    private void GrievancesReason(){
        List<String> categories = new ArrayList<>();
        categories.add("");
        categories.add("Timing issue");
        categories.add("Client / employee abusing or not treating well");
        categories.add("Travelling issue");
        categories.add("Not gaining practical exposure");
        categories.add("Client asking to do things i am not supposed to do");
        categories.add("Overburdened");
        categories.add("False commitment to student");
        categories.add("Below age");
        categories.add("Frequent Leaves / Absenteeism");
        categories.add("Discripency in attendance");
        categories.add("Student not getting stipend on time");
        categories.add("After 03 to 04 opportunities not joining OJT");
        categories.add("Want to work in reputed brands in respective sector");
        categories.add("Placement coordinators not responding");
        categories.add("Placement Head is not responding");
        categories.add("Final placement not given");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        grievancesTopic_spinner.setAdapter(reasonnameadapter);
    }
    /**
     * Puts a single blank entry in the reason spinner; with a count of 1, the submit check skips
     * the reason requirement.
     */
    private void NotSelected(){
        List<String> categories = new ArrayList<>();
        categories.add("");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    /**
     * Each method from here to FinalPlacementNotGiven installs a fixed set of labels into the
     * reason spinner with no placeholder, so position 0 is a real label. reasonidadapter is left
     * as it was, so ids are still read from the last list loaded by ComplainReasons.
     */
    private void TimingIssue(){
        List<String> categories = new ArrayList<>();
        categories.add("Long working hours");
        categories.add("Not able to attend night shift");
        categories.add("No week offs given");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void AbusingNotTreatingWell(){
        List<String> categories = new ArrayList<>();
        categories.add("Using foul language");
        categories.add("Abused physically ");
        categories.add("Asking to do housekeeping");
        categories.add("Insulting /torture");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void TravellingIssue(){
        List<String> categories = new ArrayList<>();
        categories.add("Extensive  travelling time");
        categories.add("Location is unsafe");
        categories.add("Location is far inside the city");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void NotGainingPractical(){
        List<String> categories = new ArrayList<>();
        categories.add("No work at client's place");
        categories.add("Client has asked students to do some other task than the one they are supposed to do");
        categories.add("No one to guide at client's place");
        categories.add("Guide not cooperating");
        categories.add("Other (Please specify)");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void ClientIsAskingtodoThings(){
        List<String> categories = new ArrayList<>();
        categories.add("Elaborate");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void Overburdened(){
        List<String> categories = new ArrayList<>();
        categories.add("Has to work in multiple shifts");
        categories.add("No supporting hand given");
        categories.add("Student is rotated through multiple departments and given multiple tasks to do");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void FalseCommitmentStudent(){
        List<String> categories = new ArrayList<>();
        categories.add("Stipend");
        categories.add("Job Location");
        categories.add("Companies Name");
        categories.add("nature of work - Name of the counselor who did the admission ");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void BelowAge(){
        List<String> categories = new ArrayList<>();
        categories.add("Name of the counselor who did the admission ");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void FrequentLeavesAbsenteeism(){
        List<String> categories = new ArrayList<>();
        categories.add("Uninformed  leaves");
        categories.add("Takes leaves even though non approved");
        categories.add("Takes frequent long leaves");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void DiscripancyInAttendance(){
        List<String> categories = new ArrayList<>();
        categories.add("Client has signed and stamped on the card but denies to pay for that day");
        categories.add("Forged signature on the card");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void NotGettingStipendOnTime(){
        List<String> categories = new ArrayList<>();
        categories.add("Attendance getting delayed by client");
        categories.add("Attendance getting delayed by student");
        categories.add("Client not giving stipend on time");
        categories.add("Accounts details of the student not given by CWF to Accounts");
        categories.add("Delay by accounts team");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void NotJoiningOJT(){
        List<String> categories = new ArrayList<>();
        categories.add("OJT offered place");
        categories.add("Reason for not joining");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void WantToWorkInReputedBrand(){
        List<String> categories = new ArrayList<>();
        categories.add("Elaborate");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void PlacementCoordinatorsNotResponding(){
        List<String> categories = new ArrayList<>();
        categories.add("Name of the placement coordinator");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void PlacementHeadNotResponding(){
        List<String> categories = new ArrayList<>();
        categories.add("Escalate to Reporting head");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    private void FinalPlacementNotGiven(){
        List<String> categories = new ArrayList<>();
        categories.add("Name of the placement coordinator");
        ArrayAdapter<String> reasonnameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintReason_spinner.setAdapter(reasonnameadapter);
    }
    /**
     * Builds the body from topicid, reasonid, the trimmed detail text and the student id; org.json
     * drops a key whose value is put as null, so an unset reasonid is simply absent. The dialog is
     * made non-cancelable so it stays up while the post is pending, and each outcome path below
     * dismisses it.
     */
    public void SendGrievances() {
        try {
            dialog.setCancelable(false);
            dialog.show();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identity", "student");
            jsonObject.put("grievancecategory_id", topicid);
            jsonObject.put("grievancereason_id", reasonid);
            jsonObject.put("specify",specifyReason.getText().toString().trim());
            jsonObject.put("user_id",studentId);
            Log.e("stu Grievance ", "SendGrievances: " +  jsonObject);
            // resets the field; the request below still sends the local body
            this.jsonObject = new JSONObject();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://ojt-portal.example/rooster/api/Grievances", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response ", "onResponse: " + response);
                    try {
                        // getString converts a numeric statuscode to text, so both 200 and "200"
                        // match; a missing statuscode throws and lands in the catch below.
                        if (response.getString("statuscode").equals("200")) {
                            // Queued before this activity finishes. It re-shows the shared dialog,
                            // which the dismiss a few lines down then closes, and its own
                            // callbacks dismiss it again later.
                            SendNotificationGrievance();
                            Toast.makeText(RaiseGrievencesActivity.this,"Grievance Sent Successfully",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(RaiseGrievencesActivity.this,FeedbackActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                            finish();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(RaiseGrievencesActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RaiseGrievencesActivity.this, "Error" + e, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("e", "onErrorResponse: " + error);
                    Toast.makeText(RaiseGrievencesActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
    /**
     * Fetches the topic list. The body carries email, token, source "m" and identity "student"; a
     * JSONException while filling it is only logged, and the request is still sent with whatever
     * keys were added.
     */
    public void GrievanceTopic() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email",studentEmail);
            jsonObject.put("token",studentToken);
            jsonObject.put("source","m");
            jsonObject.put("identity","student");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is read as a bare JSON array of objects with fld_name and fld_id, each
        // appended at the same index in the two lists.
        JsonArrayRequestt request = new JsonArrayRequestt(Request.Method.POST, "https://ojt-portal.example/rooster/api/Grievancecategories/gcategory",jsonObject,new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(@NonNull JSONArray response) {
                Log.e("Response category", "onErrorResponse: " + response);
                JSONObject obj;
                try {
                    // For a response [{"fld_name":"Travel","fld_id":"7"}], the lists end as names
                    // ["- Select topic -", "Travel", "Others (Please Specify)"] and ids ["0", "7",
                    // "0"], so selecting position 1 sets topicid to "7".
                    topicnames = new ArrayList<>();
                    topicids = new ArrayList<>();
                    topicnames.clear();
                    topicids.clear();
                    topicnames.add("- Select topic -");
                    topicids.add("0");
                    for (int i = 0; i < response.length(); i++) {
                        obj = response.getJSONObject(i);
                        topicnames.add(obj.getString("fld_name"));
                        topicids.add(obj.getString("fld_id"));
                    }
                    // Resets the reason spinner to the placeholder only, so until a topic is
                    // picked its count is 1 and the id adapter holds just "0".
                    reasonname = new ArrayList<>();
                    reasonname.add("- Select reason -");
                    reasonids = new ArrayList<>();
                    reasonids.add("0");
                    reasonnameadapter = new ArrayAdapter<>(RaiseGrievencesActivity.this, android.R.layout.simple_spinner_dropdown_item, reasonname);
                    reasonidadapter = new ArrayAdapter<>(RaiseGrievencesActivity.this, android.R.layout.simple_spinner_dropdown_item, reasonids);
                    reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    reasonnameadapter.notifyDataSetChanged();
                    reasonidadapter.notifyDataSetChanged();
                    complaintReason_spinner.setAdapter(reasonnameadapter);
                    // Appended after the loop so it always sits last, with id "0" like the
                    // placeholder.
                    topicnames.add("Others (Please Specify)");
                    topicids.add("0");
                    spinnerArrayAdapter = new ArrayAdapter<>(RaiseGrievencesActivity.this, android.R.layout.simple_spinner_dropdown_item, topicnames);
                    spinnerArrayAdapterid = new ArrayAdapter<>(RaiseGrievencesActivity.this, android.R.layout.simple_spinner_dropdown_item, topicids);
                    // Only the topic label adapter gets the custom drop-down row layout, because
                    // the id adapter is never displayed.
                    spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner);
                    grievancesTopic_spinner.setAdapter(spinnerArrayAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only shows a toast and leaves both spinners as they
                // were.
                Log.e("e", "onErrorResponse: " + error);
                Toast.makeText(RaiseGrievencesActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
        requestQueue.add(request);
    }
    /**
     * Fetches the reasons for one topic id, using the same credentials as the topic request plus
     * "id". The reasons are read from the "result" array of the response object.
     */
    public void ComplainReasons(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identity","student");
            jsonObject.put("email",studentEmail);
            jsonObject.put("token",studentToken);
            jsonObject.put("source","m");
            jsonObject.put("id",id);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://ojt-portal.example/rooster/api/Grievancereason/greason", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {
                    Log.e("Response reason", "onErrorResponse: " + response);
                    JSONObject obj;
                    try {
                        JSONArray jsonArray = response.getJSONArray("result");
                        reasonname = new ArrayList<>();
                        reasonids = new ArrayList<>();
                        reasonname.add("- Select reason -");
                        reasonids.add("0");
                        // Cleared before rebuilding, so once a new list arrives an id picked under
                        // the previous topic is not carried over; it stays null until a real
                        // reason is selected.
                        reasonid = null;
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            obj = jsonArray.getJSONObject(i);
                            reasonname.add(obj.getString("fld_name"));
                            reasonids.add(obj.getString("fld_id"));
                        }
                        // Both adapters are rebuilt together so label position i and id position i
                        // keep pointing at the same reason. Setting a non-empty adapter moves the
                        // spinner's selection back to position 0, the placeholder.
                        reasonnameadapter = new ArrayAdapter<>(RaiseGrievencesActivity.this, android.R.layout.simple_spinner_dropdown_item, reasonname);
                        reasonidadapter = new ArrayAdapter<>(RaiseGrievencesActivity.this, android.R.layout.simple_spinner_dropdown_item, reasonids);
                        reasonnameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        reasonnameadapter.notifyDataSetChanged();
                        reasonidadapter.notifyDataSetChanged();
                        complaintReason_spinner.setAdapter(reasonnameadapter);
                    } catch (JSONException e) {
                        // A failure here, including a response without "result", leaves the
                        // spinner on its previous adapter with only a stack trace logged.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("e", "onErrorResponse: " + error);
                    Toast.makeText(RaiseGrievencesActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                }
            });
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a notification the student sends to themselves: from_id and to_id are both the student
     * id, with a fixed title and message. A toast appears only for statuscode "200". Any other
     * status, a parse error or a network error just dismisses the shared dialog.
     */
    public void SendNotificationGrievance() {
        try {
            dialog.setCancelable(false);
            dialog.show();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identity", "0");
            jsonObject.put("from_id", studentId);
            jsonObject.put("to_id", studentId);
            jsonObject.put("title","Raise Grievance");
            jsonObject.put("message",  "You have raised a Grievance");
            Log.e("Reg Params ", "registerUser: " + jsonObject);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://ojt-portal.example/rooster/api/Notifications/notifications", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response ", "SendNotificationShift: " + response);
                    try {
                        if (response.getString("statuscode").equals("200")) {
                            Toast.makeText(RaiseGrievencesActivity.this, "Notification Sent", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("e", "onErrorResponse: " + error);
                    dialog.dismiss();
                }
            });
            // The notification request goes on the same queue as the grievance post, so it is sent
            // independently of this activity finishing.
            RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error :" + e, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
