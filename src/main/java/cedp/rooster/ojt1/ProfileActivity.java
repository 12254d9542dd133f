/*
 * Fills nine profile text views from "mypref" by pairing each view id with the key at the same
 * index. No network call is made.
 */
package cedp.rooster.ojt1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The profile that sign-in keeps in "mypref".
 */
public class ProfileActivity extends AppCompatActivity {
    public static final String mypreference = "mypref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ((TextView) findViewById(R.id.title_name)).setText("PROFILE");
        findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.tool_noti).setVisibility(View.INVISIBLE);

        SharedPreferences pref = getSharedPreferences(mypreference, MODE_PRIVATE);
        // views and keys are parallel arrays: index 0 pairs profileName_textView with
        // "studentname", and index 8 pairs profileDoj_textView with "studentdoj". Both arrays must
        // stay the same length.
        int[] views = {R.id.profileName_textView, R.id.profileCourse_textView, R.id.profileMobile_textView,
                R.id.profileEmail_textView, R.id.profileAddress_textView, R.id.profileGender_textView,
                R.id.profileDob_textView, R.id.profileOjtDate_textView, R.id.profileDoj_textView};
        String[] keys = {"studentname", "coursename", "studentmobile", "studentemail", "studentaddress",
                "studentgender", "studentdob", "studentojtdate", "studentdoj"};
        // A key that was never saved shows as an empty string.
        for (int i = 0; i < views.length; i++) {
            ((TextView) findViewById(views[i])).setText(pref.getString(keys[i], ""));
        }
    }
}
