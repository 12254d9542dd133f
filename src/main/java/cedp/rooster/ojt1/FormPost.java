/*
 * progressDialog builds a title-less dialog with a transparent window around
 * custom_progress_dialog1. send shows that dialog, posts params on the shared AppRequestQueue and
 * dismisses the dialog on any answer or error. The server's msg is shown whatever the status.
 * onSuccess runs only when statuscode reads "200", so callers put their finish or navigation
 * there, and a failed answer leaves the form open.
 */
package cedp.rooster.ojt1;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Objects;

import org.json.JSONObject;

/**
 * What the register, change-password, forgot-password, OTP, leave and set-shift screens do with a
 * filled form: post it as JSON behind the progress dialog, show the server's msg, and go on only
 * on statuscode "200".
 */
final class FormPost {

    private FormPost() {
    }

    static Dialog progressDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog1);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    static void send(final Activity activity, final Dialog dialog, String url, JSONObject params, final Runnable onSuccess) {
        // The dialog is made non-cancelable, so the back key cannot dismiss it while the request
        // is in flight.
        dialog.setCancelable(false);
        dialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        Toast.makeText(activity, response.optString("msg"), Toast.LENGTH_SHORT).show();
                        // optString gives "" for a missing key, so a response without statuscode
                        // counts as failure. A numeric 200 is turned into "200" and also passes.
                        if (response.optString("statuscode").equals("200")) {
                            onSuccess.run();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "Error :" + error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        AppRequestQueue.of(activity.getApplicationContext()).add(request);
    }
}
