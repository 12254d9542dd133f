/*
 * Exercises the learning screens: editable DigiNotes topics and image or video uploads for a
 * student and client. Camera capture is simulated by clicking a control, taking the intent it
 * started and handing back an OK result carrying a bitmap or a content URI. Some tests seed the
 * backend first through the Retrofit upload call and then open the screen to see how it shows
 * earlier uploads. Outcomes are confirmed against the backend with uploadOf, which reads the
 * student's stored uploads and picks one out by its description.
 */
package cedp.rooster.ojt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LearningTest extends AppTestBase {

    /** The student's upload with this description, as the backend holds it. */
    static JSONObject uploadOf(String studentId, String description) throws Exception {
        // Returns the first entry in the "result" array whose description matches exactly. When
        // none match, the assertion error lists every upload, so a failing test shows what the
        // backend did hold.
        JSONArray uploads = new JSONObject(call("POST", "https://api.example/rooster/api/postapi/get_file_for_student",
                "{\"student_id\":\"" + studentId + "\"}")).getJSONArray("result");
        for (int i = 0; i < uploads.length(); i++) {
            if (uploads.getJSONObject(i).getString("description").equals(description)) {
                return uploads.getJSONObject(i);
            }
        }
        throw new AssertionError("No upload described " + description + " in " + uploads);
    }

    @Test
    public void digiNotesListTopicsExpandAndSaveANote() {
        DashboardTest.signedIn("101");
        DigiNotes notes = Robolectric.buildActivity(DigiNotes.class).setup().get();
        RecyclerView list = notes.findViewById(R.id.digi_recycler);
        // The second of the two rows is the topic under test. Its description starts hidden and
        // reads "Nothing to show" until a note is saved.
        waitUntil("the topics", () -> list.getAdapter() != null && list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("Taking vital signs", ((TextView) row.findViewById(R.id.digi_title)).getText().toString());
        TextView description = row.findViewById(R.id.digi_descr);
        assertEquals("Nothing to show", description.getText().toString());
        assertEquals(View.GONE, description.getVisibility());

        // Tapping the title expands the row, showing the description.
        row.findViewById(R.id.digi_title).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        row.findViewById(R.id.edit_card).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The editor and its save button share a parent view in the dialog, so the button is found
        // through the editor's parent.
        View editor = dialog.findViewById(R.id.tododescet);
        ((TextView) editor).setText("Pulse, temperature and blood pressure");
        // Saving while offline must fail with an "Error :" toast and keep the dialog open, so the
        // typed text is not lost and the same button can be pressed again once online.
        offline();
        ((View) editor.getParent()).findViewById(R.id.button).performClick();
        waitUntil("the failed save", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Error :"));
        assertTrue(dialog.isShowing());
        online();
        ((View) editor.getParent()).findViewById(R.id.button).performClick();

        // A successful save restarts DigiNotes through an intent. A fresh activity is built from
        // that intent to confirm the note came back from the backend rather than from the edited
        // view.
        Intent reload = nextStarted(notes);
        assertEquals(DigiNotes.class.getName(), reload.getComponent().getClassName());
        DigiNotes reloaded = Robolectric.buildActivity(DigiNotes.class, reload).setup().get();
        RecyclerView again = reloaded.findViewById(R.id.digi_recycler);
        waitUntil("the saved note", () -> again.getChildCount() == 2 && ((TextView) again.getChildAt(1)
                .findViewById(R.id.digi_descr)).getText().toString().equals("Pulse, temperature and blood pressure"));
    }

    /**
     * The client id is committed synchronously, so it is stored before the activity is created.
     * Camera and storage permissions are granted in advance so the capture controls launch their
     * intents without a permission request.
     */
    static NewLearningActivity openNewLearning(String studentId, String clientId) {
        DashboardTest.signedIn(studentId).edit().putString("clientid", clientId).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(NewLearningActivity.class).setup().get();
    }

    /**
     * Stands in for the camera app: clicks the control, takes the intent it started, and returns
     * RESULT_OK with the given result intent to the activity.
     */
    static void capture(NewLearningActivity activity, int control, Intent result) {
        activity.findViewById(control).performClick();
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, result);
    }

    @Test
    public void imageFromTheCameraIsUploadedWithItsDescription() throws Exception {
        NewLearningActivity activity = openNewLearning("101", "11");
        // Submitting before any capture is refused with "Capture Image". Once a capture exists,
        // the next refusal is for the missing description.
        activity.findViewById(R.id.ffsubmit_button).performClick();
        assertEquals("Capture Image", ShadowToast.getTextOfLatestToast());

        // A 16×16 bitmap is passed under the "data" extra, the key a camera intent uses for its
        // thumbnail.
        Bitmap thumbnail = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        capture(activity, R.id.image_ll, new Intent().putExtra("data", thumbnail));
        activity.findViewById(R.id.ffsubmit_button).performClick();
        assertEquals("Add description", ShadowToast.getTextOfLatestToast());

        SignInTest.type(activity, R.id.image_desc, "Bed making at the ward");
        activity.findViewById(R.id.ffsubmit_button).performClick();
        waitUntil("the upload", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject upload = uploadOf("101", "Bed making at the ward");
        assertEquals("image", upload.getString("type"));
        // The stored file_name loses its first two characters before being joined to the base URL.
        // A non-empty download shows the image bytes were kept.
        assertTrue(call("GET", "https://api.example/rooster/" + upload.getString("file_name").substring(2), null).length() > 0);
    }

    @Test
    public void videoFromTheCameraIsUploaded() throws Exception {
        NewLearningActivity activity = openNewLearning("101", "11");
        activity.findViewById(R.id.ffsubmit_button1).performClick();
        assertEquals("Capture Video", ShadowToast.getTextOfLatestToast());

        // A MediaStore row is inserted and given a few bytes, so the returned content URI points
        // at readable video content that the screen can upload.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        Uri video = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        capture(activity, R.id.video_ll, new Intent().setData(video));
        SignInTest.type(activity, R.id.video_desc, "Hand washing steps");
        activity.findViewById(R.id.ffsubmit_button1).performClick();
        waitUntil("the upload", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("video", uploadOf("101", "Hand washing steps").getString("type"));
    }

    /**
     * Uploads a 4-byte temp file through the app's own Retrofit API, with a .jpg or .mp4 suffix
     * chosen by type. execute runs the call synchronously, so the upload is stored before the test
     * opens any screen.
     */
    static void upload(String type, String studentId, String clientId, String description) throws IOException {
        File file = File.createTempFile("upload", type.equals("image") ? ".jpg" : ".mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        MultipartBody.Part part = MultipartBody.Part.createFormData("sendimage", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-file"), file));
        assertTrue(RetrofitClient.getInstance().getAPI().uploadImage(type, studentId, clientId, description, part)
                .execute().isSuccessful());
    }

    @Test
    public void earlierUploadsReplaceTheirUploadControls() throws Exception {
        upload("image", "103", "12", "Front desk greeting");
        upload("video", "103", "12", "Check-in walkthrough");
        NewLearningActivity activity = openNewLearning("103", "12");
        // Both earlier uploads load asynchronously. The test waits until both "uploaded" panels
        // are visible before checking that the capture controls were hidden in their place.
        waitUntil("the earlier uploads", () -> activity.findViewById(R.id.ll_image_uploaded).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.ll_uploaded).getVisibility() == View.VISIBLE);
        assertEquals("Front desk greeting", AttendanceTest.text(activity, R.id.uploaded_img_desc));
        assertEquals("Check-in walkthrough", AttendanceTest.text(activity, R.id.uploaded_vid_dessc));
        assertEquals(View.GONE, activity.findViewById(R.id.image_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ffsubmit_button1).getVisibility());
    }

    @Test
    public void viewAllListsTheUploadsOfTheSortedType() throws Exception {
        upload("image", "102", "11", "Dressing a wound");
        upload("video", "102", "11", "Lifting a patient");
        NewLearningActivity learning = openNewLearning("102", "11");
        // The video "view all" control opens a list of only videos, so 1 of the student's 2
        // uploads appears. The general "view all" control lists both.
        learning.findViewById(R.id.viewall_video).performClick();
        ViewAllNewLearning videos = Robolectric.buildActivity(ViewAllNewLearning.class, nextStarted(learning)).setup().get();
        ListView list = videos.findViewById(R.id.newlearning_list);
        waitUntil("the videos", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        NewLearntPojo video = (NewLearntPojo) list.getAdapter().getItem(0);
        assertEquals("Lifting a patient", video.getVid_desc());
        // The URL is passed as the assertion message so a failure shows the address actually
        // built.
        assertTrue(video.getVid_url(), video.getVid_url().startsWith("https://api.example/rooster/uploads/"));

        learning.findViewById(R.id.viewallabtn).performClick();
        ViewAllNewLearning all = Robolectric.buildActivity(ViewAllNewLearning.class, nextStarted(learning)).setup().get();
        ListView everything = all.findViewById(R.id.newlearning_list);
        waitUntil("all uploads", () -> everything.getAdapter() != null);
        assertEquals(2, everything.getAdapter().getCount());
    }
}
