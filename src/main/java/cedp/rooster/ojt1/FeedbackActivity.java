/*
 * Shows the feedback hub: it sets the toolbar title, hides the menu icon, and wires the
 * notification icon and the two cards to start their screens. Nothing here calls finish, so back
 * returns to this hub.
 */
package cedp.rooster.ojt1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Where nav_feedback and both submissions land: one entry for the feedback form and one for
 * raising a grievance.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ((TextView) findViewById(R.id.title_name)).setText("FEEDBACK");
        // INVISIBLE, unlike GONE, keeps the icon's space in the toolbar, so the layout does not
        // shift.
        findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.tool_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifications open on top of this screen, which stays on the back stack.
                startActivity(new Intent(FeedbackActivity.this, NotificationActivity.class));
            }
        });
        findViewById(R.id.feedbackForm_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeedbackActivity.this, FeedbackFormActivity.class));
            }
        });
        findViewById(R.id.grievance_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeedbackActivity.this, RaiseGrievencesActivity.class));
            }
        });
    }
}
