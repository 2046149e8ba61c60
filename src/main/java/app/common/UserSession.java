/*
 * Wraps one SharedPreferences file as the app's stored session and answers most questions the
 * screens ask about the organisation, the logged-in user, downloads and course progress. Reads
 * layer up to three sources: a key stored on its own, the organisation's JSON and the user's JSON,
 * and each getter picks its own order of fallback. JSON values are parsed from their stored text
 * on every read and written back whole after each change. Many public methods are aliases
 * forwarding to one implementation. Writes use apply(), so they reach disk in the background but
 * later reads in the process see them at once.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's stored session, one per process, kept in one SharedPreferences file.
 *
 * <p>It holds three kinds of data:
 * <ul>
 *   <li>plain values under their own keys (tokens, the logged-in user's ids, paths, flags);</li>
 *   <li>the organisation's JSON (saved by {@link #saveOrganisationData}): its top-level keys are
 *   the organisation's settings and feature flags, nested objects group the rest
 *   (androidOptions, footerOptions, countryPG, walletSettings, ...);</li>
 *   <li>the logged-in user's JSON (saved at login or by the profile screens): its keys are the
 *   user's fields (fname, email, phone, role, emailVerified, ...).</li>
 * </ul>
 * A plain value read with {@link #getString(String)} or {@link #getBoolean(String, boolean)} falls
 * back to the organisation setting of the same name when no plain value is stored.
 */
public class UserSession {

    /**
     * Every key below lives in this one private file, and clearAllDataOnOrganizationChange empties
     * all of it.
     */
    public static final String PREFS_NAME = "galridex_user_session";

    /**
     * Keys holding whole JSON texts: the organisation, the logged-in user and the visitor's
     * country lookup.
     */
    static final String KEY_ORG_JSON = "organisation_json";
    static final String KEY_USER_JSON = "user_json";
    static final String KEY_COUNTRY_JSON = "country_json";
    static final String KEY_USER_ID = "user_id";
    /**
     * These stored key texts must stay as they are, or values already saved on a device would no
     * longer be found.
     */
    static final String KEY_SESSION_TOKEN = "session_auth_tocken";
    static final String KEY_LOGGED_IN = "is_logged_in";
    static final String KEY_EMAIL = "email";
    static final String KEY_PASSWORD = "password";
    static final String KEY_PHONE = "phone";
    static final String KEY_ORG_ID = "organisation_id";
    static final String KEY_LOGIN_EMAIL = "login_email";
    static final String KEY_LOGIN_TYPE = "login_type";
    static final String KEY_LOGIN_PROVIDER = "login_provider";
    static final String KEY_DOWNLOADED_BOOKS = "downloaded_books";
    static final String KEY_DOWNLOADED_COURSES = "downloaded_courses";
    static final String KEY_DOWNLOADED_ITEMS = "downloaded_items";
    static final String KEY_DOWNLOADS_JSON = "downloads_json";
    static final String KEY_DOWNLOAD_DEVICES = "download_devices";
    static final String KEY_DOWNLOAD_FOLDERS = "download_folders";
    /**
     * Prefix keys: a course type or an item id is appended to them. The bare download prefix on
     * its own holds the shared root folder, which is used when a type has no folder of its own.
     */
    static final String KEY_DOWNLOAD_PATH = "download_path_";
    static final String KEY_PENDING_DOWNLOAD_PATH = "pending_download_path";
    static final String KEY_EXTRACTED_PATH = "extracted_path_";
    static final String KEY_COURSE_REPORTS = "course_reports";
    static final String KEY_TIME_REMAINING = "time_remaining";
    static final String KEY_VERSION_CODE = "saved_version_code";

    private static UserSession instance;

    private final Context context;
    private final SharedPreferences prefs;
    private android.os.Bundle signUpExtras;

