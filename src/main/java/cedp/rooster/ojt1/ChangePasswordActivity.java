package cedp.rooster.ojt1;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in student's current and new password, posted to the login controller, which checks
 * the current one.
 */
public class ChangePasswordActivity extends AppCompatActivity {
    EditText currentPassword_editText, newPassword_editText;
    Button change_button;
    Dialog dialog;
    public static final String mypreference = "mypref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        dialog = new Dialog(ChangePasswordActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog1);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        currentPassword_editText = findViewById(R.id.currentPassword_editText);
        newPassword_editText = findViewById(R.id.newPassword_editText);
        change_button = findViewById(R.id.changePassword_button);
        change_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPassword_editText.getText().toString().trim().equals("")) {
                    currentPassword_editText.setError("Cannot be empty");
                } else if (newPassword_editText.getText().toString().trim().equals("")) {
                    newPassword_editText.setError("Cannot be empty");
                } else {
                    changePassword();
                }
            }
        });
    }

    public void changePassword() {
        SharedPreferences pref = getSharedPreferences(mypreference, MODE_PRIVATE);
        try {
            dialog.setCancelable(false);
            dialog.show();
            JSONObject params = new JSONObject();
            params.put("studentid", pref.getString("studentid", ""));
            params.put("token", pref.getString("token", ""));
            params.put("old_password", currentPassword_editText.getText().toString().trim());
            params.put("new_password", newPassword_editText.getText().toString().trim());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/rooster/api/login/change_password", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();
                            Toast.makeText(ChangePasswordActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                            if (response.optString("statuscode").equals("200")) {
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ChangePasswordActivity.this, "Error :" + error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            Volley.newRequestQueue(getApplicationContext()).add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }
}
