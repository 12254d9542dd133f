/*
 * Shows the current month's punches for the stored student. onCreate finds the list and the empty
 * notice, then calls getMonthlyAttendance, which posts the student id together with this month and
 * year. Each day in the "result" array becomes one text row: the date, then the in-time and
 * out-time, each followed by its mark from approval(). The rows go into a plain one-line list
 * adapter, and the notice is shown when no row was built.
 */
package cedp.rooster.ojt1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's punches of the current month: date, in, out and whether each is approved.
 */
public class ViewAttendanceActivity extends AppCompatActivity {
    public static final String mypreference = "mypref";
    ListView attendance_list;
    TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attendance);

        ((TextView) findViewById(R.id.title_name)).setText("MONTHLY ATTENDANCE");
        findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.tool_noti).setVisibility(View.INVISIBLE);
        attendance_list = findViewById(R.id.attendance_list);
        nodata = findViewById(R.id.nodata);
        getMonthlyAttendance();
    }

    public void getMonthlyAttendance() {
        SharedPreferences pref = getSharedPreferences(mypreference, MODE_PRIVATE);
        try {
            JSONObject params = new JSONObject();
            params.put("student_id", pref.getString("studentid", ""));
            // Two-digit month and four-digit year taken from the device clock; March, for example,
            // is sent as "03".
            params.put("month", DateFormat.format("MM", new Date()).toString());
            params.put("year", DateFormat.format("yyyy", new Date()).toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/rooster/api/postapi/getmonthlyattendance", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            List<String> rows = new ArrayList<>();
                            try {
                                JSONArray result = response.getJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject day = result.getJSONObject(i);
                                    // Example: in "09:05" with flag "0" and out "17:10" with flag
                                    // "1" gives "<date>   In 09:05 (Pending)   Out 17:10
                                    // (Approved)".
                                    rows.add(day.getString("fld_date")
                                            + "   In " + day.getString("fld_intime") + " " + approval(day.getString("fld_appintime"))
                                            + "   Out " + day.getString("fld_outtime") + " " + approval(day.getString("fld_appouttime")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // An empty result, or one that fails on its first entry, leaves no
                            // rows and reveals the notice; the list still gets an empty adapter.
                            if (rows.isEmpty()) {
                                nodata.setVisibility(View.VISIBLE);
                            }
                            // After a parse failure part-way through, the rows built before it are
                            // still listed.
                            attendance_list.setAdapter(new ArrayAdapter<>(ViewAttendanceActivity.this, android.R.layout.simple_list_item_1, rows));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ViewAttendanceActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                }
            });
            AppRequestQueue.of(getApplicationContext()).add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "0" means pending; any other value, such as "1" or "", reads as
     * approved.
     */
    static String approval(String approved) {
        return approved.equals("0") ? "(Pending)" : "(Approved)";
    }
}
