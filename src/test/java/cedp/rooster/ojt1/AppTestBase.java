package cedp.rooster.ojt1;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part that Robolectric leaves out: Android creates the manifest's content providers
 * before any activity starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "cedp.rooster.ojt1.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "cedp.rooster.ojt1.com.squareup.picasso");
    }
}
