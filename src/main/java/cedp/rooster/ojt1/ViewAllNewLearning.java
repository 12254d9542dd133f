/*
 * Fetches every file the student uploaded, keeps only those whose "type" equals the "sort" extra
 * when one is given, and lists each with its description, full URL and upload date. onCreate sets
 * up the title bar and passes the extra to getFiles. getFiles posts the student id kept in
 * "mypref". Its response callback fills the shared uploads list and only then attaches
 * UploadAdapter, which reads that same list by position. A row counts as an image exactly when its
 * image URL was set.
 */
package cedp.rooster.ojt1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's new-learning uploads with their descriptions, media URLs and dates; only the
 * type that the "sort" extra names, when it names one.
 */
public class ViewAllNewLearning extends AppCompatActivity {
    public static final String mypreference = "mypref";
    /**
     * Filled by getFiles' callback and read by UploadAdapter by position; getFiles appends to it
     * and never clears it first.
     */
    final List<NewLearntPojo> uploads = new ArrayList<>();
    ListView newlearning_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_new_learning);

        ((TextView) findViewById(R.id.title_name)).setText("NEW LEARNING");
        findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.tool_noti).setVisibility(View.INVISIBLE);
        newlearning_list = findViewById(R.id.newlearning_list);
        // A null extra means no filter, so getFiles keeps entries of every type.
        getFiles(getIntent().getStringExtra("sort"));
    }

    public void getFiles(final String sort) {
        JSONObject params = new JSONObject();
        try {
            // An empty string is posted when no student id has been stored.
            params.put("student_id", getSharedPreferences(mypreference, MODE_PRIVATE).getString("studentid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/rooster/api/postapi/get_file_for_student", params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray result = response.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject object = result.getJSONObject(i);
                                String type = object.getString("type");
                                // Example: sort "video" skips an entry of type "image"; sort null
                                // lets both through.
                                if (sort != null && !sort.equals(type)) {
                                    continue;
                                }
                                // Every "./" in the stored name is deleted before the name is
                                // joined to the base path, so "./uploads/a.jpg" becomes
                                // "uploads/a.jpg".
                                String url = "https://api.example/rooster/" + object.getString("file_name").replace("./", "");
                                NewLearntPojo upload = new NewLearntPojo();
                                // Any type other than "image" is filed under the video fields, so
                                // getView later draws it without a picture.
                                if (type.equals("image")) {
                                    upload.setImg_desc(object.getString("description"));
                                    upload.setImage_url(url);
                                } else {
                                    upload.setVid_desc(object.getString("description"));
                                    upload.setVid_url(url);
                                }
                                upload.setDate(object.getString("created_on"));
                                uploads.add(upload);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Set even after a JSONException, so the entries parsed before the bad one
                        // still show.
                        newlearning_list.setAdapter(new UploadAdapter());
                    }
                }, null);
        AppRequestQueue.of(getApplicationContext()).add(request);
    }

    /**
     * Binds rows from the activity's own uploads list rather than a copy, inflating
     * new_learning_item for each.
     */
    class UploadAdapter extends ArrayAdapter<NewLearntPojo> {
        UploadAdapter() {
            super(ViewAllNewLearning.this, R.layout.new_learning_item, uploads);
        }

        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            // Recycled rows are reused, so every field below is rewritten and nothing from an
            // earlier entry stays.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.new_learning_item, parent, false);
            }
            NewLearntPojo upload = uploads.get(position);
            boolean image = upload.getImage_url() != null;
            ((TextView) view.findViewById(R.id.item_desc)).setText(image ? upload.getImg_desc() : upload.getVid_desc());
            ((TextView) view.findViewById(R.id.item_url)).setText(image ? upload.getImage_url() : upload.getVid_url());
            ((TextView) view.findViewById(R.id.item_date)).setText(upload.getDate());
            ImageView picture = view.findViewById(R.id.item_image);
            // Video rows hide the picture; otherwise a recycled image row would keep showing its
            // old bitmap.
            picture.setVisibility(image ? View.VISIBLE : View.GONE);
            if (image) {
                Picasso.get().load(upload.getImage_url()).into(picture);
            }
            return view;
        }
    }
}
