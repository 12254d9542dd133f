/*
 * Lets a student capture one photo and one video, add a description to each, and upload them as
 * multipart requests, after first asking the server which files already exist and replacing each
 * stored type's capture form with the stored item. A capture click sets the videofile flag and
 * launches the camera. onActivityResult shows a preview and hands a content Uri to PickiT, and
 * PickiTonCompleteListener stores the resolved path in part_image or part_video according to that
 * flag. A submit button then checks the path and description before sending. The drawer routes to
 * other screens, and logout clears the shared preferences.
 */
package cedp.rooster.ojt1;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewLearningActivity extends AppCompatActivity implements PickiTCallbacks
{
    String currentPhotoPath;
    /**
     * The two upload layouts start the camera when clicked; the two uploaded layouts are shown,
     * and the capture controls hidden, once getFiles finds a stored file of that type.
     */
    LinearLayoutCompat img_upload,vid_upload,image_uploaded,video_uploaded;
    ImageView u_imageView;
    VideoView u_videoView;
    TextView upload_img_desc,upload_vid_desc;
    /**
     * Hidden together with the image form when the server already holds an image.
     */
    TextInputLayout reasonofleave;
    /**
     * Hidden together with the video form when the server already holds a video.
     */
    TextInputLayout reasonofleave1;
    /**
     * Preference file that supplies studentid and clientid to the uploads and the file query;
     * logout clears the file "mypref", which is this same name.
     */
    public static final String mypreference = "mypref";
    /**
     * Request codes for the camera intents, matched in onActivityResult to tell a photo result
     * from a video result.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_VIDEO_CAPTURE = 2;
    private final CharSequence[] options = {"Camera", "Gallery", "Cancel"};
    EditText image_desc,video_desc;
    ImageView imageView;
    private String selectedImage;
    Button submitimage, submitvideo,viewall;
    /**
     * Chooses which path field PickiTonCompleteListener fills. Each capture click sets it before
     * launching the camera, so the most recently tapped capture decides where the next resolved
     * path goes.
     */
    boolean videofile = false;
    SharedPreferences sharedpreferences;
    /**
     * Absolute file paths resolved by PickiT. They stay null until a resolution succeeds, and
     * while null the matching upload method only shows a toast.
     */
    String part_video,part_image;
    /**
     * Both instances report to this activity's callbacks, so their results land in the same
     * listener methods and only videofile separates them.
     */
    PickiT pickiT,pickiTV;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_learning);
        // Asks for storage write access with request code 1, which onRequestPermissionsResult does
        // not act on.
        requirePermission();
        // drawerLayout is assigned a few lines below; this works because the field is read only on
        // click, after onCreate has run.
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("New Learning");
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.navigationView = findViewById(R.id.navigationView);
        this.navigationView.setItemIconTintList(null);
        // The toggle is registered as a drawer listener and synced so its state matches whether
        // the drawer is open.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, R.string.Open, R.string.Close);
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();
        findViewById(R.id.tool_noti).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(NewLearningActivity.this, NotificationActivity.class));
            }
        });
        img_upload = findViewById(R.id.image_ll);
        vid_upload = findViewById(R.id.video_ll);
        image_uploaded=findViewById(R.id.ll_image_uploaded);
        video_uploaded=findViewById(R.id.ll_uploaded);
        u_imageView=findViewById(R.id.u_imageview);
        u_videoView=findViewById(R.id.videoview);
        upload_img_desc=findViewById(R.id.uploaded_img_desc);
        upload_vid_desc=findViewById(R.id.uploaded_vid_dessc);
        reasonofleave=findViewById(R.id.reasonofleave);
        reasonofleave1=findViewById(R.id.    reasonofleave1);
        image_desc=findViewById(R.id.image_desc);
        video_desc=findViewById(R.id.video_desc);
        imageView=findViewById(R.id.image_image);
        submitimage=findViewById(R.id.ffsubmit_button);
        submitvideo=findViewById(R.id.ffsubmit_button1);
        viewall=findViewById(R.id.viewallabtn);

        // The "sort" extra tells the list screen to show only images; the next listener passes
        // "video", and viewall passes no extra.
        findViewById(R.id.viewall_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(NewLearningActivity.this, ViewAllNewLearning.class).putExtra("sort","image"));
            }
        });

        findViewById(R.id.viewall_video).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(NewLearningActivity.this, ViewAllNewLearning.class).putExtra("sort","video"));
            }
        });

        viewall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(NewLearningActivity.this, ViewAllNewLearning.class));
            }
        });
        pickiT = new PickiT(this, this, this);
        pickiTV = new PickiT(this, this, this);
        submitimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
            }
        });
        submitvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadVideo();
            }
        });
        // Photo capture needs no permission check here; the camera returns a thumbnail bitmap in
        // the result's "data" extra.
        img_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videofile = false;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        });
        // Replaces the listener set earlier on the same view with one that starts the same screen.
        findViewById(R.id.tool_noti).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(NewLearningActivity.this, NotificationActivity.class));
            }
        });
        // When camera permission is missing, the first tap only requests it, and nothing
        // relaunches the camera after the grant, so the user must tap again.
        vid_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkSelfPermission2()){
                    videofile = true;
                    Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(videoIntent, REQUEST_VIDEO_CAPTURE);
                }

            }
        });
        // Runs on every creation, so the forms are hidden again whenever the server reports
        // existing uploads.
        getFiles();

        // on below line we are setting navigation item select listener to our navigation drawer.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // on below lines we are inside navigation item selected listener and setting our content to on click listener.
                int id = item.getItemId();
                // The id checks are independent ifs; each item id matches at most one of them. The
                // feedback entry starts another copy of this activity.
                if (id == R.id.nav_attendance) {
                    Intent profileact = new Intent(NewLearningActivity.this, AttendanceActivity.class);
                    startActivity(profileact);
                }
                if (id == R.id.nav_leave) {
                    Intent profileact = new Intent(NewLearningActivity.this, LeaveStudentActivity.class);
                    startActivity(profileact);
                }
                if (id == R.id.nav_profile) {
                    Intent profileact = new Intent(NewLearningActivity.this, ProfileActivity.class);
                    startActivity(profileact);
                }
                if (id == R.id.nav_dashboard) {
                    Intent profileact = new Intent(NewLearningActivity.this, StudentHomeActivity.class);
                    startActivity(profileact);
                }
                if (id == R.id.nav_feedback) {
                    Intent profileact = new Intent(NewLearningActivity.this, NewLearningActivity.class);
                    startActivity(profileact);
                }
                if (id == R.id.nav_helpdesk) {
                    Intent profileact = new Intent(NewLearningActivity.this, SetShiftTimeActivity.class);
                    startActivity(profileact);
                }
                // Logout goes through a confirmation dialog; the negative button only dismisses
                // it.
                if (id == R.id.nav_Logout) {
                    new AlertDialog.Builder(NewLearningActivity.this)
                            .setTitle(R.string.are_you_sure_you_want_to_logout_nav_bar_java)
                            .setMessage(R.string.please_make_sure_logout_navbar_java)
                            .setPositiveButton(R.string.yes_leave_activity, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    // Clearing "mypref" removes studentid and clientid, and apply
                                    // writes asynchronously. finish removes this screen from the
                                    // back stack behind the login screen.
                                    Intent profileact = new Intent(NewLearningActivity.this, StudentLoginActivity.class);
                                    startActivity(profileact);
                                    SharedPreferences pref=getSharedPreferences("mypref",MODE_PRIVATE);
                                    SharedPreferences.Editor editor=pref.edit();
                                    editor.clear();
                                    editor.apply();
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.no_leave_activity, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    // we are not using this button but if you want you can add this.
                                    // this button is use to cancel our dialog.
                                }
                            }).show();
                }

                // on below line we are closing the drawer.
                drawerLayout.closeDrawers();
                // Returning true marks the item as handled, so the drawer shows it as selected.
                return true;
            }
        });
    }

    /**
     * Reached only from onRequestPermissionsResult after storage access is granted. setType clears
     * the video Uri set above and setAction replaces ACTION_PICK, so the launched intent asks for
     * any image content and allows multiple selection.
     */
    public void pick() {
        if (checkSelfPermission()) {
            Intent chooseFile;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                chooseFile = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            } else {
                chooseFile = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
            }
            chooseFile.setType("image/*");
            chooseFile.setAction(Intent.ACTION_GET_CONTENT);
            chooseFile.putExtra("return-data", true);
            chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            chooseFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activityResultLauncher.launch(chooseFile);
        }
    }

    // create a launcher
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        try {
                            // The preview decodes the full-size file at data.getData(). A decode
                            // IOException is only logged, and path resolution continues below.
                            imageView.setImageBitmap(getBitmapFromUri(data.getData()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Objects.requireNonNull(data);
                        // With several picked items, getMultiplePaths reports to
                        // PickiTonMultipleCompleteListener, which keeps no path. A single item
                        // goes through getPath, and its result is stored by
                        // PickiTonCompleteListener according to videofile.
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            if (clipData.getItemCount() > 1) {
                                pickiT.getMultiplePaths(clipData);
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    Uri uri = item.getUri();
                                    String s = Objects.toString(uri);
                                }
                            } else {
                                pickiT.getPath(clipData.getItemAt(0).getUri(), Build.VERSION.SDK_INT);
                            }

                        } else {
                            pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                        }
                    }
                }
            });

    /**
     * Requests write and read access together under code 23, so a grant in
     * onRequestPermissionsResult calls pick.
     */
    private boolean checkSelfPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * Returns true only when camera access is granted; otherwise it requests it under the class
     * constant requestCode (100).
     */
    private boolean checkSelfPermission2() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 23 is handled. grantResults[0] is the write permission because it is listed
        // first. A denial shows a toast and requests again with the same code, so each further
        // denial returns here.
        if (requestCode == PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE) {
            // WRITE_EXTERNAL_STORAGE Permission Approved
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pick();
            } else {
                // WRITE_EXTERNAL_STORAGE Permission Denied
                Toast.makeText(this, "No permission for ", Toast.LENGTH_SHORT).show();
                requestPermissions();
            }
        }
    }

    /**
     * Repeats the request made by checkSelfPermission without checking the current grant first.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any result code but RESULT_CANCELED goes through to the checks below.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // The thumbnail is inserted into MediaStore to obtain a content Uri that PickiT
                // can resolve to a file. The path arrives in PickiTonCompleteListener, and the
                // image click set videofile to false.
                Bundle extras = intent.getExtras();
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                imageView.setImageBitmap(imageBitmap);
                pickiT.getPath(getImageUri(this, imageBitmap), Build.VERSION.SDK_INT);
            }
            if (resultCode != RESULT_CANCELED) {
                if (requestCode == REQUEST_VIDEO_CAPTURE) {
                    // Video handling needs RESULT_OK and a non-null intent; the Uri returned in
                    // the intent data is both previewed and resolved.
                    if (resultCode == RESULT_OK) {
                        if (intent != null) {
                            Toast.makeText(this, requestCode+" "+resultCode+" "+intent, Toast.LENGTH_SHORT).show();
                            Uri videoUri = intent.getData();
                            VideoView videoView= findViewById(R.id.videoview);
                            videoView.setVideoURI(videoUri);
                            videoView.seekTo(1);
                            // The media controller is attached only after the player reports a
                            // video size, and a new controller is built on each size change.
                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                                        @Override
                                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                            MediaController mediaController = new MediaController(NewLearningActivity.this);
                                            videoView.setMediaController(mediaController);
                                            mediaController.setAnchorView(videoView);

                                        }
                                    });
                                }
                            });

                            // Playback starts only when the preview is tapped.
                            videoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoView.start();
                                }
                            });
                            // Resolved through the second PickiT instance; the path is stored in
                            // part_video because the video click set videofile to true.
                            pickiTV.getPath(videoUri, Build.VERSION.SDK_INT);
                        }
                    }
                }
            }
        }
    }
    /**
     * Opens the Uri read-only, decodes the full-size bitmap from the descriptor and closes it. An
     * unopenable Uri throws IOException, and BitmapFactory returns null for data it cannot decode.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Saves the bitmap to the shared image store with the current time in milliseconds as its
     * title and an empty description, then parses the returned Uri string.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        return Uri.parse(MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, String.valueOf(System.currentTimeMillis()), ""));
    }
    /**
     * These three PickiT callbacks are required by the interface and left empty; only the
     * completion callbacks are used.
     */
    @Override
    public void PickiTonUriReturned() {

    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int progress) {

    }

    /**
     * Request code 1 is not handled in onRequestPermissionsResult, so the answer to this request
     * triggers nothing here.
     */
    public void requirePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * Links checkSelfPermission and requestPermissions to the handler in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = 23;
    static final int requestCode = 100;

    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        //Here you will get the final path in a String variable.
        //The wasSuccessful variable will let you know if your file was created properly and no errors occurred during picking.

        if (wasSuccessful) {
            if (videofile) {
                part_video = path;
            } else {
                part_image = path;
            }
        }
    }

    @Override
    public void PickiTonMultipleCompleteListener(ArrayList<String> paths, boolean wasSuccessful, String Reason) {
        //Here you will get an ArrayList with the final paths in a String ArrayList.
        //The wasSuccessful boolean will let you know if your files were created properly and no errors occurred during picking.
        //The reason will be passed as a string to let you know why your operation failed.
    }

    /**
     * The path is checked before the description, and the progress dialog appears only once a
     * request is sent. Every callback branch dismisses it, and because it is not cancelable the
     * screen stays blocked until a response or failure arrives.
     */
    public void uploadImage() {
        ProgressDialog dialog = new ProgressDialog(NewLearningActivity.this);
        dialog.setMessage("Uploading image please wait...");
        dialog.setCancelable(false);
        if (part_image != null) {
            sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
            String imagedesc = image_desc.getText().toString().trim();
            if (imagedesc.equals("")) {
                Toast.makeText(NewLearningActivity.this, "Add description", Toast.LENGTH_SHORT).show();
                image_desc.setError("Add description");
                image_desc.requestFocus();
            } else {
                dialog.show();
                File file = new File(part_image);
                // The file is read when OkHttp writes the request body, so the path must still
                // point to a readable file at send time.
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-file"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("sendimage", file.getName(), requestBody);
                Call<ResponseBody> call;
                // The arguments go in this order: the type string, the student and client ids
                // (empty when absent from preferences), the description, then the file part.
                call = RetrofitClient
                        .getInstance()
                        .getAPI()
                        .uploadImage("image", sharedpreferences.getString("studentid", ""),
                                sharedpreferences.getString("clientid", ""),
                                imagedesc,
                                part);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Toast.makeText(NewLearningActivity.this, "Success", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(NewLearningActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(NewLearningActivity.this, "Request failed", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
        } else {
            Toast.makeText(NewLearningActivity.this, "Capture Image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors uploadImage but passes "video" as the type. It uses the same uploadImage call and
     * the same "sendimage" part name, so the type argument is what marks the file as a video.
     */
    public void uploadVideo() {
        ProgressDialog dialog = new ProgressDialog(NewLearningActivity.this);
        dialog.setMessage("Uploading video please wait...");
        dialog.setCancelable(false);
        if (part_video != null) {
            sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
            String videodesc = video_desc.getText().toString().trim();
            if (videodesc.equals("")) {
                Toast.makeText(NewLearningActivity.this, "Add description", Toast.LENGTH_SHORT).show();
                video_desc.setError("Add description");
                video_desc.requestFocus();
            } else {
                dialog.show();
                File file = new File(part_video);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-file"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("sendimage", file.getName(), requestBody);
                Call<ResponseBody> call;
                call = RetrofitClient
                        .getInstance()
                        .getAPI()
                        .uploadImage("video", sharedpreferences.getString("studentid", ""),
                                sharedpreferences.getString("clientid", ""),
                                videodesc,
                                part);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            dialog.dismiss();
                            Toast.makeText(NewLearningActivity.this, "Success", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NewLearningActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(NewLearningActivity.this, "Request failed", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
        } else {
            Toast.makeText(NewLearningActivity.this, "Capture Video", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Posts {"student_id": id} to the server. When "success" is true, each result entry of type
     * image or video hides that capture form and shows the stored description and file. If several
     * entries share a type, the last one stays displayed.
     */
    public void getFiles()
    {
        String url="https://api.example/rooster/api/postapi/get_file_for_student";
        JSONObject params = new JSONObject();
        try {
            sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
            params.put("student_id",sharedpreferences.getString("studentid", ""));
            Log.e("params ", "getclientdetails: " +params );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("client res latlng", "onResponse: " +response );
                try {
                    if(response.getBoolean("success"))
                    {
                        // The "result" array is read again from the response on each loop pass and
                        // for each entry.
                        for (int i=0;i<response.getJSONArray("result").length();i++) {
                            JSONObject object = response.getJSONArray("result").getJSONObject(i);
                            if (object.getString("type").equals("image")) {
                                image_desc.setVisibility(View.GONE);
                                submitimage.setVisibility(View.GONE);
                                img_upload.setVisibility(View.GONE);
                                reasonofleave.setVisibility(View.GONE);
                                upload_img_desc.setText(object.getString("description"));
                                image_uploaded.setVisibility(View.VISIBLE);
                                // Every "./" is removed from the stored file name before it is
                                // appended to the base address; for example, "./uploads/a.jpg"
                                // becomes "uploads/a.jpg".
                                String img_url = "https://api.example/rooster/" + object.getString("file_name").replace("./", "");
                                Picasso.get().load(img_url.replace("/./","'/")).into(u_imageView);
                            }
                            if (object.getString("type").equals("video")) {
                                video_desc.setVisibility(View.GONE);
                                submitvideo.setVisibility(View.GONE);
                                vid_upload.setVisibility(View.GONE);
                                reasonofleave1.setVisibility(View.GONE);
                                video_uploaded.setVisibility(View.VISIBLE);
                                upload_vid_desc.setText(object.getString("description"));
                                String video_url = "https://api.example/rooster/" + object.getString("file_name").replace("./", "");
                                Log.e(TAG, "onResponse: "+video_url);

                                // The stored video streams from its address and starts playing as
                                // soon as it loads.
                                u_videoView.setVideoPath(video_url);
                                u_videoView.start();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Request errors are ignored, so on failure the capture forms stay visible and no
            // message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppRequestQueue.of(getApplicationContext()).add(jsonObjectRequest);
    }

    /**
     * Holds the simple class name, "NewLearningActivity", which is used as the log tag above.
     */
    private static final String TAG = NewLearningActivity.class.getSimpleName();
}
