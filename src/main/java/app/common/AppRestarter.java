package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language: stored apart from the session (it must be readable before the application
 * object exists, in attachBaseContext), applied by wrapping a context, and put into effect for the
 * whole app by restarting it.
 */
public final class AppRestarter {
    private static final String PREFS = "app_language";
    private static final String KEY_LANGUAGE = "language";

    private AppRestarter() {
    }

    /** The stored language code, or the device's language when none was chosen. */
    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static void setLanguage(Context context, String language) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /** A context whose resources resolve in the given language. */
    public static Context wrapContext(Context base, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /** Stores the language and starts the app again from its launcher screen. */
    public static void restartApplication(Activity activity, String language) {
        setLanguage(activity, language);
        restart(activity, null);
        activity.finish();
    }

    /**
     * Starts the launcher screen in a fresh task. The session token is kept by the session store,
     * so the new start finds the user still logged in.
     */
    public static void restart(Context context, String sessionToken) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
