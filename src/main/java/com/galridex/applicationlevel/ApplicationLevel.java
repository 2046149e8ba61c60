/*
 * Application subclass that holds the signed-in user's identifiers and tokens, the download setup
 * and string overrides for the whole process. onCreate sets up the Fetch download manager,
 * Facebook, Segment analytics and the tracker. It also asks the DownloadService to resume
 * downloads when some are queued or a resume was left pending. Setters for user id, organisation
 * id and the three tokens write through to UserSession. Their getters reload an empty in-memory
 * value from the same keys, so those values survive a process restart. The community SDK is
 * started later through initCommunitySdk with these values.
 */
package com.galridex.applicationlevel;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.appevents.AppEventsLogger;

import com.community.activities.MessageActivity;
import com.facebook.FacebookSdk;
import com.facebook.stetho.Stetho;
import com.gdclive.courses.R;
import com.segment.analytics.Analytics;
import com.galridex.reader.reciever.DownloadService;

import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.util.Util;

import app.common.AppRestarter;
import app.common.AnalyticsTracker;
import utils.AppUtils;
import app.common.UserSession;

public class ApplicationLevel extends MultiDexApplication {
    public static final String TAG = ApplicationLevel.class.getSimpleName();
    public String userId = "";
    public String organisationId = "";
    public String sessionToken = "";
    public String microToken = "";
    public String communityToken = "";
    public String cloudfrontBase = "";
    public String deviceId = "";
    public String uniqueId = "";
    public String buildVersion = "";
    UserSession prefs;
    protected String downloadDirectory;
    private boolean analyticsEnabled = false;
    private boolean hasQueuedDownloads = false;
    private boolean resumeRequested = false;
    private boolean loggingEnabled = false;
    private boolean offlineEnabled = true;
    private Map<String, String> stringCache;

    private static ApplicationLevel instance;

    /**
     * Hands back the object assigned in onCreate; the null branch only runs if this is called
     * before the framework has created the application.
     */
    public static synchronized ApplicationLevel getInstance() {
        if (instance == null) {
            instance = new ApplicationLevel();
        }
        return instance;
    }

    /**
     * Callback given to the community SDK; FLAG_ACTIVITY_NEW_TASK is needed because the activity
     * is started from the application context, not from an activity.
     */
    private void openCommunity() {
        Log.d(TAG, "openCommunity: ");
        Intent i = new Intent(
                getApplicationContext(),
                MessageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_FROM_BACKGROUND);
        startActivity(i);
    }


    /**
     * Runs as the Fetch getDownloads callback with every stored download; one QUEUED entry is
     * enough to set hasQueuedDownloads, so the loop stops at the first match.
     */
    private void checkQueuedDownloads(List<Download> downloads) {
        for (Download download : downloads) {
            if (download.getStatus() == Status.QUEUED) {
                hasQueuedDownloads = true;
                break;
            }
        }
        // resumeRequested keeps this path from sending a second resume request once one has been
        // sent.
        if (hasQueuedDownloads && !resumeRequested) {
            resumeDownloads();
        }
    }

