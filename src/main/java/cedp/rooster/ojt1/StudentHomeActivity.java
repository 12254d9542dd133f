/*
 * Builds the dashboard. onCreate sets the title, wires the drawer toggle and the toolbar icons,
 * binds the four cards through opens and handles the drawer items. Each drawer item starts its
 * screen on top of this one and then closes the drawer. Logout asks first, and on yes it starts
 * sign-in, clears every "mypref" entry and finishes this screen.
 */
package cedp.rooster.ojt1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * The dashboard that sign-in and every drawer's nav_dashboard open: one entry each for
 * attendance, digi notes, new learning and feedback, with the shared drawer and toolbar.
 */
public class StudentHomeActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    public static final String mypreference = "mypref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home);

        ((TextView) findViewById(R.id.title_name)).setText("DASHBOARD");
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigationView);
        // A null tint list keeps the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        // The toggle follows drawer slides only once it is registered as a listener, and syncState
        // sets its indicator to the drawer's current open or closed state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The toolbar's own menu icon opens the drawer from the start edge, which is the left in
        // left-to-right layouts.
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.tool_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StudentHomeActivity.this, NotificationActivity.class));
            }
        });

        opens(R.id.attendance_card, AttendanceActivity.class);
        opens(R.id.diginotes_card, DigiNotes.class);
        opens(R.id.newlearning_card, NewLearningActivity.class);
        opens(R.id.feedback_card, FeedbackActivity.class);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.nav_dashboard) {
                    // Choosing dashboard starts a fresh copy of this screen above the current one.
                    startActivity(new Intent(StudentHomeActivity.this, StudentHomeActivity.class));
                } else if (id == R.id.nav_attendance) {
                    startActivity(new Intent(StudentHomeActivity.this, AttendanceActivity.class));
                } else if (id == R.id.nav_leave) {
                    startActivity(new Intent(StudentHomeActivity.this, LeaveStudentActivity.class));
                } else if (id == R.id.nav_profile) {
                    startActivity(new Intent(StudentHomeActivity.this, ProfileActivity.class));
                } else if (id == R.id.nav_feedback) {
                    startActivity(new Intent(StudentHomeActivity.this, FeedbackActivity.class));
                } else if (id == R.id.nav_helpdesk) {
                    // The helpdesk item opens the set-shift screen.
                    startActivity(new Intent(StudentHomeActivity.this, SetShiftTimeActivity.class));
                } else if (id == R.id.nav_Logout) {
                    new AlertDialog.Builder(StudentHomeActivity.this)
                            .setTitle(R.string.are_you_sure_you_want_to_logout_nav_bar_java)
                            .setMessage(R.string.please_make_sure_logout_navbar_java)
                            .setPositiveButton(R.string.yes_leave_activity, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Order: sign-in starts, the stored session is cleared with
                                    // apply, which writes in the background, and finish removes
                                    // this dashboard so back cannot return to it.
                                    startActivity(new Intent(StudentHomeActivity.this, StudentLoginActivity.class));
                                    SharedPreferences.Editor editor = getSharedPreferences(mypreference, MODE_PRIVATE).edit();
                                    editor.clear();
                                    editor.apply();
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.no_leave_activity, null)
                            .show();
                }
                // The drawer closes for every item, including logout, whose dialog stays open on
                // its own.
                drawerLayout.closeDrawers();
                // Returning true marks the tapped item as the selected one.
                return true;
            }
        });
    }

    /**
     * Binds one card view to start the given screen; screen is final so that the anonymous
     * listener can capture it.
     */
    private void opens(int entry, final Class<?> screen) {
        findViewById(entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StudentHomeActivity.this, screen));
            }
        });
    }
}
