/*
 * Loads the shifts of the stored client and saves the chosen one for the stored student. onCreate
 * reads both ids from "mypref", wires the save button and then calls getShifts. getShifts posts
 * the client id and fills the spinner with one label per shift, recording the shift ids in
 * shiftIds at the same positions. saveShift posts the id at the spinner's selected position
 * through FormPost.send and finishes on statuscode "200". Until the shift list arrives, shiftIds
 * is empty and saving only shows a toast.
 */
package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shifts of the student's client; the one chosen is saved for the student, and
 * AttendanceActivity then shows it.
 */
public class SetShiftTimeActivity extends AppCompatActivity {
    Spinner shift_spinner;
    /**
     * Parallel to the spinner's labels: the label at position i belongs to the shift whose fld_id
     * is shiftIds.get(i).
     */
    final List<String> shiftIds = new ArrayList<>();
    String studentId, clientId;
    Dialog dialog;
    public static final String mypreference = "mypref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_shift_time);

        dialog = FormPost.progressDialog(this);

        ((TextView) findViewById(R.id.title_name)).setText("SET SHIFT");
        findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.tool_noti).setVisibility(View.INVISIBLE);
        SharedPreferences pref = getSharedPreferences(mypreference, MODE_PRIVATE);
        studentId = pref.getString("studentid", "");
        clientId = pref.getString("clientid", "");
        shift_spinner = findViewById(R.id.shift_spinner);
        findViewById(R.id.saveShift_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items, the spinner's selected position is INVALID_POSITION (-1), so get
                // would throw; this check stops the tap first.
                if (shiftIds.isEmpty()) {
                    Toast.makeText(SetShiftTimeActivity.this, "No shifts to choose from", Toast.LENGTH_SHORT).show();
                } else {
                    saveShift(shiftIds.get(shift_spinner.getSelectedItemPosition()));
                }
            }
        });
        // getShifts is called after the ids are read, because it sends clientId.
        getShifts();
    }

    public void getShifts() {
        try {
            JSONObject params = new JSONObject();
            params.put("clientid", clientId);
            // Unlike saving, the fetch shows no progress dialog and goes straight to the shared
            // queue.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/rooster/api/postapi/getshiftsforclient", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            List<String> names = new ArrayList<>();
                            try {
                                JSONArray result = response.getJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject shift = result.getJSONObject(i);
                                    shiftIds.add(shift.getString("fld_id"));
                                    // Each label joins the name, start and end, e.g. fld_shiftname
                                    // "Morning", fld_fromtime "09:00" and fld_totime "17:00" give
                                    // "Morning 09:00 to 17:00".
                                    names.add(shift.getString("fld_shiftname") + " " + shift.getString("fld_fromtime") + " to " + shift.getString("fld_totime"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The adapter is set even after a parse error and then shows the
                            // shifts read before it; a reply without "result" leaves the spinner
                            // empty.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(SetShiftTimeActivity.this, android.R.layout.simple_spinner_item, names);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            shift_spinner.setAdapter(adapter);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure no adapter is set, so the spinner stays empty and saving keeps
                    // showing the no-shifts toast.
                    Toast.makeText(SetShiftTimeActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                }
            });
            AppRequestQueue.of(getApplicationContext()).add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveShift(String shiftId) {
        try {
            JSONObject params = new JSONObject();
            params.put("studentid", studentId);
            params.put("shift_id", shiftId);
            FormPost.send(this, dialog, "https://api.example/rooster/api/postapi/setshift", params, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
