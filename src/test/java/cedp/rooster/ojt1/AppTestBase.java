package cedp.rooster.ojt1;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.android.providers.media.MediaProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * What every test shares: the host's part that Robolectric leaves out (Android creates the
 * manifest's content providers, and the device's media store, before any activity starts), the stand-in backend that the build
 * starts, and waiting for the answers the app's requests bring back to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void waitForBackend() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        fail("The stand-in backend is not listening on 127.0.0.1:443");
    }

    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "cedp.rooster.ojt1.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "cedp.rooster.ojt1.com.squareup.picasso");
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Cuts the app off from its servers: every https connection goes to a closed port. */
    static void offline() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
    }

    @After
    public void online() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** The next activity that the given one starts, once it has started it. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** What the stand-in backend answers to one call made straight from the test. */
    static String call(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The backend's status code for signing in with this email and password. */
    static String signInStatus(String email, String password) throws IOException {
        return call("POST", "https://backend.example/rooster/api/login/login",
                "{\"identity\":\"student\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}")
                .replaceAll(".*\"statuscode\":\"(\\d+)\".*", "$1");
    }
}
