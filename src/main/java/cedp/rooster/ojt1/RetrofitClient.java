/*
 * Builds a single, lazily created Retrofit service. Its uploadImage sends four text parts and one
 * file part as a multipart POST, and callers reach it through getInstance().getAPI().
 */
package cedp.rooster.ojt1;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The one Retrofit client of the app: NewLearningActivity's multipart uploads to the backend that
 * get_file_for_student reads.
 */
public class RetrofitClient {
    /**
     * Retrofit requires a base URL that ends in "/", so that post_file_for_student resolves
     * beneath it.
     */
    private static final String BASE_URL = "https://api.example/rooster/api/postapi/";
    private static RetrofitClient instance;
    private final API api;

    public interface API {
        @Multipart
        @POST("post_file_for_student")
        Call<ResponseBody> uploadImage(@Part("type") String type,
                                       @Part("student_id") String studentId,
                                       @Part("client_id") String clientId,
                                       @Part("description") String description,
                                       @Part MultipartBody.Part file);
    }

    private RetrofitClient() {
        // The scalars converter turns each String @Part into a plain-text body. The callback
        // executor posts every enqueue callback to the main looper, so the callback can touch
        // views.
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(API.class);
    }

    /**
     * synchronized keeps two threads from each building a client on first use.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public API getAPI() {
        return api;
    }
}