    /** Asks the download service to resume the queued downloads (once per start). */
    private void resumeDownloads() {
        resumeRequested = true;
        // startService can throw IllegalStateException when the app is not allowed to start a
        // service, such as while it is in the background; the request is then dropped, but
        // resumeRequested stays true.
        try {
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("RESUME_DOWNLOAD", true);
            startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each token setter persists under the same key its getter reads back, so a later getter call
     * with an empty field restores this value.
     */
    public void setCommunityToken(String token) {
        this.communityToken = token;
        UserSession.getInstance(this).putString("session_community_token", token);
    }

    /**
     * Kept in memory only; without a call here getUniqueId creates a fresh id for each process.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setMicroToken(String token) {
        this.microToken = token;
        UserSession.getInstance(this).putString("session_micro_token", token);
    }

    public void setOrganisationId(String orgId) {
        this.organisationId = orgId;
        UserSession.getInstance(this).putString("organisation_id", orgId);
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    /**
     * Overrides the value onCreate derives from the Segment key.
     */
    public void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        UserSession.getInstance(this).putString("session_auth_tocken", sessionToken);
    }

    // the content delivery domain of the store's images, as the home feed gives it
    public String cloudFrontDomain = "";

    public void setCloudFrontDomain(String domain) {
        this.cloudFrontDomain = domain;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        UserSession.getInstance(this).putString("user_id", userId);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context with the stored language makes every resource lookup resolve
        // in that language. SplitCompat installs after super so the wrapped context is attached.
        super.attachBaseContext(AppRestarter.wrapContext(base, AppRestarter.getLanguage(base)));
        com.google.android.play.core.splitcompat.SplitCompat.install(this);
    }

    /**
     * Lazily computed and cached for the life of the process; never persisted by this class.
     */
    public String getDeviceId() {
        if (deviceId.isEmpty()) {
            deviceId = AppUtils.getDeviceId(this);
        }
        return deviceId;
    }

    public String getCommunityToken() {
        // A null or empty field triggers a reload; a null stored value comes back as "", so
        // callers never receive null.
        if (communityToken == null || communityToken.equals("")) {
            communityToken = UserSession.getInstance(this).getString("session_community_token");
        }
        return communityToken != null ? communityToken : "";
    }

    public String getUniqueId() {
        if (uniqueId.isEmpty()) {
            uniqueId = AppUtils.generateUniqueId();
        }
        return uniqueId;
    }

    public String getLocale() {
        return UserSession.getInstance(this).getLocale();
    }

    public String getMicroToken() {
        if (microToken == null || microToken.equals("")) {
            microToken = UserSession.getInstance(this).getString("session_micro_token");
        }
        return microToken != null ? microToken : "";
    }

    public String getDomainName() {
        // Galridex builds read the domain from the stored session; other builds use the bundled
        // resource.
        final boolean isGalridexApp = getResources().getBoolean(R.bool.is_galridex_app);
        if(isGalridexApp) {
            return UserSession.getInstance(this).getDomainName();
        } else {
            return getString(R.string.org_domain_name);
        }
    }

    public String getOrganisationId() {
        // Unlike the token getters, the stored value is returned as is, so a missing entry may
        // come back as null.
        if (TextUtils.isEmpty(organisationId)) {
            organisationId = UserSession.getInstance(this).getString("organisation_id");
        }
        return organisationId;
    }

    public String getBuildVersion() {
        if (buildVersion.isEmpty()) {
            buildVersion = AppUtils.getSdkVersion();
        }
        return buildVersion;
    }

    public String getSessionId() {
        Log.d(TAG, "getSessionId");
        if (sessionToken == null || sessionToken.equals("")) {
            sessionToken = UserSession.getInstance(this)
                    .getString("session_auth_tocken");
            Log.d(TAG, "getSessionId: loaded from preferences");
        }
        return sessionToken != null ? sessionToken : "";
    }

    public UserSession getPrefs() {
        return prefs;
    }

    // Stored overrides for the current language win over the bundled resource
    /** The string under its localized name, as getLocalizedString gives it. */
    public String getString(int stringResId, String stringName) {
        return getLocalizedString(stringResId, stringName);
    }

    /**
     * The override map for the current language is read once and cached. For example, with an
     * override "welcome" -> "Hi", getLocalizedString(R.string.welcome, "welcome") returns "Hi";
     * without it, the bundled resource text. Call clearStringCache after a language or override
     * change, or stale strings keep being served.
     */
    public String getLocalizedString(int stringResId, String stringName) {
        if(stringCache == null) {
            stringCache = UserSession.getInstance(this).getStringOverrides(AppRestarter.getLanguage(this));
        }
        if (stringCache.containsKey(stringName)) {
            return stringCache.get(stringName);
        }
        return getString(stringResId);
    }

    public String getFormattedString(int stringResId, String stringName, Object... args) {
        if(stringCache == null) {
            stringCache = UserSession.getInstance(this).getStringOverrides(AppRestarter.getLanguage(this));
        }
        if (stringCache.containsKey(stringName)) {
            // An override is formatted with String.format, so it must use Java format specifiers
            // that match args; otherwise the resource is formatted by Context.getString.
            return String.format(stringCache.get(stringName), args);
        }
        return getString(stringResId, args);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance returns this framework-created object during the rest of
        // startup.
        instance = this;

        downloadDirectory = Util.getUserAgent(this, "ExoPlayerDemo");

        // prefs must be set before the config, resume and cloudfront reads below.
        prefs = UserSession.getInstance(this);
        Stetho.initializeWithDefaults(this);

        // At most 3 downloads run at once; failed ones retry up to 10 times, and they also retry
        // when the network comes back.
        FetchConfiguration downloadConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(3)
                .enableRetryOnNetworkGain(true)
                .setAutoRetryMaxAttempts(10)
                .build();

        // The default configuration must be set before getDefaultInstance is first called, or the
        // instance would be built without it.
        Fetch.Impl.setDefaultInstanceConfiguration(downloadConfiguration);

        Fetch.Impl.getDefaultInstance().getDownloads(this::checkQueuedDownloads);

        FacebookSdk.setAutoInitEnabled(true);
        // The SDK is fully initialized before activateApp logs the app activation.
        FacebookSdk.fullyInitialize();

        AppEventsLogger.activateApp(this);

        String segmentKey = prefs.getConfigValue("segmentSnippet", "androidId");
        // An empty Segment key leaves analytics off and no singleton is installed; a non-empty key
        // turns analytics on.
        if (!segmentKey.isEmpty()) {
            analyticsEnabled = true;
            Analytics saAnalytics = new Analytics.Builder(this, segmentKey)
                    .trackApplicationLifecycleEvents() // Enable this to record certain application events automatically!
                    .recordScreenViews() // Enable this to record screen views automatically!
                    .build();

            Analytics.setSingletonInstance(saAnalytics);
        }

        if (hasQueuedDownloads || prefs.isDownloadResumePending()) {
            // The pending flag is cleared before the request, so a failed start is not retried on
            // the next launch.
            prefs.setDownloadResumePending(false);
            resumeDownloads();
        }

        AnalyticsTracker.INSTANCE.init(this);

        cloudfrontBase = prefs.getString("cloudfront_base");
    }

    public String getUserId() {
        // Reloads from UserSession when empty or null, as getOrganisationId does.
        if (TextUtils.isEmpty(userId)) {
            userId = UserSession.getInstance(this).getString("user_id");
        }
        return userId;
    }

    /**
     * Each argument comes through the lazy getters, so stored session values are used even if the
     * setters were not called in this process. The logging flag is read once, at the moment this
     * runs.
     */
    public void initCommunitySdk() {
        community.CommunitySdk.INSTANCE.init(
                this,
                getOrganisationId(),
                getSessionId(),
                getMicroToken(),
                getDeviceId(),
                "https://reader-servers.example/readerapi/",
                getLocale(),
                getCommunityToken(),
                getUserId(),
                UserSession.getInstance(this).getUserDetails(),
                isLoggingEnabled(),
                this::openCommunity);
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    /**
     * Only drops the cache; the next localized lookup reloads overrides for whatever language is
     * then stored.
     */
    public void clearStringCache() {
        stringCache = null;
    }

    public void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public void setOfflineEnabled(boolean enabled) {
        offlineEnabled = enabled;
    }

    /**
     * Persisted under the same key that onCreate reads back at startup.
     */
    public void setCloudfrontBase(String base) {
        cloudfrontBase = base;
        UserSession.getInstance(this).putString("cloudfront_base", base);
    }
}
