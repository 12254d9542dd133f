/*
 * Shows the signed-in student's notifications. onCreate reads the student id from the "mypref"
 * preferences, wires up the drawer, toolbar and swipe-to-refresh, and then calls GetNotification.
 * GetNotification posts that id to the notifications endpoint, turns each element of the returned
 * JSON array into a User, appends it to personUtilsList and gives the list to a new
 * NotificationAdapter. The progress dialog is shown at the start of each request and dismissed on
 * every response and error path. Responses only ever append, so any caller that reloads must clear
 * personUtilsList first, as the refresh listener does.
 */
package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Backing list for the adapter. The response handler fills it, and only the refresh listener
     * clears it.
     */
    List<User>personUtilsList;
    /**
     * Read from preferences in onCreate, each falling back to "" when its key is absent. Only
     * studentId goes into the request body.
     */
    String studentId, studentEmail,studentToken;
    TextView nodata;

    Dialog dialog;
    public static final String mypreference = "mypref";
    List<Integer> integerList = new ArrayList<>();

    private static final String SHOWCASE_ID = "sequence example5";
    SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        SharedPreferences sharedPreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        studentId = sharedPreferences.getString("studentid","");
        studentToken = sharedPreferences.getString("token","");
        studentEmail = sharedPreferences.getString("studentemail","");
        // Progress dialog built once here and reused by every GetNotification call. The
        // transparent window background leaves only the custom layout visible.
        dialog = new Dialog(NotificationActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog1);

        Window window = dialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        nodata = findViewById(R.id.nodata);
        recyclerView = findViewById(R.id.recyclerView);
        // Tells RecyclerView that changes to its items do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        personUtilsList = new ArrayList<>();
        //drawer layout
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);
        navigationView.setItemIconTintList(null);
        // Registered as a drawer listener so the toggle follows the drawer's movement. syncState
        // then matches it to the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.Open,R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The first load runs only after studentId and dialog are set, because GetNotification
        // uses both.
        GetNotification();
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        ((TextView)findViewById(R.id.title_name)).setText("NOTIFICATIONS");
        // INVISIBLE rather than GONE, so the toolbar still reserves the view's space.
        findViewById(R.id.tool_noti).setVisibility(View.INVISIBLE);
        //Swipe to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list must be cleared first because the response handler appends to it.
                // Without this, a refresh would show every notification twice. The swipe spinner
                // stops right away, and the progress dialog from GetNotification covers the wait.
                personUtilsList.clear();
                GetNotification();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        //Navigation item click
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each matched item starts its screen on top of this one without finishing it. An
                // unmatched id only closes the drawer. Returning true marks the item as handled.
                int id = item.getItemId();
                if (id == R.id.nav_attendance){
                    Intent intent=new Intent(NotificationActivity.this,AttendanceActivity.class);
                    startActivity(intent);
                }
                else if (id == R.id.nav_leave) {
                    Intent intent=new Intent(NotificationActivity.this,LeaveStudentActivity.class);
                    startActivity(intent);
                }
                else if (id == R.id.nav_profile){
                    Intent intent=new Intent(NotificationActivity.this,ProfileActivity.class);
                    startActivity(intent);
                }
                else if (id == R.id.nav_dashboard){
                    Intent intent=new Intent(NotificationActivity.this,StudentHomeActivity.class);
                    startActivity(intent);
                }
                else if (id==R.id.nav_feedback){
                    Intent intent=new Intent(NotificationActivity.this,FeedbackActivity.class);
                    startActivity(intent);
                }
                else if (id==R.id.nav_helpdesk){
                    Intent intent=new Intent(NotificationActivity.this,SetShiftTimeActivity.class);
                    startActivity(intent);
                }
                drawerLayout.closeDrawers();
                return true;
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    public void GetNotification() {
        // Made non-cancelable so a back press or an outside tap cannot close the spinner while the
        // request is in flight.
        dialog.setCancelable(false);
        dialog.show();

        JSONObject parameter = new JSONObject();
        try {
            // The body is just {"id": studentId}. A JSONException from put is only logged, and the
            // request is still sent with whatever was added.
            parameter.put("id",studentId);
            Log.e("Notification", "GetNotification: "+parameter );
        }catch (JSONException error){
            error.printStackTrace();
        }

        // Posts the JSON body and handles a JSON array in reply, with separate listeners for
        // success and for errors.
        JsonArrayRequestt jsonArrayRequestt = new JsonArrayRequestt(Request.Method.POST,
                "https://api.example/rooster/api/Notifications/getnotifications", parameter,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("GetNotification ", "onResponse: "+response );
                        try {
                            // Every element must carry all eight keys. getString throws on a
                            // missing one, which jumps to the catch. The items added before it
                            // stay in the list, but no adapter is attached for them.
                            for (int i = 0; i < response.length(); i++) {
                                User person = new User();
                                JSONObject json_object = response.getJSONObject(i);
                                person.setFld_id1(json_object.getString("id"));
                                person.setFrom_id(json_object.getString("from_id"));
                                person.setFrom_name(json_object.getString("from_name"));
                                person.setTo_name(json_object.getString("to_name"));
                                person.setTitle(json_object.getString("title"));

                                person.setMessage(json_object.getString("message"));
                                person.setCreated_on(json_object.getString("created_on"));

                                person.setFrom_image(json_object.getString("from_image"));
                                personUtilsList.add(person);
                            }
                            // For an empty array such as [], size is 0: the nodata label is made
                            // visible with its text and a toast is shown. No new adapter is
                            // created in this case.
                            if(personUtilsList.size()<1){
                                if(nodata.getVisibility()== View.GONE ){
                                    nodata.setVisibility(View.VISIBLE);
                                    nodata.setText("No data available");
                                    dialog.dismiss();
                                } else {
                                    nodata.setText("No data available");
                                    dialog.dismiss();
                                }
                                Toast.makeText(NotificationActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                            } else{
                                // Each successful load creates a fresh adapter over the same list
                                // object.
                                adapter = new NotificationAdapter(NotificationActivity.this, personUtilsList);
                                recyclerView.setAdapter(adapter);
                                dialog.dismiss();
                            }

                            dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged and the dialog closed. The list keeps
                // whatever it held before.
                Log.i("Volley Error: ",String.valueOf(error));
                dialog.dismiss();
            }
        });

        // The queue is obtained with the application context rather than the activity.
        RequestQueue requestQueue = AppRequestQueue.of(getApplicationContext());
        requestQueue.add(jsonArrayRequestt);
    }
}
