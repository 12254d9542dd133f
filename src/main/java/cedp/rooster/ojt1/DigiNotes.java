/*
 * Shows the student's list of note topics fetched from the server and hosts the side navigation
 * drawer. onCreate reads the student, client and course ids from the "mypref" shared preferences,
 * wires the drawer, the notification button and the menu items, and calls GetTopics last.
 * GetTopics posts those ids as JSON. On a reply, it turns each entry of the "result" array into a
 * DigiNotesPojo and hands the list to a DigiNotesAdapter, which renders and edits the notes.
 * Logout clears the same preference file the ids are read from.
 */
package cedp.rooster.ojt1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigiNotes extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
   private SharedPreferences sharedpreferences;
    /**
     * Name of the preference file that this screen and the adapter both read from and that logout
     * clears.
     */
    public static final String mypreference = "mypref";
/**
 * Read once in onCreate; a missing key gives the empty string, which is then sent as is in the
 * request.
 */
String studentId,client_id,course_id;
    RecyclerView recyclerView;
    /**
     * Filled by GetTopics and passed to the adapter, which keeps this same list object rather than
     * a copy and indexes rows into it.
     */
    List<DigiNotesPojo> digiNotesPojos=new ArrayList<>();
    DigiNotesAdapter digiNotesAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digi_notes);
        ImageView drawer=findViewById(R.id.menu);
        recyclerView=findViewById(R.id.digi_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        TextView toolnotes=findViewById(R.id.title_name);
        toolnotes.setText("DIGI NOTES");
        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        studentId = sharedpreferences.getString("studentid","");
        client_id = sharedpreferences.getString("clientid","");
        course_id = sharedpreferences.getString("courseid","");
        // The listener reads drawerLayout only when clicked, so assigning that field a few lines
        // below is enough for it to be set by then.
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);
        // A null tint list leaves each menu icon in its own colors instead of one shared tint.
        navigationView.setItemIconTintList(null);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Aligns the toggle's indicator with the drawer's current open or closed state; the toggle
        // already follows later changes through the listener added above.
        drawerToggle.syncState();
        findViewById(R.id.tool_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DigiNotes.this,NotificationActivity.class));
            }
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each item starts its screen on top of this one without finishing it; the
                // feedback item starts another copy of this same screen.
                switch (item.getItemId()) {
                    case R.id.nav_dashboard:
                        Intent intent8 = new Intent(DigiNotes.this , StudentHomeActivity.class);
                        startActivity(intent8);
                        break;
                    case R.id.nav_attendance:
                        Intent intent2 = new Intent(DigiNotes.this , AttendanceActivity.class);
                        startActivity(intent2);
                        break;
                    case R.id.nav_feedback:
                        Intent intent3 = new Intent(DigiNotes.this , DigiNotes.class);
                        startActivity(intent3);
                        break;
                    case R.id.nav_helpdesk:
                        Intent intent4 = new Intent(DigiNotes.this, SetShiftTimeActivity.class);
                        startActivity(intent4);
                        break;
                    case R.id.nav_leave:
                        Intent intent5 = new Intent(DigiNotes.this , LeaveStudentActivity.class);
                        startActivity(intent5);
                        break;
                    case R.id.nav_profile:
                        Intent intent6 = new Intent(DigiNotes.this, ProfileActivity.class);
                        startActivity(intent6);
                        break;
                    case R.id.nav_Logout:
                        // Logout asks first; only the positive button acts, and the negative
                        // button just closes the dialog.
                        new AlertDialog.Builder(DigiNotes.this)
                                .setTitle(R.string.are_you_sure_you_want_to_logout_nav_bar_java)
                                .setMessage(R.string.please_make_sure_logout_navbar_java)
                                .setPositiveButton(R.string.yes_leave_activity, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The login screen is started, then the preferences are
                                        // cleared with apply, which writes in the background, and
                                        // finish removes this screen so back does not return to
                                        // it.
                                        Intent intent = new Intent(DigiNotes.this, StudentLoginActivity.class);
                                        startActivity(intent);
                                        SharedPreferences preferences = getSharedPreferences("mypref",MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.clear();
                                        editor.apply();
                                        DigiNotes.this.finish();
                                    }
                                })
                                .setNegativeButton(R.string.no_leave_activity, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                })
                                .show();
                        break;
                }

                // Runs for every item, logout included, so the drawer closes while the logout
                // dialog stays up; returning true marks the item as selected.
                drawerLayout.closeDrawers();
                return true;
            }
        });
        // Called last so the ids and recyclerView are set before the request and its reply use
        // them.
        GetTopics();
    }

    /**
     * Builds the request, queues it and returns at once; the reply arrives later through the
     * listeners below, on the main thread as Volley delivers it.
     */
    public void GetTopics() {

        JSONObject params = new JSONObject();
        try {
            params.put("client_id", client_id);
            params.put("studentid", studentId);
            params.put("course_id", course_id);

            Log.e("TAG", "GetTopics: "+params );
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }


        // POST with the JSON object above as the body; the first listener handles a parsed reply,
        // the second a network or HTTP failure.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://notes-backend.example/api/postapi/get_topics_with_desc",params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("TAG", "onResponse: "+response );
                        try {
                            // A missing "result" array or a missing key in an entry throws
                            // JSONException. Entries parsed before it stay in the list, but no
                            // adapter is set, so nothing is shown but the error.
                            JSONArray array=response.getJSONArray("result");

                            // For a result of [{"digi_topic_id":"7","title":"Unit
                            // 1","digi_desc":"null"}] one pojo with id "7" is added, and the text
                            // "null" is kept as is so the adapter can show its placeholder.
                            for (int i=0;i<array.length();i++){

                                JSONObject object=array.getJSONObject(i);
                                DigiNotesPojo digiNotesPojo=new DigiNotesPojo();
                                digiNotesPojo.setId(object.getString("digi_topic_id"));
                                digiNotesPojo.setTitle(object.getString("title"));
                                digiNotesPojo.setDesc(object.getString("digi_desc"));
                                // Appends to the activity's list, which starts empty for each new
                                // instance of this screen.
                                digiNotesPojos.add(digiNotesPojo);
                            }

                            // The adapter is created and set only after the whole array has
                            // parsed.
                            digiNotesAdapter=new DigiNotesAdapter(DigiNotes.this,digiNotesPojos);
                            // Tells the RecyclerView that changes in its items do not change its
                            // own size, so it can skip relayout of itself.
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(digiNotesAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shows the exception text to the user, since nothing else appears
                            // when parsing fails.
                            Toast.makeText(DigiNotes.this, "Error" + e, Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Failures are only logged; the list stays empty and the user gets no message.
                error.printStackTrace();

            }
        }) {

            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();


                params.put("studentid", studentId);
                params.put("client_id", client_id);
                params.put("course_id", course_id);

                Log.e("TAG", "getParams: "+params );
                return params;
            }

        };


        // Every call adds to the application's one request queue.
        AppRequestQueue.of(getApplicationContext()).
                add(jsonObjectRequest);

    }
}
