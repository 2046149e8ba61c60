/*
 * Runs AppRestarter's language storage and context wrapping against the Robolectric application
 * context.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app language: stored apart from the session, device language until one is chosen. */
@RunWith(RobolectricTestRunner.class)
public class AppRestarterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceLanguageUntilOneIsChosen() {
        // This holds only while nothing has been stored for this application yet.
        assertEquals(Locale.getDefault().getLanguage(), AppRestarter.getLanguage(context));
        AppRestarter.setLanguage(context, "pl");
        assertEquals("pl", AppRestarter.getLanguage(context));
    }

    @Test
    public void wrappedContextResolvesInTheLanguage() {
        // Only the wrapped context's resources use French; the language stored for the app is not
        // touched.
        Context wrapped = AppRestarter.wrapContext(context, "fr");
        assertEquals("fr", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