    private UserSession(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. A new instance is made
     * only when the application context differs, by identity, from the one already kept.
     */
    public static synchronized UserSession getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new UserSession(app);
        }
        return instance;
    }

    /**
     * from, fromContext and getSession are plain aliases of getInstance.
     */
    public static UserSession from(Context context) {
        return getInstance(context);
    }

    public static UserSession fromContext(Context context) {
        return getInstance(context);
    }

    public static UserSession getSession(Context context) {
        return getInstance(context);
    }

    /** The logged-in user's id, or "" before any session was opened. */
    public static String currentUserId() {
        // Does not create the instance, since it has no context to create it from.
        return instance != null ? instance.getUserId() : "";
    }

    // ---------------------------------------------------------------- plain values

    public String getString(String key) {
        // contains is tested instead of checking for an empty result, so a plain value stored as
        // "" still beats the organisation setting. A key stored with a non-string type makes
        // prefs.getString throw ClassCastException here.
        if (prefs.contains(key)) {
            return prefs.getString(key, "");
        }
        return getOrgSetting(key);
    }

    public String getString(String key, String defaultValue) {
        // An empty result from either source gives the default: a stored "" with the default "x"
        // gives "x".
        String value = getString(key);
        return value.isEmpty() ? defaultValue : value;
    }

    /**
     * saveString, storeValueInSharedPreferences and setPreference all forward to this method.
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public void storeValueInSharedPreferences(String key, String value) {
        putString(key, value);
    }

    /** A stored value or else the user's own field (the profile screen reads fname, phone, profilePicVersion). */
    public String getValue(String key) {
        return getStringValue(key);
    }

    /**
     * Unlike getString, an empty stored value also falls through here, and the fallback is the
     * user's JSON rather than the organisation's.
     */
    public String getStringValue(String key) {
        String value = prefs.getString(key, "");
        return value.isEmpty() ? getUserField(key) : value;
    }

    /**
     * No fallback at all: a missing key gives "".
     */
    public String getStoredValue(String key) {
        return prefs.getString(key, "");
    }

    public String getPreference(String key) {
        return getString(key);
    }

    public void setPreference(String key, String value) {
        putString(key, value);
    }

    public String getStringPref(String key) {
        return getString(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // A boolean stored as text by putString raises ClassCastException and is then parsed
        // instead, so both writers can be read back. Any text other than "true", in any case,
        // gives false and not the default.
        if (prefs.contains(key)) {
            try {
                return prefs.getBoolean(key, defaultValue);
            } catch (ClassCastException e) {
                return "true".equalsIgnoreCase(prefs.getString(key, ""));
            }
        }
        return getOrgBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * Same pattern as getBoolean: an int stored as text is parsed, so "12" gives 12, while "x"
     * gives the default.
     */
    public int getInt(String key, int defaultValue) {
        if (prefs.contains(key)) {
            try {
                return prefs.getInt(key, defaultValue);
            } catch (ClassCastException e) {
                return parseInt(prefs.getString(key, ""), defaultValue);
            }
        }
        return getOrganizationInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    // ---------------------------------------------------------------- organisation settings

    /**
     * Stores the organisation's JSON (the body of organizations/domainName, unwrapped from its
     * "response" object when it has one) and the app version it was fetched with. Returns whether
     * it differs from the JSON stored before.
     */
    /** An answer that is not JSON throws, and nothing is stored. */
    public boolean saveOrganisationData(String json, int versionCode) throws JSONException {
        // The old text is read before the write so that the result can tell whether anything
        // changed. A null answer is parsed as "", which throws like any other non-JSON text.
        String old = prefs.getString(KEY_ORG_JSON, "");
        JSONObject org = new JSONObject(json == null ? "" : json);
        // An answer of the form {"response": {...}} is unwrapped so that only the organisation
        // object is stored; an object without "response" is stored as it is.
        if (org.optJSONObject("response") != null) {
            org = org.getJSONObject("response");
        }
        // The id is also kept under its own key, which getOrganisationId reads before the JSON's
        // _id.
        if (org.has("_id")) {
            prefs.edit().putString(KEY_ORG_ID, org.optString("_id")).apply();
        }
        String body = org.toString();
        prefs.edit().putString(KEY_ORG_JSON, body).putInt(KEY_VERSION_CODE, versionCode).apply();
        // The comparison is on the serialized text, so the same data with its keys in another
        // order counts as a change.
        return !old.equals(body);
    }

    /**
     * Parsed on every call. Missing or unreadable stored text gives an empty object, so callers
     * never receive null.
     */
    public JSONObject getOrgJson() {
        return parseObject(prefs.getString(KEY_ORG_JSON, ""));
    }

    public JSONObject getOrgResponseJson() {
        return getOrgJson();
    }

    /** The organisation as its API answers it: {"response": organisation}. */
    public String getOrgDataString() {
        // Wraps the stored object back inside "response"; if put throws, the result is "{}".
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put("response", getOrgJson());
        } catch (JSONException e) {
            return "{}";
        }
        return wrapper.toString();
    }

    /**
     * getAppConfig, getConfig, getSettings, getAppSettings, getPaymentConfig and
     * getPaymentGatewayDetails all return the whole organisation object, as getOrgResponseJson
     * does.
     */
    public JSONObject getAppConfig() {
        return getOrgJson();
    }

    public JSONObject getConfig() {
        return getOrgJson();
    }

    public JSONObject getSettings() {
        return getOrgJson();
    }

    public JSONObject getAppSettings() {
        return getOrgJson();
    }

    public JSONObject getPaymentConfig() {
        return getOrgJson();
    }

    public JSONObject getPaymentGatewayDetails() {
        return getOrgJson();
    }

    public JSONObject getPaymentSettings() {
        // A missing checkoutSettings, or one that is not an object, gives a fresh empty object
        // rather than null.
        return getOrgJson().optJSONObject("checkoutSettings") != null
                ? getOrgJson().optJSONObject("checkoutSettings") : new JSONObject();
    }

    public boolean hasPaymentSettings() {
        return getOrgJson().optJSONObject("checkoutSettings") != null;
    }

    public JSONObject getCustomFieldsConfig() {
        JSONObject fields = getOrgJson().optJSONObject("customFields");
        return fields != null ? fields : new JSONObject();
    }

    public boolean isCustomFieldsEnabled() {
        // Enabled means the customFields object has at least one key; an empty object, or a value
        // that is not an object, counts as disabled.
        return getCustomFieldsConfig().length() > 0;
    }

    /** An organisation setting as text ("" when absent). */
    public String getOrgSetting(String key) {
        // opt gives null for a missing key, and an explicit JSON null also maps to "". Any other
        // value, including a number, a boolean or a nested object, comes back as its text: true
        // gives "true" and 5 gives "5".
        Object value = getOrgJson().opt(key);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    public String getConfigString(String key) {
        return getOrgSetting(key);
    }

    public String getConfigValue(String key) {
        return getOrgSetting(key);
    }

    public String getSetting(String key) {
        return getOrgSetting(key);
    }

    /**
     * Unlike its neighbours, getStringSetting goes through getString, so a plain stored value of
     * the same name wins first.
     */
    public String getStringSetting(String key) {
        return getString(key);
    }

    public String getOrgDataValue(String key) {
        return getOrgSetting(key);
    }

    public String getOrganizationValueByString(String key) {
        return getOrgSetting(key);
    }

    public int getIntSetting(String key, int defaultValue) {
        return getOrganizationInt(key, defaultValue);
    }

    public int getOrganizationInt(String key, int defaultValue) {
        Object value = getOrgJson().opt(key);
        // JSON numbers are truncated toward zero, so 2.9 gives 2. Text is parsed as an integer;
        // text that is not one, including the text of a JSON null, gives the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? defaultValue : parseInt(String.valueOf(value), defaultValue);
    }

    /** An organisation flag; a missing flag gives the default. "true" text counts as true. */
    public boolean getOrgBoolean(String key, boolean defaultValue) {
        Object value = getOrgJson().opt(key);
        // A number counts as true when its int value is non-zero, so 0.5 truncates to 0 and is
        // false. Text other than "true", in any case, is false and not the default. Objects,
        // arrays and JSON null give the default.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return "true".equalsIgnoreCase((String) value);
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return defaultValue;
    }

    /**
     * The wrappers from here to hasFeature differ only in their names and in whether the caller
     * supplies the default; otherwise it is false.
     */
    public boolean getOrganizationBoolean(String key) {
        return getOrgBoolean(key, false);
    }

    public boolean getConfigBoolean(String key) {
        return getOrgBoolean(key, false);
    }

    public boolean getConfigFlag(String key, boolean defaultValue) {
        return getOrgBoolean(key, defaultValue);
    }

    public boolean getBooleanConfig(String key, boolean defaultValue) {
        return getOrgBoolean(key, defaultValue);
    }

    public boolean getBooleanSetting(String key, boolean defaultValue) {
        return getOrgBoolean(key, defaultValue);
    }

    public boolean getOrgFlag(String key, boolean defaultValue) {
        return getOrgBoolean(key, defaultValue);
    }

    public boolean getFlag(String key) {
        return getOrgBoolean(key, false);
    }

    public boolean getFlag(String key, boolean defaultValue) {
        return getOrgBoolean(key, defaultValue);
    }

    public boolean isOrgFlagSet(String key) {
        return getOrgBoolean(key, false);
    }

    public boolean isFlagEnabled(String key) {
        return getOrgBoolean(key, false);
    }

    public boolean isEnabled(String key) {
        return getOrgBoolean(key, false);
    }

    public boolean isFeatureEnabled(String key) {
        return getOrgBoolean(key, false);
    }

    public boolean hasFeature(String key) {
        return getOrgBoolean(key, false);
    }

    /** A value inside one of the organisation's nested objects ("" when either is absent). */
    public String getOrgSubSetting(String key, String subKey) {
        // A key whose value is not an object counts as absent and gives "".
        JSONObject group = getOrgJson().optJSONObject(key);
        if (group == null) {
            return "";
        }
        Object value = group.opt(subKey);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    public String getConfigValue(String key, String subKey) {
        return getOrgSubSetting(key, subKey);
    }

    public String getNestedString(String key, String subKey) {
        return getOrgSubSetting(key, subKey);
    }

    public String getOrganizationNestedString(String key, String subKey) {
        return getOrgSubSetting(key, subKey);
    }

    public String getValueForStoreOption(String key, String subKey) {
        return getOrgSubSetting(key, subKey);
    }

    /**
     * optBoolean also accepts the texts "true" and "false" in any case; any other value gives the
     * default.
     */
    public boolean getSpBoolean(String key, String subKey, boolean defaultValue) {
        JSONObject group = getOrgJson().optJSONObject(key);
        return group != null ? group.optBoolean(subKey, defaultValue) : defaultValue;
    }

    /** A store option of the drawer, read from the organisation's storeOptions object. */
    public boolean isStoreOptionEnabled(String key, boolean defaultValue) {
        return getSpBoolean("storeOptions", key, defaultValue);
    }

    /**
     * The course ids this device holds on its card, separated by commas: the organisation's
     * configurable courses and the courses imported or downloaded here.
     */
    public String getConfigList() {
        // The list may be a JSON array or text. For the array ["a","b"], toString gives ["a","b"],
        // and stripping brackets and quotes leaves a,b.
        JSONArray list = getOrgJson().optJSONArray("configurableCourseList");
        String listed = list != null ? list.toString().replaceAll("[\\[\\]\"]", "") : getOrgSetting("configurableCourseList");
        // The LinkedHashSet keeps first-seen order and drops repeats, and downloaded ids follow
        // the configured ones: configured a,b and downloaded b,c give a,b,c.
        Set<String> ids = new LinkedHashSet<>(splitList(listed));
        ids.addAll(splitList(getDownloadedCourseIds()));
        return TextUtils.join(",", ids);
    }

    public String getOrgType() {
        return getOrgSetting("type");
    }

    public String getOrganizationType() {
        return getOrgType();
    }

    public String getOrganisationId() {
        // The id saved with the organisation JSON wins; otherwise the JSON's own _id is used.
        String id = prefs.getString(KEY_ORG_ID, "");
        return id.isEmpty() ? getOrgSetting("_id") : id;
    }

    /**
     * No fallback: this gives "" until an organisation with an _id has been saved.
     */
    public String getSelectedOrganisation() {
        return prefs.getString(KEY_ORG_ID, "");
    }

    public void setOrgCode(String orgCode) {
        putString("org_code", orgCode);
    }

    public String getPages() {
        // The organisation's pages setting wins, and the code stored by setOrgCode is used only
        // while pages is empty. getEmailPrefix, getLoginPrefix, getPackageSlug and getPageKey all
        // return this same value.
        String pages = getOrgSetting("pages");
        return pages.isEmpty() ? prefs.getString("org_code", "") : pages;
    }

    public String getEmailPrefix() {
        return getPages();
    }

    public String getLoginPrefix() {
        return getPages();
    }

    public String getPackageSlug() {
        return getPages();
    }

    public String getPageKey() {
        return getPages();
    }

    public String getPageLocation() {
        return getOrgSetting("pageLocation");
    }

    public boolean isUsingDynamicPages() {
        return getOrgBoolean("dynamicPages", false);
    }

    // domains

    public void setOrgDomain(String domain) {
        putString("org_domain", domain);
    }

    public String getDomainName() {
        // A domain set with setOrgDomain wins over the organisation's domain setting; getDomain,
        // getOrgDomainName and getServerDomain return the same value.
        String domain = prefs.getString("org_domain", "");
        return domain.isEmpty() ? getOrgSetting("domain") : domain;
    }

    public String getDomain() {
        return getDomainName();
    }

    public String getOrgDomainName() {
        return getDomainName();
    }

    public String getServerDomain() {
        return getDomainName();
    }

    public String getCustomDomain() {
        // A custom domain wins; without one, the result is the ordinary domain name.
        String custom = getOrgSetting("customDomain");
        return custom.isEmpty() ? getDomainName() : custom;
    }

    public boolean isCustomDomain() {
        return !getOrgSetting("customDomain").isEmpty();
    }

    public boolean hasCustomDomain() {
        return isCustomDomain();
    }

    public boolean hasDomain() {
        return !getDomainName().isEmpty();
    }

    public String getSiteUrl() {
        return "https://" + getCustomDomain();
    }

    public String getOrgUrl() {
        return getSiteUrl();
    }

    public String getVimeoHost() {
        String host = getOrgSetting("vimeoHost");
        // Without a vimeoHost setting, the fixed player host is used.
        return host.isEmpty() ? "player.vimeo.com" : host;
    }

    // features of the organisation

    public boolean isLoginRequired() {
        return getOrgBoolean("loginRequired", false);
    }

    public boolean isStoreEnabled() {
        // Unlike most flags here, store, hiddenDownloadFolder and the server flag further down
        // default to true when the organisation leaves them unset.
        return getOrgBoolean("store", true);
    }

    /**
     * isCourseApp and isCourseStore read the same storeCourses flag.
     */
    public boolean isCourseApp() {
        return getOrgBoolean("storeCourses", false);
    }

    public boolean isCourseStore() {
        return getOrgBoolean("storeCourses", false);
    }

    public boolean isCourseOnly() {
        // True only when courses are sold and neither ebooks nor assessments are; missing flags
        // count as off. isAssessmentOnly applies the same rule to assessments.
        return getOrgBoolean("storeCourses", false) && !getOrgBoolean("storeEbooks", false)
                && !getOrgBoolean("storeAssessments", false);
    }

    public boolean isAssessmentOnly() {
        return getOrgBoolean("storeAssessments", false) && !getOrgBoolean("storeCourses", false)
                && !getOrgBoolean("storeEbooks", false);
    }

    public boolean usesCoursePackages() {
        return getOrgBoolean("storePackages", false);
    }

    public boolean isCartEnabled() {
        return getOrgBoolean("cartSupport", false);
    }

    public boolean isWalletEnabled() {
        return getOrgBoolean("wallet", false);
    }

    public String getWalletLabel() {
        // Falls back to the credit name, which itself falls back to "Credits", so an organisation
        // without walletSettings shows "Credits" for both.
        String label = getOrgSubSetting("walletSettings", "label");
        return label.isEmpty() ? getCreditName() : label;
    }

    public String getCreditName() {
        String name = getOrgSubSetting("walletSettings", "creditName");
        return name.isEmpty() ? "Credits" : name;
    }

    public boolean isDiscussionEnabled() {
        return getOrgBoolean("courseDiscussions", false);
    }

    public boolean isDiscussionBlocked() {
        // Read from the user, not from the organisation: a plain stored key of that name wins, and
        // otherwise the user's JSON is read.
        return getUserFlag("discussionBlocked");
    }

    public boolean isBlogAuthEnabled() {
        return getOrgBoolean("blogAuth", false);
    }

    public boolean isMobileEnabled() {
        return getOrgBoolean("userMobileVerify", false);
    }

    public boolean isOfflineAccessEnabled() {
        return getOrgBoolean("offlineAccess", false);
    }

    public boolean isV2Api() {
        return getOrgBoolean("v2Api", false);
    }

    public boolean isV2Enabled() {
        return isV2Api();
    }

    public boolean isTorvoBexEnabled() {
        return getOrgBoolean("newStore", false);
    }

    public boolean isNewHomeEnabled() {
        return getOrgBoolean("newHome", false);
    }

    public boolean isContinueWatchingEnabled() {
        return getOrgBoolean("continueWatching", false);
    }

    public boolean isMembershipAvailable() {
        return getOrgBoolean("membership", false);
    }

    public boolean hasMembership() {
        return isMembershipAvailable();
    }

    public String getMemberShipId() {
        // The id inside a "membership" object wins; when that is empty, or membership is not an
        // object, the top-level membershipId is used.
        return getOrgSubSetting("membership", "id").isEmpty()
                ? getOrgSetting("membershipId") : getOrgSubSetting("membership", "id");
    }

    public boolean isCommunityEnabled() {
        return getOrgBoolean("community", false);
    }

    public boolean isClubEnabled() {
        return getOrgBoolean("club", false);
    }

    public boolean isStoreFirst() {
        // Compared exactly, so with any other landingScreen value, or none, isStoreFirst and
        // isLibraryFirst are both false.
        return "store".equals(getOrgSubSetting("androidOptions", "landingScreen"));
    }

    public boolean isLibraryFirst() {
        return "library".equals(getOrgSubSetting("androidOptions", "landingScreen"));
    }

    public boolean isPaidCourseFlow() {
        return getOrgBoolean("paidCourseFlow", false);
    }

    public boolean showPoweredByGraphy() {
        return getOrgBoolean("showPoweredBy", false);
    }

    public boolean isHiddenDownloadFolder() {
        return getOrgBoolean("hiddenDownloadFolder", true);
    }

    public boolean isDeletionAllowed() {
        return getOrgBoolean("accountDeletion", false);
    }

    public boolean isGalridexServer() {
        return getOrgBoolean("galridexServer", true);
    }

    public String getGalridexServer() {
        return getOrgSetting("galridexServer");
    }

    /** The GST rate in percent the prices include (0 when the organisation sets none). */
    public int getGstRate() {
        // Read as an int, so a rate of 18.5 gives 18, and a missing rate gives 0.
        return getOrganizationInt("gstRate", 0);
    }

    public int getAppId() {
        return getGstRate();
    }

    public int getRoleId() {
        return getGstRate();
    }

    public int getStoreConfig() {
        return getGstRate();
    }

    public String getWatermarkColor(String key) {
        String color = getOrgSetting(key);
        // A missing setting gives "#33000000", an ARGB colour text.
        return color.isEmpty() ? "#33000000" : color;
    }

    public String getFirebaseConfig() {
        // An empty stored config gives "{}", so callers can always parse the result as an object.
        String config = prefs.getString("firebase_config", "");
        return config.isEmpty() ? "{}" : config;
    }

    public void setFirebaseConfig(String config) {
        putString("firebase_config", config);
    }

    /**
     * labels is an object keyed by language, each entry an object of key to text. A missing
     * language gives an empty map, and non-text values come back as their text through optString.
     */
    public Map<String, String> getStringOverrides(String language) {
        Map<String, String> overrides = new HashMap<>();
        JSONObject labels = getOrgJson().optJSONObject("labels");
        JSONObject forLanguage = labels != null ? labels.optJSONObject(language) : null;
        if (forLanguage != null) {
            Iterator<String> keys = forLanguage.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                overrides.put(key, forLanguage.optString(key));
            }
        }
        return overrides;
    }

    public void clearAllDataOnOrganizationChange() {
        // Removes every key in the file, including login, downloads and paths; only the in-memory
        // sign-up extras survive.
        prefs.edit().clear().apply();
    }

    public void openSwitchOrgActivity() {
        // Started by class name from the application context, which needs FLAG_ACTIVITY_NEW_TASK
        // outside an activity. CLEAR_TOP drops any screens above an existing instance of that
        // screen.
        Intent intent = new Intent().setClassName(context, "com.galridex.reader.activity.SwitchOrgActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- country, currency, payment

    /** Stores the visitor's country lookup ({"country": "IN", "currency": "INR", ...}). */
    public void setCountryData(String json) {
        // Unreadable text stores {} and an empty country. The country code comes from "country",
        // else from "countryCode", else is "".
        JSONObject data = parseObject(json);
        prefs.edit().putString(KEY_COUNTRY_JSON, data.toString())
                .putString("country", data.optString("country", data.optString("countryCode", "")))
                .apply();
    }

    public boolean shouldFetchCountry() {
        // True only while country pricing is on and no country is saved, so the lookup runs again
        // only after the stored country is gone.
        return getOrgBoolean("countryPricing", false) && !hasCountry();
    }

    public String getCountry() {
        return prefs.getString("country", "");
    }

    public boolean hasCountry() {
        return !getCountry().isEmpty();
    }

    public String getCountryCode() {
        return getCountry();
    }

    public boolean hasCountryCode() {
        return hasCountry();
    }

    public String getUserCountry() {
        // The user's own country wins over the looked-up one.
        String country = getUserField("country");
        return country.isEmpty() ? getCountry() : country;
    }

    public String getPaymentCountry() {
        return getCountry();
    }

    public boolean isCountryEnabled() {
        return getOrgBoolean("countryPricing", false);
    }

    public boolean isCountryPricingEnabled() {
        return isCountryEnabled();
    }

    public boolean isCountryPGEnabled() {
        // The mere presence of a countryPG object counts; its contents are not checked. The three
        // aliases below give the same answer.
        return getOrgJson().optJSONObject("countryPG") != null;
    }

    public boolean isCountryPaymentEnabled() {
        return isCountryPGEnabled();
    }

    public boolean isCountryWisePaymentGatewayEnabled() {
        return isCountryPGEnabled();
    }

    public boolean hasPaymentGateways() {
        return isCountryPGEnabled();
    }

    public boolean isPaymentConfigEnabled() {
        return !getPaymentGateway().isEmpty();
    }

    public boolean isPaymentGatewayConfigured() {
        return !getPaymentGateway().isEmpty();
    }

    public String getPaymentGateway() {
        return getOrgSetting("paymentGateway");
    }

    public String getCurrency() {
        // The looked-up currency is used only while country pricing is on. Otherwise, or when the
        // lookup has none, the organisation's currency is used, and "INR" when that is missing
        // too. For example, a lookup of USD with pricing off and an organisation currency of EUR
        // gives EUR.
        String currency = parseObject(prefs.getString(KEY_COUNTRY_JSON, "")).optString("currency", "");
        if (currency.isEmpty() || !isCountryEnabled()) {
            currency = getOrgSetting("currency");
        }
        return currency.isEmpty() ? "INR" : currency;
    }

    public String getCurrencyCode() {
        return getCurrency();
    }

    public String getCurrencyUnit() {
        return getCurrency();
    }

    public String getCurrencySymbol() {
        // The organisation's symbol is returned as it is only while country pricing is off.
        // Otherwise four codes map to fixed symbols. Any other code gives the organisation's
        // symbol only when one exists and the currency is the organisation's own; else the code
        // plus a space. Trace: pricing on, lookup AED, organisation INR with a symbol set gives
        // "AED ".
        String symbol = getOrgSetting("currencySymbol");
        if (!symbol.isEmpty() && !isCountryEnabled()) {
            return symbol;
        }
        switch (getCurrency()) {
            case "INR": return "\u20B9";
            case "USD": return "$";
            case "EUR": return "\u20AC";
            case "GBP": return "\u00A3";
            default: return symbol.isEmpty() || !getCurrency().equals(getOrgSetting("currency"))
                    ? getCurrency() + " " : symbol;
        }
    }

    // ---------------------------------------------------------------- login and the user

    public boolean isLoggedIn() {
        // Only the stored flag counts; a session token without the flag is not a login.
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    public boolean isSessionActive() {
        // Needs both the flag and a non-empty token.
        return isLoggedIn() && !getSessionToken().isEmpty();
    }

    public boolean isGuest() {
        return !isLoggedIn();
    }

    public void setLoginStatus(String status) {
        // Only the exact text "loggedIn" sets the flag to true. Any other status, null included,
        // turns it off without clearing any other login key.
        putBoolean(KEY_LOGGED_IN, "loggedIn".equals(status));
    }

    private void storeLogin(String email, String password, String phone, String group,
                            String userId, String sessionToken, String loginType) {
        // All login keys go through one editor so that they are written together, and nulls are
        // stored as "".
        SharedPreferences.Editor editor = prefs.edit()
                .putBoolean(KEY_LOGGED_IN, true)
                .putString(KEY_EMAIL, nonNull(email))
                .putString(KEY_PASSWORD, nonNull(password))
                .putString(KEY_PHONE, nonNull(phone))
                .putString("login_group", nonNull(group))
                .putString(KEY_USER_ID, nonNull(userId))
                .putString(KEY_SESSION_TOKEN, nonNull(sessionToken));
        // A null loginType leaves any previously stored type in place instead of clearing it.
        if (loginType != null) {
            editor.putString(KEY_LOGIN_TYPE, loginType);
        }
        editor.apply();
    }

    /**
     * saveLoginDetails, saveSession and the social, OTP and password variants set a login type;
     * createLoginSession and saveUser pass null and so keep whatever type was stored before.
     */
    public void saveLoginDetails(String email, String password, String phone, String group,
                                 String userId, String sessionToken) {
        storeLogin(email, password, phone, group, userId, sessionToken, "password");
    }

    public void createLoginSession(String email, String password, String phone, String group,
                                   String userId, String sessionToken) {
        storeLogin(email, password, phone, group, userId, sessionToken, null);
    }

    public void saveSession(String email, String password, String phone, String group,
                            String userId, String sessionToken) {
        storeLogin(email, password, phone, group, userId, sessionToken, "sso");
    }

    public void saveUser(String email, String password, String phone, String group,
                         String userId, String sessionToken) {
        storeLogin(email, password, phone, group, userId, sessionToken, null);
    }

    public void saveSocialLoginDetails(String email, String group, String idToken, String phone,
                                       String userId, String sessionToken) {
        storeLogin(email, "", phone, group, userId, sessionToken, "social");
        putString("social_id_token", idToken);
    }

    public void saveLoginWithOtp(String email, String loginType, String otpToken, String phone,
                                 String userId, String sessionToken) {
        // The caller's loginType is stored as given, so isPasswordLogin treats the session as a
        // password login only if that type is "password" or "".
        storeLogin(email, "", phone, "", userId, sessionToken, loginType);
        putString("loginToken", otpToken);
    }

    public void saveLoginWithPassword(String email, String password, String otpToken, String phone,
                                      String userId, String sessionToken) {
        storeLogin(email, password, phone, "", userId, sessionToken, "password");
        putString("loginToken", otpToken);
    }

    /** The credentials a silent re-login uses: email, password, phone and the login group. */
    public HashMap<String, String> getLoginCredentials() {
        // Missing values come back as "", never as null.
        HashMap<String, String> map = new HashMap<>();
        map.put("email", prefs.getString(KEY_EMAIL, ""));
        map.put("password", prefs.getString(KEY_PASSWORD, ""));
        map.put("phone", prefs.getString(KEY_PHONE, ""));
        map.put("group", prefs.getString("login_group", ""));
        return map;
    }

    public HashMap<String, String> getUserData() {
        return getLoginCredentials();
    }

    /** The stored session: email, password, organisation and user ids. */
    public HashMap<String, String> getUserDetails() {
        // Starts from the credentials, so phone and group are in the map too.
        HashMap<String, String> map = getLoginCredentials();
        map.put("organisation_id", getOrganisationId());
        map.put("user_id", getUserId());
        return map;
    }

    public HashMap<String, String> getUserOrgInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", prefs.getString(KEY_EMAIL, ""));
        map.put("organisation_id", getOrganisationId());
        return map;
    }

    public void updatePassword(String password) {
        putString(KEY_PASSWORD, password);
    }

    public String getPassword() {
        return prefs.getString(KEY_PASSWORD, "");
    }

    public void setPassword(String password) {
        updatePassword(password);
    }

    public boolean isPasswordLogin() {
        // An empty type counts as a password login, which covers logins saved with a null type on
        // a file that never held one.
        String type = getLoginType();
        return type.isEmpty() || "password".equals(type);
    }

    public String getLoginType() {
        return prefs.getString(KEY_LOGIN_TYPE, "");
    }

    public void saveLoginType(String type) {
        putString(KEY_LOGIN_TYPE, type);
    }

    public void setLoginProvider(String provider) {
        putString(KEY_LOGIN_PROVIDER, provider);
    }

    public String getLoginEmail() {
        return prefs.getString(KEY_LOGIN_EMAIL, "");
    }

    public void setLoginEmail(String email) {
        putString(KEY_LOGIN_EMAIL, email);
    }

    public void saveLoginEmail(String email) {
        setLoginEmail(email);
    }

    public void setLoginToken(String token) {
        putString("loginToken", token);
    }

    public String getSessionToken() {
        return prefs.getString(KEY_SESSION_TOKEN, "");
    }

    public void saveSessionToken(String token) {
        putString(KEY_SESSION_TOKEN, token);
    }

    public void saveUserToken(String token) {
        saveSessionToken(token);
    }

    public void setSessionId(String sessionId) {
        // Writes the same key as saveSessionToken, so a session id replaces the token.
        putString(KEY_SESSION_TOKEN, sessionId);
    }

    public String getSsoToken() {
        return prefs.getString("sso_token", "");
    }

    public void setSsoToken(String token) {
        putString("sso_token", token);
    }

    public String getSsoEmail() {
        // Gives the SSO token when one is stored, and otherwise the login email.
        String sso = getSsoToken();
        return sso.isEmpty() ? getEmail() : sso;
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    public String getLoggedInUserId() {
        return getUserId();
    }

    public String getUid() {
        return getUserId();
    }

    public void setUid(String uid) {
        putString(KEY_USER_ID, uid);
    }

    public String getRestId() {
        return prefs.getString("rest_id", "");
    }

    public void setRestId(String restId) {
        putString("rest_id", restId);
    }

    public String getEmail() {
        return prefs.getString(KEY_EMAIL, "");
    }

    public void setEmail(String email) {
        putString(KEY_EMAIL, email);
    }

    public String getUserEmail() {
        // The email in the user's JSON wins over the email stored at login.
        String email = getUserField("email");
        return email.isEmpty() ? getEmail() : email;
    }

    public void saveUserEmail(String email) {
        // Writes both places so that getEmail and getUserEmail agree.
        setEmail(email);
        setUserField("email", email);
    }

    /** The email without the organisation prefix that logins add ("pages-user@x" gives "user@x"). */
    public String getUseremailWithoutAlias() {
        String email = getUserEmail();
        String prefix = getPages() + "-";
        return !prefix.equals("-") && email.startsWith(prefix) ? email.substring(prefix.length()) : email;
    }

    public String getPhone() {
        return prefs.getString(KEY_PHONE, "");
    }

    public void saveUserName(String name) {
        setUserField("fname", name);
    }

    public String getDisplayName() {
        return getUserField("fname");
    }

    public String getUserIdentity() {
        // The email without its prefix, or the stored phone when the email is empty.
        String email = getUseremailWithoutAlias();
        return email.isEmpty() ? getPhone() : email;
    }

    public String getPubId() {
        return getOrgSetting("pubId");
    }

    public String getPublisherId() {
        return getPubId();
    }

    public String getDeviceId() {
        return prefs.getString("device_id", "");
    }

    public void setDeviceId(String id) {
        putString("device_id", id);
    }

    public String getDeviceCategory(String key) {
        return prefs.getString(key, "");
    }

    public String getDeviceField(String key) {
        return prefs.getString(key, "");
    }

    public String getFcmToken() {
        return prefs.getString("fcm_token", "");
    }

    public void setFcmToken(String token) {
        putString("fcm_token", token);
    }

    public void saveFcmToken(String token) {
        setFcmToken(token);
    }

    public String getUtmSource() {
        return prefs.getString("utm_source", "");
    }

    public void setReferCode(String code) {
        putString("referCode", code);
    }

    public String getLocale() {
        return prefs.getString("language", "");
    }

    public void saveLanguage(String language) {
        putString("language", language);
    }

    /** The sign-up a checkout made for a new learner, kept until the login that follows it. */
    public JSONObject getSignUpData() {
        return parseObject(prefs.getString("signup_data", ""));
    }

    public void setSignUpData(JSONObject data) {
        putString("signup_data", data == null ? "" : data.toString());
    }

    /** The extras of the screen that follows the sign-up (kept in memory only). */
    public android.os.Bundle getSignUpExtras() {
        return signUpExtras;
    }

    public void setSignUpExtras(android.os.Bundle extras) {
        this.signUpExtras = extras;
    }

    public String getPendingSignUpUser() {
        // null means the key was never stored, while a stored "" comes back as "".
        return prefs.contains("pending_signup_user") ? prefs.getString("pending_signup_user", "") : null;
    }

    public String getPendingSignUpToken() {
        return prefs.contains("pending_signup_token") ? prefs.getString("pending_signup_token", "") : null;
    }

    /** Logs out: the login, the user and the user's progress go; organisation and paths stay. */
    public void logout(String reason) {
        // The reason is written after the clear, so it survives the logout.
        clearSession();
        putString("logout_reason", reason);
    }

    public void clearSession() {
        // Downloads, paths, organisation data, device id, language and push token are kept. Course
        // reports, validity times, recent books and reading positions go with the user.
        prefs.edit()
                .remove(KEY_LOGGED_IN).remove(KEY_EMAIL).remove(KEY_PASSWORD).remove(KEY_PHONE)
                .remove("login_group").remove(KEY_USER_ID).remove(KEY_SESSION_TOKEN)
                .remove(KEY_LOGIN_TYPE).remove(KEY_LOGIN_EMAIL).remove(KEY_LOGIN_PROVIDER)
                .remove("loginToken").remove("sso_token").remove(KEY_USER_JSON)
                .remove(KEY_COURSE_REPORTS).remove(KEY_TIME_REMAINING).remove("recent_books")
                .remove("books_last_read").remove("session_community_token")
                .remove("session_micro_token")
                .apply();
    }

    public void clearSessionData() {
        clearSession();
    }

    public void clearCachedData() {
        SharedPreferences.Editor editor = prefs.edit();
        // getAll is read once and every removal is queued on one editor, so the loop does not
        // change the map it walks. Every per-user book cache goes, together with the shared caches
        // listed below.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("book_details_cache_")) {
                editor.remove(key);
            }
        }
        editor.remove("cached_live_classes").remove("offline_session").remove("book_details_cache")
                .remove("recent_books").apply();
    }

    public void refreshSession() {
        putString("last_refresh", String.valueOf(System.currentTimeMillis()));
    }

    public String getOfflineSessionData() {
        return prefs.getString("offline_session", "");
    }

    public void clearOfflineSessionData() {
        prefs.edit().remove("offline_session").apply();
    }

    // the user's JSON

    public JSONObject getUserJson() {
        return parseObject(prefs.getString(KEY_USER_JSON, ""));
    }

    private void setUserJson(JSONObject user) {
        putString(KEY_USER_JSON, user.toString());
    }

    private void setUserField(String key, Object value) {
        // Reads the user's JSON, changes one field and writes the whole object back. Unreadable
        // stored JSON is replaced by an object holding only this field, and a null value removes
        // the field, as JSONObject.put does.
        JSONObject user = getUserJson();
        try {
            user.put(key, value);
        } catch (JSONException e) {
            return;
        }
        setUserJson(user);
    }

    /**
     * saveUserJson and the five methods after it store the given text unchanged, without checking
     * that it is JSON.
     */
    public void saveUserJson(String json) {
        putString(KEY_USER_JSON, json);
    }

    public void setUserData(String json) {
        putString(KEY_USER_JSON, json);
    }

    public void setUserDetails(String json) {
        putString(KEY_USER_JSON, json);
    }

    public void setUserProfile(String json) {
        putString(KEY_USER_JSON, json);
    }

    public void saveUserProfile(String json) {
        putString(KEY_USER_JSON, json);
    }

    public void saveUserProfileJson(String json) {
        putString(KEY_USER_JSON, json);
    }

    /** Puts the edited profile fields into the stored user. */
    public void saveProfileData(String json) throws org.json.JSONException {
        // Merges: each field of the edit overwrites a field of the same name, and other fields
        // stay. Stored text or edit text that is not JSON throws before anything is written.
        String stored = getUserProfile();
        org.json.JSONObject user = new org.json.JSONObject(stored == null || stored.isEmpty() ? "{}" : stored);
        org.json.JSONObject fields = new org.json.JSONObject(json);
        for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            user.put(key, fields.get(key));
        }
        putString(KEY_USER_JSON, user.toString());
    }

    /** Stores the user's JSON of a login answer (JSON text as it is, an object through Gson). */
    public void saveUserResponse(Object user) {
        if (user == null) {
            putString(KEY_USER_JSON, "");
        } else {
            // Text is stored as given; any other object is serialized by Gson, with its field
            // names as keys.
            putString(KEY_USER_JSON, user instanceof String ? (String) user : new Gson().toJson(user));
        }
    }

    public String getUserProfile() {
        String json = prefs.getString(KEY_USER_JSON, "");
        // Gives "{}" rather than "", so callers can parse the result directly.
        return json.isEmpty() ? "{}" : json;
    }

    public String getUserProfileJson() {
        return getUserProfile();
    }

    public String getProfileData() {
        return getUserProfile();
    }

    public JSONObject getProfileJson() {
        return getUserJson();
    }

    /** A field of the user's JSON as text ("" when absent). */
    public String getUserField(String key) {
        // Same mapping as getOrgSetting: a missing key or a JSON null gives "", and any other
        // value gives its text.
        Object value = getUserJson().opt(key);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    public String getUserDetail(String key) {
        return getUserField(key);
    }

    public String getUserAttribute(String key) {
        return getUserField(key);
    }

    public String getUserInfoByStringKey(String key) {
        return getUserField(key);
    }

    public String getUserString(String key) {
        return getUserField(key);
    }

    public String getOrganizationDisplayName(String key) {
        return getUserField(key);
    }

    public boolean getUserFlag(String key) {
        // A plain key of the same name wins and is read with getBoolean, which also accepts "true"
        // text. Otherwise the user's JSON is read, where optBoolean accepts true or the text
        // "true".
        if (prefs.contains(key)) {
            return getBoolean(key, false);
        }
        return getUserJson().optBoolean(key, false);
    }

    public boolean getUserBoolean(String key) {
        return getUserFlag(key);
    }

    public int getUserInt(String key, int defaultValue) {
        // Same order as getUserFlag; optInt on the JSON also reads numeric text and truncates
        // decimals.
        if (prefs.contains(key)) {
            return getInt(key, defaultValue);
        }
        return getUserJson().optInt(key, defaultValue);
    }

    public boolean isCommunityMember() {
        return getUserJson().optBoolean("communityMember", false);
    }

    public boolean isCommunityAdmin() {
        return "admin".equals(getUserField("communityRole"));
    }

    public void markImageUploaded() {
        // The version is counted from the user's JSON, where a missing or unreadable value counts
        // as 0, so "3" becomes "4". It is stored in the JSON and as a plain key, and getValue
        // finds the plain key first.
        int version = parseInt(getUserField("profilePicVersion"), 0) + 1;
        setUserField("profilePicVersion", String.valueOf(version));
        putString("profilePicVersion", String.valueOf(version));
    }

    /** The user's membership, or null when the user's JSON has none. */
    public Membership getUserMembership() {
        JSONObject membership = getUserJson().optJSONObject("membership");
        // optString gives "" for a missing id or status, so a membership object without a status
        // is never active.
        return membership == null ? null : new Membership(membership.optString("id"), membership.optString("status"));
    }

    public boolean hasActiveMembership() {
        Membership membership = getUserMembership();
        // The status is matched ignoring case, so "Active" also counts.
        return membership != null && "active".equalsIgnoreCase(membership.getStatus());
    }

    public boolean hasFullAccess() {
        return hasActiveMembership();
    }

    public boolean hasCourseAccess() {
        return isLoggedIn() && !isDiscussionBlocked();
    }

    public String getSubscribedItems() {
        JSONArray items = getUserJson().optJSONArray("subscribedItems");
        // Returns the array's JSON text, or "" when subscribedItems is absent or is not an array.
        return items == null ? "" : items.toString();
    }

    /** A membership of the user: its id and status ("active", "expired", ...). */
    public static class Membership {
        private final String id;
        private final String status;

        public Membership(String id, String status) {
            this.id = id;
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }
    }

    // affiliate

    public String getAffiliateInfo() {
        return prefs.getString("affiliate_info", "");
    }

    public String getAffiliateData() {
        return getAffiliateInfo();
    }

    public String getAffCodeJson() {
        return getAffiliateInfo();
    }

    public void clearAffiliateInfo() {
        prefs.edit().remove("affiliate_info").apply();
    }

    public void clearAffiliateData() {
        clearAffiliateInfo();
    }

    public void clearAffCode() {
        clearAffiliateInfo();
    }

    /** Marks the user as an affiliate after accepting the affiliate terms. */
    public void updateAffiliateSharedPreferences() {
        putBoolean("isAffiliate", true);
    }

    // app state

    public int getSavedVersionCode() {
        // 0 means no organisation was ever saved with a version code.
        return prefs.getInt(KEY_VERSION_CODE, 0);
    }

    /** Whether the stored language differs from the one the activity runs in. */
    public boolean needsRestart(Activity activity) {
        String language = getLocale();
        // Compares the stored language code with the first locale of the activity's configuration,
        // which needs API 24. With no language stored, no restart is needed.
        return !language.isEmpty()
                && !language.equals(activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    public boolean hasLaunchedBefore() {
        // Reading has a side effect: the first call returns false and sets the flag, and every
        // later call returns true.
        boolean launched = prefs.getBoolean("launched_before", false);
        if (!launched) {
            putBoolean("launched_before", true);
        }
        return launched;
    }

    public boolean isDebugMode() {
        return prefs.getBoolean("debug_mode", false);
    }

    public void setAttestationPassed() {
        putBoolean("attestation_passed", true);
    }

    public void setIntroPending(boolean pending) {
        putBoolean("intro_pending", pending);
    }

    public void setHintsPending(boolean pending) {
        putBoolean("hints_pending", pending);
    }

    public void setTutorialPending(boolean pending) {
        putBoolean("tutorial_pending", pending);
    }

    public void setOnboardingPending(boolean pending) {
        putBoolean("onboarding_pending", pending);
    }

    public void setTaskRemoved(boolean removed) {
        putBoolean("task_removed", removed);
    }

    public boolean isSignUpTracked() {
        // Same one-shot pattern as hasLaunchedBefore: only the first call ever returns false.
        boolean tracked = prefs.getBoolean("signup_tracked", false);
        if (!tracked) {
            putBoolean("signup_tracked", true);
        }
        return tracked;
    }

    /** An update of priority 4 or more (Play's scale 0-5) must be installed. */
    public boolean isForceUpdate(int updatePriority) {
        return updatePriority >= 4;
    }

    public void setLastUpdatePromptTime(long time) {
        prefs.edit().putLong("last_update_prompt", time).apply();
    }

    /** Update prompts come at most once a day. */
    public boolean isUpdatePromptDue() {
        // A prompt never shown reads as 0, so the first check is due; a day is 86,400,000 ms. A
        // clock set back before the last prompt makes the difference negative, and the prompt is
        // then not due.
        return System.currentTimeMillis() - prefs.getLong("last_update_prompt", 0L) >= 24L * 60 * 60 * 1000;
    }

    public void onNotificationSaved() {
        // Reads the count and writes it back plus one.
        putInt("notification_count", prefs.getInt("notification_count", 0) + 1);
    }

    public int getNotificationCount() {
        return prefs.getInt("notification_count", 0);
    }

    public void showError(String message) {
        putString("last_error", message);
    }

    public void updateLastOnlineTime() {
        putString("last_online", String.valueOf(System.currentTimeMillis()));
    }

    public String getLastOnlineTime() {
        return prefs.getString("last_online", "");
    }

    /** Whether the device clock has not gone back before the last time the app was online. */
    public boolean isTimeValid() {
        // No stored time, or unreadable text, counts as 0, so the check passes.
        long last = parseLong(getLastOnlineTime(), 0L);
        return System.currentTimeMillis() >= last;
    }

    public String getQuality() {
        return prefs.getString("video_quality", "");
    }

    public void saveQualityChoice(String quality) {
        putString("video_quality", quality);
    }

    /** Stores a setting of a group ({"videoSetting": {"recordedYoutubeVideoPlayer": "youtube"}}). */
    public void saveSetting(String group, String key, String value) {
        // Each group has its own key, "settings_" plus the group name, holding one JSON object;
        // values are stored as text.
        JSONObject settings = parseObject(prefs.getString("settings_" + group, ""));
        try {
            settings.put(key, value);
        } catch (JSONException e) {
            return;
        }
        putString("settings_" + group, settings.toString());
    }

    public String getCachedLiveClasses() {
        return prefs.getString("cached_live_classes", "");
    }

    public String getBookDetailsCache(String userId) {
        return prefs.getString("book_details_cache_" + userId, "");
    }

    // recently read books

    /** Keeps the last 10 opened books, newest first, without repeats. */
    public void saveRecentBook(JSONObject book, String bookId, long openedAt) {
        JSONArray old = parseArray(prefs.getString("recent_books", ""));
        JSONArray books = new JSONArray();
        try {
            // The book is copied through its text, so later changes to the caller's object do not
            // reach the stored entry.
            JSONObject entry = new JSONObject().put("book_json", new JSONObject(book.toString()));
            entry.put("bookId", bookId);
            entry.put("openedAt", openedAt);
            books.put(entry);
            // Older entries follow in their stored order, skipping any with the same bookId, until
            // there are 10 in all. Stored [B, A] and opening A gives [A, B].
            for (int i = 0; i < old.length() && books.length() < 10; i++) {
                JSONObject other = old.optJSONObject(i);
                if (other != null && !bookId.equals(other.optString("bookId"))) {
                    books.put(other);
                }
            }
        } catch (JSONException e) {
            return;
        }
        putString("recent_books", books.toString());
    }

    public String getRecentBooks() throws org.json.JSONException {
        return prefs.getString("recent_books", "");
    }

    public void setBooksLastReadLocation(String json) {
        putString("books_last_read", json);
    }

    public void saveBooksLastReadLocation(String json) {
        setBooksLastReadLocation(json);
    }

    // ---------------------------------------------------------------- download paths

    /** The download folder of a course type; for the type of the last import ("sdcard"), the folder it was imported from. */
    public String getDownloadPath(String courseType) {
        // When the course type equals the stored import location, the import URI is returned
        // instead of any download folder.
        if (!TextUtils.isEmpty(courseType) && courseType.equals(prefs.getString("import_location", ""))) {
            return prefs.getString("import_uri", "");
        }
        String path = prefs.getString(KEY_DOWNLOAD_PATH + nonNull(courseType), "");
        // The type's own folder wins. A non-empty type without one falls back to the shared root
        // under the bare prefix, and a null or empty type reads that bare prefix directly.
        return path.isEmpty() && !TextUtils.isEmpty(courseType) ? prefs.getString(KEY_DOWNLOAD_PATH, "") : path;
    }

    /** Sets the download folder of a course type ("" for all); committed by commitDownloadPath. */
    public void setDownloadPath(String path, String courseType) {
        // A null or empty type writes the bare prefix, which is the shared root. The path is also
        // kept as pending for commitDownloadPath.
        prefs.edit().putString(KEY_DOWNLOAD_PATH + nonNull(courseType), nonNull(path))
                .putString(KEY_PENDING_DOWNLOAD_PATH, nonNull(path)).apply();
    }

    /** Makes the last folder set the root of every course type that has none. */
    public void commitDownloadPath() {
        // The pending path becomes the shared root only when no root exists yet, and the pending
        // key is removed in every case. Set "/a" for one type with no root, then commit: the root
        // becomes "/a", and other types fall back to it.
        String path = prefs.getString(KEY_PENDING_DOWNLOAD_PATH, "");
        if (!path.isEmpty() && prefs.getString(KEY_DOWNLOAD_PATH, "").isEmpty()) {
            prefs.edit().putString(KEY_DOWNLOAD_PATH, path).apply();
        }
        prefs.edit().remove(KEY_PENDING_DOWNLOAD_PATH).apply();
    }

    /**
     * The getters and setters down to updatePath are plain aliases of getDownloadPath and
     * setDownloadPath.
     */
    public String getDownloadRootPath(String courseType) {
        return getDownloadPath(courseType);
    }

    public void setDownloadRootPath(String path, String courseType) {
        setDownloadPath(path, courseType);
    }

    public String getDownloadBasePath(String courseType) {
        return getDownloadPath(courseType);
    }

    public void setDownloadBasePath(String path, String courseType) {
        setDownloadPath(path, courseType);
    }

    public String getDownloadLocation(String courseType) {
        return getDownloadPath(courseType);
    }

    public String getDownloadDirectory(String courseType) {
        return getDownloadPath(courseType);
    }

    public String getStoragePath(String courseType) {
        return getDownloadPath(courseType);
    }

    public void updatePath(String path, String courseType) {
        setDownloadPath(path, courseType);
    }

    /** Forgets every download folder. */
    public void clearPaths() {
        SharedPreferences.Editor editor = prefs.edit();
        // The prefix match also removes the bare shared root; the stored import URI and import
        // location stay.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(KEY_DOWNLOAD_PATH) || key.startsWith(KEY_EXTRACTED_PATH)) {
                editor.remove(key);
            }
        }
        editor.remove(KEY_PENDING_DOWNLOAD_PATH).apply();
    }

    public boolean isSdCard() {
        return "sdcard".equals(prefs.getString("import_location", ""));
    }

    public void saveImportPath(String uri, String location) {
        prefs.edit().putString("import_uri", uri).putString("import_location", location).apply();
    }

    public void setExtractedPath(String path, String itemId) {
        putString(KEY_EXTRACTED_PATH + nonNull(itemId), path);
    }

    public void addDownloadFolder(String folder) {
        putString(KEY_DOWNLOAD_FOLDERS, addToList(prefs.getString(KEY_DOWNLOAD_FOLDERS, ""), folder));
    }

    // ---------------------------------------------------------------- downloaded books, courses and items

    public String getDownloadedBookIds() {
        return prefs.getString(KEY_DOWNLOADED_BOOKS, "");
    }

    public String getDownloadedBookList() {
        return getDownloadedBookIds();
    }

    public void setDownloadedBooks(String ids) {
        putString(KEY_DOWNLOADED_BOOKS, idList(ids));
    }

    /** The server answers its downloaded lists as JSON arrays; they are kept comma-separated, as the screens split them. */
    private static String idList(String ids) {
        // Text starting with "[" is read as a JSON array and joined with commas, so ["b1","b2"]
        // gives b1,b2. Bracketed text that is not valid JSON parses to an empty array and is
        // stored as "". Other text is stored unchanged.
        JSONArray array = ids.startsWith("[") ? parseArray(ids) : null;
        if (array == null) {
            return ids;
        }
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            list.append(i > 0 ? "," : "").append(array.optString(i));
        }
        return list.toString();
    }

    public void saveDownloadedBooks(String ids) {
        setDownloadedBooks(ids);
    }

    public void addDownloadedBook(String id) {
        // addToList trims and removes repeats, so adding an id already in the list leaves the list
        // unchanged.
        setDownloadedBooks(addToList(getDownloadedBookIds(), id));
    }

    public void removeDownloadedBook(String id) {
        setDownloadedBooks(removeFromList(getDownloadedBookIds(), id));
    }

    public String getDownloadedCourseIds() {
        return prefs.getString(KEY_DOWNLOADED_COURSES, "");
    }

    public void setDownloadedCourses(String ids) {
        putString(KEY_DOWNLOADED_COURSES, idList(ids));
    }

    public void saveDownloadedCourses(String ids) {
        setDownloadedCourses(ids);
    }

    public void addDownloadedCourse(String id) {
        setDownloadedCourses(addToList(getDownloadedCourseIds(), id));
    }

    public void removeDownloadedCourse(String id) {
        setDownloadedCourses(removeFromList(getDownloadedCourseIds(), id));
    }

    public void markCourseDownloaded(String id) {
        addDownloadedCourse(id);
    }

    /** Drops a course from the downloaded list and its download records. */
    public void clearCourseDownload(String courseId) {
        removeDownloadedCourse(courseId);
        // The downloads JSON is rewritten only when it held the course; when it becomes empty it
        // is stored as "" rather than {}.
        JSONObject downloads = parseObject(getDownloadsJson());
        if (downloads.has(courseId)) {
            downloads.remove(courseId);
            setDownloadsJson(downloads.length() > 0 ? downloads.toString() : "");
        }
    }

    public void markCourseUpdated(String courseId) {
        prefs.edit().putLong("course_updated_" + courseId, System.currentTimeMillis()).apply();
    }

    public void addDownloadedItem(String itemId) {
        putString(KEY_DOWNLOADED_ITEMS, addToList(prefs.getString(KEY_DOWNLOADED_ITEMS, ""), itemId));
    }

    public String getDownloadsJson() {
        return prefs.getString(KEY_DOWNLOADS_JSON, "");
    }

    public void setDownloadsJson(String json) {
        putString(KEY_DOWNLOADS_JSON, json);
    }

    public void clearDownloads() {
        // Removes the download lists and records, but keeps folders, device records and download
        // counts.
        prefs.edit().remove(KEY_DOWNLOADS_JSON).remove(KEY_DOWNLOADED_COURSES)
                .remove(KEY_DOWNLOADED_BOOKS).remove(KEY_DOWNLOADED_ITEMS).apply();
    }

    public void clearDownloadCache() {
        prefs.edit().remove(KEY_DOWNLOADS_JSON).remove("pending_download").apply();
    }

    public String getPendingDownload() {
        return prefs.getString("pending_download", "");
    }

    public void setPendingDownload(String status) {
        putString("pending_download", status);
    }

    public boolean isDownloadResumePending() {
        return prefs.getBoolean("download_resume_pending", false);
    }

    public void setDownloadResumePending(boolean pending) {
        putBoolean("download_resume_pending", pending);
    }

    /**
     * The download of a book or course on this device is allowed when this device already holds
     * it, or when fewer devices than the organisation allows hold it. An allowed download
     * records the device.
     */
    public boolean checkDownloadAllowed(String itemId, String deviceId) {
        // Device lists are kept per item id in one JSON object, so a device already on an item's
        // list is allowed without any write.
        JSONObject devices = parseObject(prefs.getString(KEY_DOWNLOAD_DEVICES, ""));
        JSONArray list = devices.optJSONArray(itemId);
        if (list == null) {
            list = new JSONArray();
        }
        for (int i = 0; i < list.length(); i++) {
            if (deviceId.equals(list.optString(i))) {
                return true;
            }
        }
        // The limit is read through getString, so a plain stored value of the same name beats the
        // organisation's. A missing or non-integer limit means no limit. With limit 2 and devices
        // [d1, d2], d1 is allowed and d3 is refused.
        int max = parseInt(getString(isCourseApp() ? "downloadsPerCourse" : "downloadsPerBook"), Integer.MAX_VALUE);
        if (list.length() >= max) {
            return false;
        }
        list.put(deviceId);
        try {
            devices.put(itemId, list);
        } catch (JSONException e) {
            return false;
        }
        putString(KEY_DOWNLOAD_DEVICES, devices.toString());
        return true;
    }

    public boolean isDownloadedOnDevice(String itemId, String deviceId) {
        JSONArray list = parseObject(prefs.getString(KEY_DOWNLOAD_DEVICES, "")).optJSONArray(itemId);
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.length(); i++) {
            if (deviceId.equals(list.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** How many times an item was downloaded on this device. */
    public int getDownloadCount(String itemId) {
        // Counts are kept per item id in one JSON object, and a missing item gives 0.
        return parseObject(prefs.getString("download_counts", "")).optInt(itemId, 0);
    }

    public void recordVideoDownload(String itemId) {
        JSONObject counts = parseObject(prefs.getString("download_counts", ""));
        try {
            counts.put(itemId, counts.optInt(itemId, 0) + 1);
        } catch (JSONException e) {
            return;
        }
        putString("download_counts", counts.toString());
    }

    /** Takes over the downloaded-book list kept for a user (the one saved at their last logout). */
    public void restoreDownloadedBooks(Context context, String userId) {
        // An empty kept list leaves the current list as it is.
        String kept = prefs.getString("downloaded_books_" + userId, "");
        if (!kept.isEmpty()) {
            setDownloadedBooks(kept);
        }
    }

    /** Keeps the current downloaded-book list under the user's id. */
    public void syncDownloadedBooks(Context context, String userId) {
        // Stored under "downloaded_books_" plus the user id, which restoreDownloadedBooks reads
        // back.
        putString("downloaded_books_" + userId, getDownloadedBookIds());
    }

    // ---------------------------------------------------------------- course progress

    /** All course reports, keyed by course id. */
    private JSONObject getReports() {
        // Shape: {courseId: {title, timeSpent: {itemId: seconds}, completed: {itemId: true},
        // position: {itemId: ms}, courseTime}}.
        return parseObject(prefs.getString(KEY_COURSE_REPORTS, ""));
    }

    /**
     * Attaches a new empty report to reports, so changes to it are saved when the whole object is
     * written back; child does the same one level down.
     */
    private JSONObject getReport(JSONObject reports, String courseId) {
        JSONObject report = reports.optJSONObject(courseId);
        if (report == null) {
            report = new JSONObject();
            try {
                reports.put(courseId, report);
            } catch (JSONException e) {
                return report;
            }
        }
        return report;
    }

    private static JSONObject child(JSONObject parent, String key) {
        JSONObject child = parent.optJSONObject(key);
        if (child == null) {
            child = new JSONObject();
            try {
                parent.put(key, child);
            } catch (JSONException e) {
                return child;
            }
        }
        return child;
    }

    /**
     * Replaces the course's whole report, including its time, completion and position data.
     */
    public void saveCourseReport(String courseId, JSONObject report) {
        JSONObject reports = getReports();
        try {
            reports.put(courseId, report);
        } catch (JSONException e) {
            return;
        }
        putString(KEY_COURSE_REPORTS, reports.toString());
    }

    /** The stored report of a course ({} when there is none). */
    public JSONObject getCourseReport(String courseId) {
        // The result is parsed afresh from storage, so changes to it are saved only by passing it
        // to saveCourseReport.
        JSONObject report = getReports().optJSONObject(courseId);
        return report != null ? report : new JSONObject();
    }

    public JSONObject getCourseData(String courseId) {
        return getCourseReport(courseId);
    }

    /** Every stored report, with its course id under "course_id". */
    public JSONArray getCourseReportJsonArray() {
        // Each report is copied before course_id is added, so stored reports keep their shape; a
        // report that fails to copy is skipped.
        JSONArray array = new JSONArray();
        JSONObject reports = getReports();
        Iterator<String> keys = reports.keys();
        while (keys.hasNext()) {
            String courseId = keys.next();
            JSONObject report = reports.optJSONObject(courseId);
            if (report != null) {
                try {
                    JSONObject copy = new JSONObject(report.toString());
                    copy.put("course_id", courseId);
                    array.put(copy);
                } catch (JSONException e) {
                    // skipped
                }
            }
        }
        return array;
    }

    public void saveCourseTitle(String courseId, String title, boolean overwrite) {
        JSONObject reports = getReports();
        JSONObject report = getReport(reports, courseId);
        // Nothing is written when a title exists and overwrite is false.
        if (overwrite || !report.has("title")) {
            try {
                report.put("title", title);
            } catch (JSONException e) {
                return;
            }
            putString(KEY_COURSE_REPORTS, reports.toString());
        }
    }

    /**
     * Records time spent on an item (added to what was recorded before) and, when finished,
     * marks the item completed.
     */
    public void saveItemProgress(String courseId, String itemId, int secondsSpent, boolean finished) {
        JSONObject reports = getReports();
        JSONObject report = getReport(reports, courseId);
        JSONObject time = child(report, "timeSpent");
        try {
            // Negative seconds count as 0, so the recorded time never goes down: stored 30 plus 15
            // gives 45. completed is only ever set to true here.
            time.put(itemId, time.optInt(itemId, 0) + Math.max(0, secondsSpent));
            if (finished) {
                child(report, "completed").put(itemId, true);
            }
        } catch (JSONException e) {
            return;
        }
        putString(KEY_COURSE_REPORTS, reports.toString());
    }

    /**
     * saveCompletion and completeItemOffline forward unchanged; recordTimeSpent and saveLocalTime
     * add time only, and saveLocalTime truncates its long to an int.
     */
    public void saveCompletion(String courseId, String itemId, int secondsSpent, boolean finished) {
        saveItemProgress(courseId, itemId, secondsSpent, finished);
    }

    public void completeItemOffline(String courseId, String itemId, int secondsSpent, boolean finished) {
        saveItemProgress(courseId, itemId, secondsSpent, finished);
    }

    public void recordTimeSpent(String courseId, String itemId, int secondsSpent) {
        saveItemProgress(courseId, itemId, secondsSpent, false);
    }

    public void saveLocalTime(String courseId, String itemId, long secondsSpent) {
        saveItemProgress(courseId, itemId, (int) secondsSpent, false);
    }

    /**
     * Adds 0 seconds, which also creates a timeSpent entry of 0 for the item when it had none.
     */
    public void markItemCompleted(String courseId, String itemId) {
        saveItemProgress(courseId, itemId, 0, true);
    }

    public void markCompleted(String courseId, String itemId) {
        markItemCompleted(courseId, itemId);
    }

    public void saveCompletedItem(String courseId, String itemId) {
        markItemCompleted(courseId, itemId);
    }

    public void updateItemProgress(String courseId, String itemId) {
        markItemCompleted(courseId, itemId);
    }

    public boolean isItemCompleted(String courseId, String itemId) {
        JSONObject completed = getCourseReport(courseId).optJSONObject("completed");
        return completed != null && completed.optBoolean(itemId, false);
    }

    /** The seconds recorded on an item. */
    public int getVideoTimeSpent(String courseId, String itemId) {
        JSONObject time = getCourseReport(courseId).optJSONObject("timeSpent");
        return time != null ? time.optInt(itemId, 0) : 0;
    }

    /** Stores the playback position (ms) of a video and adds the seconds watched. */
    public void saveVideoProgress(String courseId, String itemId, long position, int secondsSpent) {
        JSONObject reports = getReports();
        JSONObject report = getReport(reports, courseId);
        JSONObject time = child(report, "timeSpent");
        try {
            // The position is overwritten, while the watched seconds add to the earlier time as in
            // saveItemProgress.
            child(report, "position").put(itemId, position);
            time.put(itemId, time.optInt(itemId, 0) + Math.max(0, secondsSpent));
        } catch (JSONException e) {
            return;
        }
        putString(KEY_COURSE_REPORTS, reports.toString());
    }

    /** Adds seconds to the time spent on a whole course. */
    public void saveCourseTime(String courseId, long secondsSpent) {
        JSONObject reports = getReports();
        JSONObject report = getReport(reports, courseId);
        try {
            // Course time is a long, and negative seconds count as 0.
            report.put("courseTime", report.optLong("courseTime", 0L) + Math.max(0L, secondsSpent));
        } catch (JSONException e) {
            return;
        }
        putString(KEY_COURSE_REPORTS, reports.toString());
    }

    public void saveCourseTimeSpent(String courseId, int secondsSpent) {
        saveCourseTime(courseId, secondsSpent);
    }

    // validity time of courses (seconds of access left)

    /** The access time left on a course, or null when none was stored. */
    public Integer getStoredTimeRemaining(String courseId) {
        JSONObject times = parseObject(prefs.getString(KEY_TIME_REMAINING, ""));
        // The presence check lets a stored 0 give 0 rather than null.
        return times.has(courseId) ? times.optInt(courseId) : null;
    }

    public Integer getCourseTimeRemaining(String courseId) {
        return getStoredTimeRemaining(courseId);
    }

    /**
     * Stores the access time left on a course. A stored value only goes down, unless the
     * override flag is set (a fresh value from the server). A negative value clears it.
     * Returns whether the stored value changed.
     */
    public boolean updateTimeRemaining(String courseId, int timeRemaining, boolean override) {
        JSONObject times = parseObject(prefs.getString(KEY_TIME_REMAINING, ""));
        try {
            // Trace with 100 stored: 80 without override stores 80 and returns true; 120 without
            // override returns false; 120 with override stores 120; 100 with override returns
            // false, since nothing would change; -1 removes the value, or returns false when
            // nothing was stored.
            if (timeRemaining < 0) {
                if (times.remove(courseId) == null) {
                    return false;
                }
            } else if (!times.has(courseId) || override || timeRemaining < times.optInt(courseId)) {
                if (times.has(courseId) && times.optInt(courseId) == timeRemaining) {
                    return false;
                }
                times.put(courseId, timeRemaining);
            } else {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        putString(KEY_TIME_REMAINING, times.toString());
        return true;
    }

    public boolean saveCourseTimeRemaining(String courseId, int timeRemaining, boolean override) {
        return updateTimeRemaining(courseId, timeRemaining, override);
    }

    public void clearCourseValidity(String courseId) {
        // -1 with override takes the removal branch.
        updateTimeRemaining(courseId, -1, true);
    }

    // ---------------------------------------------------------------- helpers

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Null, empty or unreadable text gives an empty object, never an exception; parseArray does
     * the same for arrays.
     */
    private static JSONObject parseObject(String json) {
        if (json == null || json.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONArray parseArray(String json) {
        if (json == null || json.isEmpty()) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static int parseInt(String s, int defaultValue) {
        try {
            // RuntimeException covers NumberFormatException and the NullPointerException of a null
            // string, so both give the default; surrounding spaces are trimmed first.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    private static long parseLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** Adds an id to a comma list (kept once). */
    static String addToList(String list, String id) {
        Set<String> ids = new LinkedHashSet<>(splitList(list));
        // Blank or null ids are ignored, and first-seen order is kept: "a,b" plus " c " gives
        // a,b,c, and "a,b" plus "a" gives a,b.
        if (id != null && !id.trim().isEmpty()) {
            ids.add(id.trim());
        }
        return TextUtils.join(",", ids);
    }

    static String removeFromList(String list, String id) {
        Set<String> ids = new LinkedHashSet<>(splitList(list));
        // A null id removes "", which splitList never produces, so the list stays as it was.
        ids.remove(id == null ? "" : id.trim());
        return TextUtils.join(",", ids);
    }

    private static List<String> splitList(String list) {
        List<String> ids = new ArrayList<>();
        if (list == null || list.trim().isEmpty()) {
            return ids;
        }
        // Splits on commas with any surrounding whitespace and drops empty pieces, so " a , ,b "
        // gives [a, b].
        for (String id : Arrays.asList(list.split("\\s*,\\s*"))) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
