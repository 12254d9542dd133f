package cedp.rooster.ojt1;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application's one Volley request queue. Every screen adds its requests here: a queue made
 * per request starts its own cache and network threads and never stops them.
 */
final class AppRequestQueue {

    private static Context application;
    private static RequestQueue queue;

    private AppRequestQueue() {
    }

    static synchronized RequestQueue of(Context context) {
        if (context.getApplicationContext() != application) {
            if (queue != null) {
                queue.stop();
            }
            application = context.getApplicationContext();
            queue = Volley.newRequestQueue(application);
        }
        return queue;
    }
}
