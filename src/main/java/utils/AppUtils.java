/*
 * Static helpers shared across the app's screens: they turn server JSON for courses, store items,
 * packages, discussions and reviews into entity objects, route in-app and outside links to
 * activities, and format times, durations and sizes. Most of them read organization settings, the
 * user id and caches from the UserSession and ApplicationLevel singletons, so those must be ready
 * before the helpers run. The list parsers hand each item to a per-item builder, and store pricing
 * flows from toBookEntity into parseProductVariants. Store URLs pass through parseQueryParams
 * before their path segments become filter keys, and handleAppLink checks the host with
 * isLinkOnDomain before it matches path fragments. Device checks combine file, build-tag,
 * class-loading and process tests, and the device id is generated once and then read back from the
 * session.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.ApiClient;
import api.ApiResponse;
import wh.ApiService;
import wh.ServiceClients;

import androidx.browser.customtabs.CustomTabsIntent;

import com.gdclive.courses.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.LoginLogoutWebViewActivity;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.activity.NewsLinkActivity;
import com.galridex.reader.activity.StoreAssessmentDetailActivity;
import com.galridex.reader.activity.StoreBookDetailActivity;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.activity.StoreCourseDetailActivity;
import com.galridex.reader.activity.StoreEndLevelItemListActivity;
import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.activity.VerifyEmailActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.entities.PackageEntity;
import com.galridex.reader.entities.ProductVariant;
import com.galridex.reader.entities.ReviewsEntity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.entities.ValidityVariant;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity;
import com.galridex.reader.models.CoursePackageItem;
import com.galridex.reader.models.OrganizationData;
import com.galridex.reader.models.StoreFilters;
import com.galridex.reader.models.StoreOffersItem;
import com.galridex.reader.onboarding.activities.LoginActivity;

import dalvik.system.DexClassLoader;

import app.library.CartDialogFragment;

import app.home.HomeTab;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import app.storage.BookStorage;

import app.common.AnalyticsTracker.EcommerceTracker;
import app.common.AppUtils2;
import app.common.DownloadUtils;
import app.common.ImagePicker;
import app.common.Logger;
import app.common.UserSession;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    public static int sessionCount = 0;
    public static boolean isReady = false;
    public static boolean isRefreshing = false;
    public static boolean enabled = true;
    public static boolean forceUpdateRequired = false;
    // The status an ApiResponse starts with before a request runs; callers name it several ways.
    public static int defaultStatusCode = 0;
    public static int DEFAULT_RESPONSE_CODE = 0;
    public static int DEFAULT_HEADERS = 0;
    public static int EMPTY = 0;
    public static int defaultValue = 0;

    /**
     * Process-wide counter that generateUniqueId appends to each id; AtomicLong hands every caller
     * a distinct value even when several threads ask at once.
     */
    private static final AtomicLong idCounter = new AtomicLong();

    /**
     * Returns Build.VERSION.SDK_INT as a decimal string, e.g. "33" on that API level;
     * getBuildVersion forwards here.
     */
    public static String getSdkVersion() {
        String sdkVersion = "" + Build.VERSION.SDK_INT;
        return sdkVersion;
    }

    /**
     * The course-type checks compare case-insensitively, so "Gamified" and "GAMIFIED" both match.
     * A null courseType throws NullPointerException, because the comparison is called on it.
     */
    public static boolean isGamified(String courseType) {
        return courseType.equalsIgnoreCase("gamified");
    }

    public static boolean isNormalType(String courseType) {
        return courseType.equalsIgnoreCase("normal");
    }

    /**
     * True for any of the three types normal, gamified or package; isDownloadableCourseType
     * forwards here.
     */
    public static boolean isSpecialCourseType(String courseType) {
        return isNormalType(courseType) || isGamified(courseType) || isPackageType(courseType);
    }

    public static boolean isPackageType(String courseType) {
        return courseType.equalsIgnoreCase("package");
    }

    /**
     * Case-insensitive test for the literal "sdcard"; isExemptCourseType and isSdcard forward here
     * with a course-type argument.
     */
    public static boolean isSdCardStorage(String storage) {
        return storage.equalsIgnoreCase("sdcard");
    }

    /**
     * Turns a timestamp into rough relative text, measured against the device clock. The caller's
     * formatter does the parse, so its pattern and time zone must fit the input; a string that
     * fails to parse gives "". Days, hours and minutes are each truncated from the same elapsed
     * time, e.g. 90 minutes gives minutes 90, hours 1 and days 0.
     */
    public static String timeAgo(String dateAsString, SimpleDateFormat sdf) {
        long minutes = 0;
        long hours = 0;
        long days = 0;

        Date d = null;
        try {
            d = sdf.parse(dateAsString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d != null) {
            minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - d.getTime());
            hours = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - d.getTime());
            days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - d.getTime());
        } else {
            return "";
        }

        // Up to 30 days the largest unit wins: 3 days gives "3 day(s) ago", 30 hours gives days 1
        // and hours 30 and so "1 day(s) ago", and 90 minutes reaches the minutes > 60 branch as "1
        // hour(s) ago". One minute or less, and any time in the future (negative counts), gives
        // "Few seconds ago".
        if (days <= 30) {
            if (days > 1) {
                return days + " day(s) ago";
            } else if (hours > 24) {
                return (hours / 24) + " day(s) ago";

            } else if (hours > 1) {
                return hours + " hour(s) ago";
            } else if (minutes > 60) {
                return (minutes / 60) + " hour(s) ago";
            } else if (minutes > 1) {
                return minutes + " minute(s) ago";
            } else {
                return "Few seconds ago";
            }
        } else {
            // Past 30 days only whole 30-day blocks are counted: 61 days gives "2 month(s) ago"
            // and 45 days gives "1 month(s) ago".
            int month = (int) (days / 30);
            return month + " month(s) ago";

        }

    }

    /**
     * Formats in the device's default time zone and locale with the pattern the caller passes; an
     * invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
     * formatDate(long, String) forwards here.
     */
    public static String formatTimestamp(long milisecond, String format) {
        SimpleDateFormat df_item = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milisecond);

        return df_item.format(calendar.getTime());
    }

    /**
     * Fixed pattern "dd MMM yy": two-digit day, the month's short name in the default locale and a
     * two-digit year.
     */
    public static String formatShortDate(long milisecond) {
        SimpleDateFormat df_item = new SimpleDateFormat("dd MMM yy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milisecond);

        return df_item.format(calendar.getTime());
    }


    /**
     * Same steps as formatTimestamp: default zone, default locale and the caller's pattern.
     */
    public static String formatTimestampLocal(long milisecond, String format) {
        SimpleDateFormat df_item = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milisecond);

        return df_item.format(calendar.getTime());
    }

    /**
     * Builds "Xh Ym Zs" and leaves out each part that is zero: 3725 gives "1h 2m 5s", 3600 gives
     * "1h " with a trailing space, and 65 gives "1m 5s". When every part is below one, which
     * includes 0 and any negative input, the result is "0".
     */
    public static String formatDuration(int seconds) {

        int hour = seconds / 3600;
        int min = (seconds % 3600) / 60;
        int sec = seconds % 60;

        StringBuilder builder = new StringBuilder();

        if (hour >= 1)
            builder.append(hour + "h ");
        if (min >= 1)
            builder.append(min + "m ");
        if (sec >= 1)
            builder.append(sec + "s");

        if (builder.length() > 0)
            return builder.toString();
        else
            return "0";

    }

    /**
     * Counts directories exactly two levels down, such as root/course/section; plain files at
     * either level are ignored. listFiles returns null for a path that isn't a readable directory,
     * so the root and each child directory must be listable or a NullPointerException follows.
     */
    public static int countNestedDirs(File file) {
        File[] files = file.listFiles();
        int count = 0;

        for (File f : files) {

            if (f.isDirectory()) {
                File[] children = f.listFiles();
                for (File c : children) {
                    if (c.isDirectory()) {
                        count++;
                    }
                }
            }

        }
        return count;

    }

    /**
     * Copies in 2048-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller owns both. Any exception ends the copy quietly, and the caller can't tell a partial
     * copy from a full one.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            byte[] buffer = new byte[2048];

            int len;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (Exception localException) {
        }
    }


    /**
     * Returns the first position whose entry equals s ignoring case. When nothing matches it also
     * returns 0, the first position. A null entry in the list throws when it is reached.
     */
    public static int indexOfIgnoreCase(String s, List<String> list) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(s)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Array form of the same rule: the first case-insensitive match, or 0 when none matches.
     */
    public static int indexOfIgnoreCaseArray(String s, String[] list) {

        for (int i = 0; i < list.length; i++) {
            if (list[i].equalsIgnoreCase(s)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Prefers the SIM's country ISO code and falls back to the default locale's country when the
     * SIM gives none. The SIM value is lower-case while the locale value is upper-case, which is
     * why getUserPhone upper-cases the result; getCountryNameCode forwards here.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getSimCountryIso();
        if (countryCodeValue == null || countryCodeValue.isEmpty()) {
            countryCodeValue = Locale.getDefault().getCountry();
        }
        return countryCodeValue;
    }


    /**
     * Returns a region code, not a phone number. The stored "phone" field is parsed with no
     * default region, so it must carry an international prefix such as +44 to parse, and its
     * calling code is mapped back to the main region for that code, e.g. +1 gives "US". A parse
     * failure or an empty result falls back to getCountryCode, upper-cased.
     */
    public static String getUserPhone(Context context) {
        UserSession userSession = UserSession.getInstance(context);
        PhoneNumberUtil phoneHelper = PhoneNumberUtil.createInstance(context);

        String myPhone = null;
        try {
            myPhone = phoneHelper.getRegionCodeForCountryCode(
                    phoneHelper.parse(userSession.getUserField("phone"), null).getCountryCode());

        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        if (myPhone == null || myPhone.isEmpty()) {
            myPhone = getCountryCode(context).toUpperCase();
        }
        return myPhone;
    }

    /**
     * True when the OS build tags contain "test-keys", the tag of a build signed with test keys;
     * null tags give false.
     */
    public static boolean isTestBuild() {
        String type = Build.TAGS;
        return type != null && type.contains("test-keys");
    }

    /**
     * An or-chain that stops at the first true: the build-tag and fixed-path checks run first, so
     * the class-loading check and the external process run only when the lighter checks find
     * nothing. isDeviceRooted forwards here.
     */
    public static boolean isDeviceCompromised(Context context) {
        return isTestBuild() || isRooted() || isXposedInstalled(context) || isSuAvailable();
    }

    /**
     * Looks for a framework jar at a fixed system path. When it exists, the jar is loaded by a
     * DexClassLoader whose optimized output goes to the app's private "dex" directory, and the
     * bridge class's static getXposedVersion is called; a version of 0 or above counts as
     * installed. Any failure while loading or calling, such as a missing class or method, is
     * swallowed and gives false.
     */
    public static boolean isXposedInstalled(Context context) {
        try {
            File file = new File("/system/framework/XposedBridge.jar");
            if (file.exists()) {
                File dexOutputDir = context.getDir("dex", 0);
                DexClassLoader xposedClassLoader = new DexClassLoader(file.getPath(), dexOutputDir.getPath(), null, ClassLoader.getSystemClassLoader());
                Class<?> xposedClazz = xposedClassLoader.loadClass("de.robv.android.xposed.XposedBridge");
                Method xposedMethod = xposedClazz.getDeclaredMethod("getXposedVersion");
                if (!xposedMethod.isAccessible()) {
                    xposedMethod.setAccessible(true);
                }
                int version = (Integer) xposedMethod.invoke(null);
                if (version >= 0) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isRooted() {
        // Any one of these fixed su or Superuser locations existing is enough; the paths are
        // checked in order and the loop stops at the first hit.
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs "which su" as a child process and treats any first line of output as a found binary.
     * When the process can't start, for example because the tool isn't at that path, the answer is
     * false. The finally block destroys the process on every path.
     */
    public static boolean isSuAvailable() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Returns false only when the organization lists profile fields, at least one of them is
     * marked isPartOfMyCourses, and the user's profile JSON lacks that field's key. Without a
     * field list, or on any JSON error such as an unparsable profile, the answer is true. Example:
     * fields [{key:"city", isPartOfMyCourses:true}] with a profile that has no "city" key give
     * false.
     */
    public static boolean hasCompletedProfile(Context context) {
        UserSession userSession = UserSession.getInstance(context);
        JSONObject organizationObject = userSession.getOrgJson();

        if (organizationObject.has("userProfileFields")) {
            JSONArray profileFields;

            try {

                JSONObject profileObject = new JSONObject(userSession.getUserProfileJson());

                profileFields = organizationObject.getJSONArray("userProfileFields");
                for (int i = 0; i < profileFields.length(); i++) {
                    JSONObject profileField = profileFields.getJSONObject(i);
                    if (profileField.optBoolean("isPartOfMyCourses", false)) {
                        if (!profileObject.has(profileField.getString("key"))) {
                            return false;
                        }

                    }

                }

                return true;

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return true;
    }

    /**
     * Null or empty input is rejected before the platform's email pattern runs.
     */
    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Requires 8 to 30 characters drawn from letters, digits, space and #$@!%&*?, with at least
     * one lower-case letter, one upper-case letter and one digit. "Abcdefg1" passes; "abcdefg1"
     * (no upper-case) and "Abc1" (too short) fail. The pattern is compiled on every call, and a
     * null password throws.
     */
    public static boolean isValidPassword(String password) {
        Pattern pattern;
        Matcher matcher;
        final String PASSWORD_PATTERN = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d#$@!%&*? ]{8,30}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * The activity layout must contain R.id.tool_bar with R.id.txt_title inside it, or
     * findViewById returns null and the next call throws. icon is a drawable resource id drawn
     * left of the title, and 0 draws none. The action bar's own title is hidden so only txt_title
     * shows, and up navigation is turned on.
     */
    public static void setupToolbar(AppCompatActivity activity, String title, int icon) {
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        TextView txtMyCourseTitle = toolbar.findViewById(R.id.txt_title);
        txtMyCourseTitle.setText(title);
        txtMyCourseTitle.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        activity.setSupportActionBar(toolbar);

        if (activity.getSupportActionBar() != null) {

            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        }


    }

    /**
     * Same branching as logout: with the org flag showMsgBeforeLogout off it calls logout, which
     * then clears the session; with the flag on, the org's msgBeforeLogout URL opens in the logout
     * web view instead.
     */
    public static void logoutWithMessage(Activity activity) {
        UserSession userSession = UserSession.getInstance(ApplicationLevel.getInstance());
        if (!userSession.isOrgFlagSet("showMsgBeforeLogout")) {
            logout(activity);
        } else {
            openLogoutWebView(activity, userSession.getOrgSetting("msgBeforeLogout"));

        }
    }

    /**
     * With showMsgBeforeLogout unset the session is cleared and the activity finished. With it set
     * nothing is cleared here; the web view screen is opened with the message URL and is_logout
     * set.
     */
    public static void logout(Activity activity) {
        UserSession userSession = UserSession.getInstance(ApplicationLevel.getInstance());
        if (!userSession.isOrgFlagSet("showMsgBeforeLogout")) {
            clearSessionAndFinish(activity);
        } else {
            openLogoutWebView(activity, userSession.getOrgSetting("msgBeforeLogout"));
        }
    }

    /**
     * Skipped when the activity is already finishing. The URL travels in the "URL" extra, and
     * is_logout marks the visit as part of a logout.
     */
    public static void openLogoutWebView(Activity activity, String url) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, LoginLogoutWebViewActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("is_logout", true);

            activity.startActivity(intent);
        }
    }

    /**
     * Order: the session is cleared first, then the ecommerce tracker and the cart singleton are
     * reset, the stored user data is blanked and the activity finishes. finish closes only this
     * activity; other activities in the task stay.
     */
    public static void clearSessionAndFinish(Activity activity) {
        UserSession userSession = UserSession.getInstance(ApplicationLevel.getInstance());

        userSession.clearSession();
        EcommerceTracker.instance.reset();
        CartDialogFragment.getInstance().reset();
        userSession.setUserData("");
        activity.finish();
    }

    /**
     * Checks if the app has permission to write to device storage; if not, the user is prompted to grant it.
     */
    public static void requestStoragePermission(Activity activity) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(activity, permissions)) {
            // Request code 1 is what the activity's permission-result callback receives for this
            // prompt. Below Android M hasPermissions answers true, so no prompt is shown there.
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }

    }

    /**
     * Answers true without checking below Android M, when context or permissions is null, or when
     * the list is empty. Otherwise it is true only when every permission is granted, and it stops
     * at the first one that isn't.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finds the first video link in the text, ignoring case, and returns its 11-character id from
     * group 1, or "" when there is none. The id may follow the short-link host directly or any
     * path on the main host after a non-word character, such as in a "v=" query. The negative
     * lookahead skips links already inside anchor markup, that is followed by a quoted attribute
     * closing with ">" or by "</a>".
     */
    public static String extractYoutubeId(String url) {
        String videoId = "";
        String pattern = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
        Pattern compiledPattern = Pattern.compile(pattern,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            videoId = matcher.group(1);
        }
        return videoId;
    }

    /**
     * When the model already begins with the manufacturer, only the model is used, so manufacturer
     * "abc" with model "abc Z9" gives "Abc Z9". Otherwise both are joined, so "abc" with "Z9"
     * gives "Abc Z9" too. The prefix test is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as it is; null or empty input gives
     * "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Converts density-independent pixels to pixels with the display's density, e.g. 10 dp at
     * density 2.0 gives 20.0; the result is not rounded.
     */
    public static float dipToPixels(Resources resources, float dipValue) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Encodes the bitmap as JPEG at the given quality, 0 to 100, into memory and returns the
     * bytes; the source bitmap is left as it was.
     */
    public static byte[] compressBitmap(Bitmap srcImage, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        srcImage.compress(Bitmap.CompressFormat.JPEG, quality, os);
        return os.toByteArray();
    }

    /**
     * Parses both strings as doubles and returns minuend minus subtrahend, e.g. "10.5" and "3"
     * give 7.5. Non-numeric input throws NumberFormatException and null throws
     * NullPointerException.
     */
    public static double subtract(String minuend, String subtrahend) {
        Double sub = (Double.parseDouble(minuend)) - (Double.parseDouble(subtrahend));
        return sub;
    }

    /**
     * Patches the current user's cached library response in place. It finds the first entry in
     * data.data whose _id equals courseId; for validity type viewingHours or none it sets isValid
     * and timeRemaining and writes the whole JSON back. For any other type it only clears the
     * session's stored validity for that course and leaves the cache alone. Returns true only when
     * the cache was rewritten.
     */
    public static boolean updateValidityInCache(Context context, String courseId, int timeRemaining) {
        String response;
        JSONObject responseJson;
        JSONArray dataArray;
        boolean isCourseUpdated = false;
        response = BookStorage.readLibraryCache(ApplicationLevel.getInstance().getUserId(), context);
        try {
            responseJson = new JSONObject(response);
            dataArray = responseJson.getJSONObject("data").getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                if (dataArray.getJSONObject(i).getString("_id").equals(courseId)) {

                    String validityType = dataArray.getJSONObject(i).getJSONObject("galridex:resource").getString("galridex:validityType");
                    if (validityType.equals("viewingHours") || validityType.equals("none")) {
                        // A timeRemaining of 0 or below marks the course invalid: 0 gives isValid
                        // false, while 1 keeps it valid.
                        dataArray.getJSONObject(i).put("isValid", timeRemaining > 0);
                        dataArray.getJSONObject(i).put("timeRemaining", timeRemaining);
                        isCourseUpdated = true;
                    } else {

                        UserSession.getInstance(context).clearCourseValidity(courseId);

                    }


                    break;
                }
            }
            // The cache is written only after a match was patched, so a miss or a JSON error
            // leaves the stored file untouched.
            if (isCourseUpdated) {
                response = responseJson.toString();
                BookStorage.writeLibraryCache(ApplicationLevel.getInstance().getUserId(), context, response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isCourseUpdated;
    }

    /**
     * The extension comes from the URL's last path segment; getFileExtensionFromUrl gives ""
     * rather than null when there is none, and an empty or unknown extension makes the type lookup
     * return null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Parses the input in UTC with a pattern whose unquoted Z reads a numeric zone offset, then
     * prints it in the device's zone with the caller's pattern. Everything from "GMT" onward is
     * cut off, which matters for patterns that print a zone. A string that fails to parse gives
     * "".
     */
    public static String formatIsoDateWithPattern(String date, String pattern) {

        String dateTime = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = formatter.parse(date);
            SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            dateTime = dateFormatter.format(value).split("GMT")[0];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Same steps for the form whose trailing Z is a literal character, with the time read as UTC.
     * The output is dd/MM/yyyy hh:mm with a 12-hour clock and an AM/PM marker in the device's
     * zone; a parse failure gives "".
     */
    public static String formatIsoDate(String dtStart) {

        String dateTime = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(dtStart);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa");
            dateFormatter.setTimeZone(TimeZone.getDefault());
            dateTime = dateFormatter.format(date).split("GMT")[0];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Whole minutes from now until the given time, truncated, so 90 seconds ahead gives 1 and 30
     * seconds ahead gives 0. An unparsable string and a time already past both give -1, so callers
     * can't tell those two apart.
     */
    public static long minutesUntil(String isoTime, SimpleDateFormat format) {
        Date time = null;
        try {
            time = format.parse(isoTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (time == null) {
            return -1;
        }

        long diff = time.getTime() - System.currentTimeMillis();

        if (diff < 0) {
            // this time has already past.
            return -1;
        }

        return TimeUnit.MILLISECONDS.toMinutes(diff);
    }

    /**
     * Maps the whole stored organization JSON onto OrganizationData with Gson, then walks
     * response, androidOptions and offerFields. Any exception on the way, such as a null step or
     * malformed JSON, is printed and null is returned. getOfferItems forwards here.
     */
    public static ArrayList<StoreOffersItem> getOfferFields(UserSession userSession) {

        Gson gson = new Gson();

        try {
            String orgString = userSession.getOrgDataString();

            OrganizationData organizationData = gson.fromJson(orgString, OrganizationData.class);
            ArrayList<StoreOffersItem> offersItems = organizationData.getResponse().getAndroidOptions().getOfferFields();
            return offersItems;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads androidOptions.offerFields straight from the organization JSON and returns it only
     * when it is a non-empty array. Otherwise, or on a JSON error such as offerFields not being an
     * array, the result is null. getOfferFieldsJson forwards here.
     */
    public static JSONArray getOfferFieldsArray(UserSession userSession) {
        try {
            JSONObject organizationObject = userSession.getOrgJson();
            if (organizationObject != null && organizationObject.has("androidOptions")) {
                JSONObject androidOptions = organizationObject.getJSONObject("androidOptions");
                if (androidOptions.has("offerFields") && androidOptions.getJSONArray("offerFields").length() > 0) {
                    return androidOptions.getJSONArray("offerFields");
                }
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same non-empty test as getOfferFieldsArray, answered as a boolean; a JSON error gives false.
     */
    public static boolean hasOfferFields(UserSession userSession) {
        boolean hasOffers = false;
        try {
            JSONObject organizationObject = userSession.getOrgJson();
            if (organizationObject.has("androidOptions")) {
                JSONObject androidOptions = organizationObject.getJSONObject("androidOptions");
                if (androidOptions.has("offerFields") && androidOptions.getJSONArray("offerFields").length() > 0) {
                    hasOffers = true;
                }
            }
            return hasOffers;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Collects the object's values into a new array in the order its keys iterate and drops the
     * keys, so {"a":1,"b":2} gives [1,2] when the keys come out in that order.
     */
    public static JSONArray jsonValues(JSONObject jsonObject) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        JSONArray array = new JSONArray();

        while (keys.hasNext()) {
            array.put(jsonObject.get(keys.next()));
        }

        return array;
    }

    /**
     * baseItem always comes first, then each array entry read as a string, e.g. "All" with
     * ["x","y"] gives [All, x, y]. An entry that can't be read is printed and skipped rather than
     * ending the loop.
     */
    public static List<String> buildStringList(String baseItem, JSONArray jsonArray) {
        List<String> items = new ArrayList<>();
        items.add(baseItem);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                items.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }


    /**
     * The id comes from extractYoutubeId; when the link holds no id it is "" and the thumbnail URL
     * is still built around it.
     */
    private static String getYoutubeThumbnail(String youtubeLink) {
        String thumbnailUrl = null;

        String youTubeId = extractYoutubeId(youtubeLink);

        thumbnailUrl = buildYoutubeThumbUrl(youTubeId);


        return thumbnailUrl;
    }

    /**
     * Puts the id between a fixed thumbnail host prefix and the "/hqdefault.jpg" image name.
     */
    private static String buildYoutubeThumbUrl(String youTubeId) {
        String baseUrl = "http://i1.ytimg.com/vi/";
        String suffUrl = "/hqdefault.jpg";
        return baseUrl + youTubeId + suffUrl;
    }

    /**
     * Runs two requests in sequence on the caller's thread: it posts the report JSON as the "data"
     * field, and when the post answers 200 or 409 it fetches the server's report for the course.
     * Only a 200 fetch is cached, as {course_id, IS_REPORT_UPDATED:false, report} under the course
     * id in the session. Any other status or any exception leaves the cached report as it was.
     */
    public static void updateCourseReport(JSONObject jsonObject, String courseId, UserSession userSession) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("data", jsonObject.toString());
        try {
            ApiResponse apiResponse = ApiClient.post("courses/" + courseId + "/report/update/v1", mParams);
            if (apiResponse.getStatusCode() == 409 || (apiResponse.getStatusCode() == 200)) {
                // The same map is reused for the GET, so it is emptied first to keep the report
                // data out of that request.
                mParams.clear();

                apiResponse = ApiClient.getApi("courses/" + courseId + "/report/get", mParams);
                if (apiResponse.getStatusCode() == 200) {
                    JSONObject subJsonObject = new JSONObject();
                    subJsonObject.put("course_id", courseId);
                    subJsonObject.put("IS_REPORT_UPDATED", false);
                    subJsonObject.put("report", new JSONObject(apiResponse.getBody()));
                    userSession.saveCourseReport(courseId, subJsonObject);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a link to a screen. Links whose host is the app's domain or the server's domain are
     * matched by path fragments in the order of the branches below, so a more specific fragment
     * must stay ahead of a broader one; links elsewhere go to an outside app or the in-app web
     * view. A null or empty url or a null context does nothing, and any exception while building
     * or starting the intent is printed and swallowed. openUrl forwards here.
     */
    public static void handleAppLink(Context context, String url, boolean clearTask) {
        Intent intent = null;
        if (url != null && context != null && !url.isEmpty()) {
            try {
                UserSession userSession = UserSession.getInstance(context);
                ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
                String appDomainName = applicationLevel.getDomainName();

                String serverDomainName = userSession.getServerDomain();
                // A host match, not a substring match: the link counts as internal when its host
                // is either configured domain or a subdomain of one, see isLinkOnDomain.
                if (isLinkOnDomain(url, appDomainName) || isLinkOnDomain(url, serverDomainName)) {
                    // Store listing links are split by parseStoreUrl into type, filters, level and
                    // sort order; HOME_ITEMS_JSON is sent empty, and the list is described only by
                    // the parsed fields.
                    if (url.contains("/store/content/")) {
                        StoreHomeEntity store = parseStoreUrl(url, appDomainName);

                        intent = new Intent(context, StoreEndLevelItemListActivity.class);
                        intent.putExtra("HOME_ITEMS_JSON", "");
                        intent.putExtra("ITEMS_TYPE", store.getType());
                        intent.putExtra("ITEMS_TITLE", store.getTitle());
                        intent.putExtra("QUERY_DATA", store.getQueryData());
                        intent.putExtra("ITEM_LEVEL", store.getLevel());
                        intent.putExtra("SORT_BY", store.getSortBy());
                        intent.putExtra("SORT_DIR", store.getSortDir());
                        intent.putExtra("FILTER_LABEL", store.getFilterLabel());

                    } else if (url.contains("/store/courses/description/")) {
                        // This check runs before the "/s/store/courses/" branch, so a URL holding
                        // both fragments, such as one under /s/store/courses/description/, lands
                        // here.
                        intent = new Intent(context, StoreCourseDetailActivity.class);
                        intent.setData(Uri.parse(url));
                        // The clear-task and new-task flags are added only when clearTask is
                        // true. This branch starts its own activity and returns instead of
                        // falling through to the shared start at the end.
                        if (clearTask) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        }
                        context.startActivity(intent);
                        return;

                    } else if (url.contains("/s/store/courses/")) {

                        // With the TorvoBex flag on, the last path segment, URL-decoded, becomes a
                        // level-1 category title and its only breadcrumb, e.g. a segment
                        // "Data%20Science" gives "Data Science". Without the flag, the category
                        // screen gets the same decoded title with an empty breadcrumb list.
                        if (userSession.isTorvoBexEnabled()) {
                            String link = url;
                            ArrayList<String> breadcrums = new ArrayList<>();
                            StoreCategoryEntity categoryEntity = new StoreCategoryEntity();
                            String id = link.substring(link.lastIndexOf("/") + 1);
                            String decodedName = URLDecoder.decode(id, "UTF-8");
                            breadcrums.add(decodedName);
                            categoryEntity.setBreadCrum(breadcrums);
                            categoryEntity.setTitle(decodedName);


                            categoryEntity.setLevel(1);
                            categoryEntity.setQueryData("");

                            intent = new Intent(context, TorvoBexCourseViewAllActivity.class);
                            intent.putExtra("store_category_entity", categoryEntity);

                        } else {
                            intent = new Intent(context, StoreCategoryActivity.class);
                            intent.putExtra("ITEM_TYPE", "courses");
                            intent.putExtra("ITEM_LEVEL", "1");
                            try {
                                intent.putExtra("ITEM_TITLE", URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("QUERY_DATA", "");
                            ArrayList<String> breadcrums = new ArrayList<>();
                            intent.putStringArrayListExtra("BREAD_CRUM", breadcrums);
                        }
                    } else if (url.contains("/blog/")) {
                        // Any query string is cut before the last path segment is taken as the
                        // blog id. When blog auth is on and the user is logged in, the session id,
                        // user id and org id are appended to that id as a query string, so the
                        // detail screen gets the id and the auth values in one extra.
                        String mURL = url;
                        if (mURL.contains("?")) {
                            mURL = mURL.split("\\?")[0];
                        }

                        String blogId = mURL.substring(mURL.lastIndexOf("/") + 1);
                        if (userSession.isBlogAuthEnabled() && userSession.isLoggedIn()) {
                            blogId = blogId + "?authToken=" + applicationLevel.getSessionId() + "&userId=" + applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrganisationId() + "&mobile=mobile";

                        }

                        Log.d("mURL", "handleAppLinks: " + mURL);

                        intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("blog_id", blogId);

                    } else if (url.contains("/s/pages/")) {


                        // "mobile=true" is added with "&" when a query already exists and with "?"
                        // otherwise, e.g. "/s/pages/faq" becomes "/s/pages/faq?mobile=true". A
                        // custom tab is used when a browser was found, and the method returns
                        // there; otherwise the in-app web view opens.
                        String vmURL2 = "";
                        if (url.contains("?"))
                            vmURL2 = url + "&mobile=true";
                        else
                            vmURL2 = url + "?mobile=true";
                        CustomTabsIntent customTabLauncher = buildCustomTabIntent(context);
                        if (customTabLauncher != null) {
                            customTabLauncher.launchUrl(context, Uri.parse(vmURL2));

                            return;
                        } else {
                            intent = new Intent(context, WebviewActivity.class);
                            intent.putExtra("TITLE", "");
                            intent.putExtra("URL", vmURL2);
                        }
                    } else if (url.contains("/store/eBooks/description")) {
                        // Book, assessment and package description links hand the whole URL to the
                        // detail screen as the intent data.
                        intent = new Intent(context, StoreBookDetailActivity.class);
                        intent.setData(Uri.parse(url));
                    } else if (url.contains("/store/assessments/description")) {
                        intent = new Intent(context, StoreAssessmentDetailActivity.class);
                        intent.setData(Uri.parse(url));
                    } else if (url.contains("/store/packages/description")) {
                        intent = new Intent(context, StorePackageDetailActivity.class);
                        intent.setData(Uri.parse(url));
                    } else if (url.contains("/password/reset")) {

                        // Same mobile=true suffix as the pages branch, but the page always opens
                        // in the in-app link screen under a localized reset-password title.
                        String vmURL2 = "";
                        if (url.contains("?"))
                            vmURL2 = url + "&mobile=true";
                        else
                            vmURL2 = url + "?mobile=true";

                        intent = new Intent(context, NewsLinkActivity.class);

                        intent.putExtra("TITLE", ApplicationLevel.getInstance().getLocalizedString(R.string.reset_password, "reset_password"));
                        intent.setData(Uri.parse(vmURL2));

                    } else if (url.contains("play.google.com")) {
                        // When the URL text contains the app-store host, a plain ACTION_VIEW lets
                        // the system pick the handler.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    } else {
                        // Every other internal link opens the home screen on a tab chosen from the
                        // URL text, checked in this order. mycourses, discussions and
                        // refer-and-earn need a logged-in user; otherwise a localized toast shows
                        // and the method stops. about-us counts only when the org's aboutUs flag,
                        // default true, is on, and an unmatched link takes getLandingScreen.
                        String goToTab;
                        if (url.contains("mycourses")) {
                            if (!userSession.isLoggedIn()) {
                                Toast.makeText(context, ApplicationLevel.getInstance().getLocalizedString(R.string.login_my_course_alert, "login_my_course_alert"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            goToTab = HomeTab.LIBRARY.name();
                        } else if (url.contains("s/discussions")) {
                            if (!userSession.isLoggedIn()) {
                                Toast.makeText(context, ApplicationLevel.getInstance().getLocalizedString(R.string.login_discussion_alert, "login_discussion_alert"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            goToTab = HomeTab.COMMUNITY.name();
                        } else if (url.contains("contact-us")) {
                            goToTab = HomeTab.HELP.name();
                        } else if ((url.contains("/s/referandearn"))) {
                            if (!userSession.isLoggedIn()) {
                                Toast.makeText(context, ApplicationLevel.getInstance().getLocalizedString(R.string.default_login_alert, "default_login_alert"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            goToTab = HomeTab.REFERRERS.name();
                        } else if (url.contains("about-us") && userSession.getOrgFlag("aboutUs", true)) {
                            goToTab = HomeTab.ABOUT.name();
                        } else if (url.contains("/s/store")) {
                            goToTab = HomeTab.STORE.name();

                        } else {
                            goToTab = getLandingScreen(context);
                        }

                        intent = new Intent(context, HomeActivity.class);
                        // CLEAR_TASK together with NEW_TASK replaces the whole task with the home
                        // screen, so the back stack is emptied.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("GO_TO_TAB", goToTab);
                    }
                } else {

                    if (url.startsWith("whatsapp://") || url.startsWith("tg:join") || url.startsWith("tg://join") || url.contains("youtube.com") || url.contains("tg:resolve") ||
                            url.startsWith("https://t.me/") || url.contains("instagram.com") || url.contains("linkedin.com") || url.contains("facebook.com") || url.contains("twitter.com")) {

                        if (!url.startsWith("http") && !url.startsWith("https")) {
                            url = "https://" + url;
                        }

                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    } else {
                        intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("TITLE", "");
                        intent.putExtra("URL", url);
                    }

                }
                // The one shared start for every branch that built an intent; the
                // course-description, custom-tab and login-toast branches return before reaching
                // it.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    private static boolean isLinkOnDomain(String url, String domain) {
        if (domain == null || domain.isEmpty()) {
            return false;
        }
        String domainHost = domain.contains("://") ? Uri.parse(domain).getHost() : domain.split("[/:]")[0];
        String host = Uri.parse(url).getHost();
        if (host == null) {
            host = Uri.parse("https://" + url).getHost();
        }
        if (host == null || domainHost == null || domainHost.isEmpty()) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        domainHost = domainHost.toLowerCase(Locale.ROOT);
        return host.equals(domainHost) || host.endsWith("." + domainHost);
    }

    /**
     * Splits at "?" and reads only the text between the first "?" and any second one. Each "&"
     * pair is split at "=" and both sides URL-decoded, which also turns "+" into a space; a pair
     * with no "=" is dropped, "a=b=c" keeps only "b", and a repeated key keeps its last value.
     * Example: "x?lang=en&sortBy=title" gives {lang=en, sortBy=title}, and no "?" gives an empty
     * map. A malformed percent escape throws IllegalArgumentException to the caller.
     */
    public static HashMap<String, String> parseQueryParams(String urlWithParams) {
        try {
            HashMap<String, String> query_pairs = new HashMap<String, String>();
            String[] url_parts = urlWithParams.split("\\?");
            if (url_parts.length > 1) {
                String query = url_parts[1];
                for (String pair : query.split("&")) {
                    String[] key_value = pair.split("=");
                    String key = URLDecoder.decode(key_value[0], "UTF-8");

                    if (key_value.length > 1) {
                        String value = URLDecoder.decode(key_value[1], "UTF-8");

                        query_pairs.put(key, value);
                    }
                }
            }
            return query_pairs;
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this exception can't occur here.
            throw new AssertionError(ex);
        }
    }


    /**
     * Turns a store listing URL into a StoreHomeEntity for the list screen. The query is read
     * first from the raw URL, before the whole URL is decoded, so an encoded "&" or "=" inside a
     * value can't split pairs. Example:
     * ".../store/content/courses/Math/Algebra?lang=en&sortBy=lowprice" gives type and title
     * "courses", filter1 Math, filter2 Algebra, level 2, language ["en"] and price ascending. A
     * JSON or decoding error returns the entity as filled so far.
     */
    public static StoreHomeEntity parseStoreUrl(String baseURL, String appDomain) {

        StoreHomeEntity storeHomeEntity = new StoreHomeEntity();
        try {

            HashMap<String, String> params = parseQueryParams(baseURL);

            baseURL = URLDecoder.decode(baseURL, "UTF-8");

            String[] domainParts = baseURL.split("\\?");
            baseURL = domainParts[0];

            if (baseURL.startsWith("learn://" + appDomain)) {
                baseURL = baseURL.replace("learn://" + appDomain, "");

            } else if (baseURL.startsWith("https://" + appDomain)) {
                baseURL = baseURL.replace("https://" + appDomain, "");

            } else if (baseURL.startsWith("http://" + appDomain)) {
                baseURL = baseURL.replace("http://" + appDomain, "");

            } else if (baseURL.startsWith(appDomain)) {
                baseURL = baseURL.replace(appDomain, "");

            }

            String path = baseURL.replace("/store/content/", "");
            String[] tokens = path.split("/");


            // The first segment is both the item type and the title; with nothing after
            // "/store/content/" it is the empty string.
            String itemType = tokens[0];
            storeHomeEntity.setTitle(tokens[0]);
            storeHomeEntity.setType(itemType);

            byte level = 0;
            JSONObject queryObj = new JSONObject();
            // Each later segment i becomes the query key ...filter<i>, and level ends as the last
            // index, which is the number of filter segments, or 0 when there are none.
            for (byte i = 1; i < tokens.length; i++) {
                queryObj.put("galridex:resource.galridex:filter" + i, tokens[i]);

                level = i;
            }
            // Defaults: newest first, sorted by createdDate with direction -1.
            String sort = "createdDate";
            String sortDir = "-1";

            StringBuilder filterLabel = new StringBuilder("");

            // The parameters come from a HashMap, so their order, and with it the order of words
            // in filterLabel, is not fixed. lang, author and publisher each become a one-element
            // array, e.g. lang=en gives ["en"]; price keeps its text with all whitespace removed.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                List<String> lang = new ArrayList<>();
                if (entry.getKey().equals("lang")) {
                    JSONArray langArray = new JSONArray(lang);

                    queryObj.put("galridex:resource.galridex:language", langArray.put(entry.getValue().toString()));
                    filterLabel.append(", Lang");
                }

                List<String> author = new ArrayList<>();
                if (entry.getKey().equals("author")) {
                    JSONArray authorArray = new JSONArray(author);

                    queryObj.put("galridex:resource.galridex:authors.galridex:author", authorArray.put(entry.getValue().toString()));
                    filterLabel.append(", Author");
                }

                List<String> publisher = new ArrayList<>();
                if (entry.getKey().equals("publisher")) {
                    JSONArray publisherArray = new JSONArray(publisher);

                    queryObj.put("galridex:resource.galridex:publisher", publisherArray.put(entry.getValue().toString()));
                    filterLabel.append(", Publisher");
                }

                if (entry.getKey().equals("price")) {
                    String priceRaw = entry.getValue().toString().replaceAll("\\s+", "");

                    queryObj.put("galridex:resource.galridex:price", priceRaw);
                    filterLabel.append(", Price");
                }

                if (entry.getKey().equals("sortBy")) {


                    // recommended, newlyadded and highprice keep descending order (-1); lowprice
                    // and title switch to ascending (1); an unknown value leaves the sort as it
                    // was.
                    switch (entry.getValue().toString()) {
                        case "recommended":
                            sort = "galridex:resource.galridex:recommendLevel";
                            break;
                        case "newlyadded":
                            sort = "createdDate";
                            break;
                        case "lowprice":
                            sort = "galridex:resource.galridex:price";
                            sortDir = "1";
                            break;
                        case "highprice":
                            sort = "galridex:resource.galridex:price";
                            break;
                        case "title":
                            sort = "galridex:resource.galridex:title";
                            sortDir = "1";
                            break;

                    }


                }

            }
            // Each label part was appended as ", X", so dropping the first character removes the
            // leading comma: ", Lang, Price" becomes " Lang, Price", keeping its leading space.
            if (filterLabel.length() > 0) {
                filterLabel = new StringBuilder(filterLabel.substring(1));
            }

            storeHomeEntity.setQueryData(queryObj.toString());
            storeHomeEntity.setLevel(level);
            storeHomeEntity.setSortBy(sort);
            storeHomeEntity.setFilterLabel(filterLabel.toString());
            storeHomeEntity.setSortDir(sortDir);
            storeHomeEntity.setItemList(new ArrayList<>());
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return storeHomeEntity;
    }


    /**
     * Builds a library entity from a course object whose course fields sit at the top level. It
     * writes the validity text into the subject, reconciles viewing-hour limits with the session's
     * stored value, marks downloaded courses and decides whether a certificate is offered. dFilter
     * holds the ids of downloaded courses. JSON errors from required fields such as _id propagate
     * to the caller.
     */
    public static BookEntity buildLibraryEntity(UserSession session, JSONObject jsonObject, List<String> dFilter) throws JSONException {
        BookEntity bookEntity = new BookEntity();
        AppUtils2.INSTANCE.getApiBaseUrl();
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        // Localized prefixes for the subject line: the first goes before a valid-till date, the
        // second before a time-left figure.
        String daysremaining = applicationLevel.getLocalizedString(R.string.validtill, "validtill");
        String hoursleft = applicationLevel.getLocalizedString(R.string.timeleft, "timeleft");

        String coverVersion = null;

        if (jsonObject.has("galridex:coverVersion")) {
            coverVersion = jsonObject.getString("galridex:coverVersion");
            coverVersion = jsonObject.getString("galridex:coverVersion");

        }


        String bookid = jsonObject.getString("_id");
        // Live counts come from the nested "live" field; an object present without "live" throws.
        if (jsonObject.has("livetestcount")) {
            JSONObject liveTestCountObject = jsonObject.getJSONObject("livetestcount");
            bookEntity.setLiveTestCount(liveTestCountObject.getInt("live"));
        }
        if (jsonObject.has("liveclasscount")) {
            JSONObject liveClassCountObject = jsonObject.getJSONObject("liveclasscount");
            bookEntity.setLiveClassCount(liveClassCountObject.getInt("live"));
        }

        String courseAvailability = jsonObject.optString("galridex:courseAvailability", "");
        // An empty availability string counts as available; otherwise it must contain all, android
        // or mobile, so "web" alone gives false. The test is substring-based, so any value
        // containing "mobile" passes.
        bookEntity.setAvailableOnAndroid(courseAvailability.isEmpty() || courseAvailability.contains("all") || courseAvailability.contains("android") || courseAvailability.contains("mobile"));
        bookEntity.setAvailableForMembership(jsonObject.optBoolean("galridex:availableForMembership", false));

        int courseProgress = jsonObject.optInt("progress", 0);
        bookEntity.setCourseProgress(courseProgress);
        boolean certificateEnabled = jsonObject.optBoolean("galridex:certificate", false);
        String certificateGenType = jsonObject.optString("galridex:certificateGenType", "Automatic");
        // Certificate rule: blacklisted or not enabled gives false; manual generation needs
        // certificateDetails on the course; Automatic, the default when the type is absent, gives
        // true; any other type gives false. Example: enabled, type "manual" and no
        // certificateDetails give false.
        if (jsonObject.has("blacklistCertificate") || !certificateEnabled) {

            bookEntity.setCertificate(false);


        } else if (certificateGenType.equalsIgnoreCase("manual") && jsonObject.has("certificateDetails")) {

            bookEntity.setCertificate(true);
        } else if (certificateGenType.equalsIgnoreCase("Automatic")) {
            bookEntity.setCertificate(true);
        } else {
            bookEntity.setCertificate(false);
        }
        // The full source object is kept as the entity's JSON, unlike toBookEntity and
        // parseStoreItem, which store a reduced cart object.
        bookEntity.setBookJsonObject(jsonObject.toString());
        bookEntity.setShowValidity(jsonObject.optBoolean("galridex:showValidity", true));
        bookEntity.setCourseType(jsonObject.optString("galridex:courseType", ""));
        bookEntity.setIsAllowOffLine(jsonObject.optBoolean("galridex:offlineUsageMobile", true));
        bookEntity.setBookId(bookid);

        bookEntity.setAvailableForMarket(jsonObject.optBoolean("galridex:availableForMarket", true));
        bookEntity.setWebUrlId(jsonObject.optString("galridex:courseUrl", ""));

        String cover = jsonObject.optString("coverUrl", "");
        String coverUrl = ImagePicker.instance.buildCourseCoverUrl(jsonObject.getString("_id"), AppUtils2.INSTANCE.parseIntOrNull(coverVersion), cover);
        bookEntity.setThumbnailUrl(coverUrl);
        bookEntity.setTitle(jsonObject.optString("galridex:title", ""));

        // Counts default to -1 when the field is absent, which keeps a missing count apart from a
        // real 0.
        int usersCount = jsonObject.optInt("usersCount", -1);
        bookEntity.setUserCount(usersCount);

        int discussionCount = jsonObject.optInt("discussionsCount", -1);
        bookEntity.setDiscussionCount(discussionCount);
        boolean offlineOverrideFlag = jsonObject.optBoolean("offlineOverrideFlag", false);


        // Without isValid the subject is the subject-category and the validity type is "". A valid
        // course with timeRemaining is a viewing-hours course; a valid one without it is
        // date-based when validTill exists and days-based otherwise. An invalid course is marked
        // expired, and its subject shows the date, a zero time left or "Days remaining : 0".
        if (jsonObject.has("isValid")) {
            if (jsonObject.optBoolean("isValid")) {

                if (jsonObject.has("timeRemaining")) {
                    String validTill = "";
                    boolean showValidTill = false;
                    if (jsonObject.has("validTill")) {
                        showValidTill = true;

                        // validTill is epoch milliseconds, printed as dd-MM-yyyy in the device's
                        // zone.
                        validTill = formatTimestamp(jsonObject.getLong("validTill"), "dd-MM-yyyy");
                    }
                    int timeRemaining = jsonObject.getInt("timeRemaining");

                    // The server value is tried when the session has no stored value, when it is
                    // smaller than the stored one, or when offlineOverrideFlag forces it;
                    // otherwise the stored value is shown. Example: server 7200 with stored 3600
                    // shows the stored 3600 as "1h "; server 1800 with stored 3600 tries to store
                    // 1800.
                    Integer validityLimit = session.getStoredTimeRemaining(bookid);
                    if (offlineOverrideFlag || (validityLimit == null || timeRemaining < validityLimit)) {
                        // When updateTimeRemaining returns false, the entity is marked expired and
                        // shows zero time.
                        if (session.updateTimeRemaining(bookid, timeRemaining, offlineOverrideFlag)) {

                            if (showValidTill) {
                                bookEntity.setSubject(daysremaining + " : " + validTill + " | " + formatDuration(jsonObject.getInt("timeRemaining")));
                            } else {
                                bookEntity.setSubject(hoursleft + formatDuration(jsonObject.getInt("timeRemaining")));
                            }

                        } else {
                            bookEntity.setExpired(true);
                            if (showValidTill) {
                                bookEntity.setSubject(daysremaining + " : " + validTill + " | 0 " + "hrs");
                            } else {

                                bookEntity.setSubject(hoursleft + "0");
                            }


                        }
                    } else {
                        // validityLimit is non-null on this path, because a null one takes the
                        // first branch; a stored value of 0 or below shows as expired.
                        if (validityLimit > 0) {
                            if (showValidTill) {
                                bookEntity.setSubject(daysremaining + " : " + validTill + " | " + formatDuration(validityLimit));
                            } else {
                                bookEntity.setSubject(hoursleft + formatDuration(validityLimit));
                            }

                        } else {
                            bookEntity.setExpired(true);
                            if (showValidTill) {
                                bookEntity.setSubject(daysremaining + " : " + validTill + " | 0 " + "hrs");
                            } else {

                                bookEntity.setSubject(hoursleft + "0");
                            }

                        }

                    }


                    // The viewing-hours type is set whichever path ran above, including the
                    // expired ones.
                    bookEntity.setValidityType("viewingHours");
                } else {
                    if (jsonObject.has("validTill")) {
                        String validTill = formatTimestamp(jsonObject.getLong("validTill"), "dd-MM-yyyy");
                        bookEntity.setSubject(daysremaining + " " + validTill);
                        bookEntity.setValidityType("date");
                    } else {
                        bookEntity.setValidityType("days");
                    }
                }
            } else {

                // An invalid course with timeRemaining and no validTill also gets -1 stored in the
                // session. A later valid response with 3600 then goes to the stored-value branch,
                // since 3600 < -1 is false, and shows expired unless offlineOverrideFlag is set.
                bookEntity.setExpired(true);
                if (!jsonObject.has("validTill")) {
                    if (jsonObject.has("timeRemaining")) {

                        bookEntity.setSubject(hoursleft + "0");
                        session.updateTimeRemaining(jsonObject.getString("_id"), -1, false);
                    } else {
                        bookEntity.setSubject("Days remaining : 0");
                    }

                } else {
                    String validTill = formatTimestamp(jsonObject.getLong("validTill"), "dd-MM-yyyy");
                    bookEntity.setSubject(daysremaining + " " + validTill);
                    bookEntity.setValidityType("date");
                }
            }


        } else {

            bookEntity.setValidityType("");
            bookEntity.setSubject(jsonObject.optString("galridex:subject-category", ""));

        }
        bookEntity.setDisplayLanguage(jsonObject.optString("galridex:language", ""));
        bookEntity.setPublisher(jsonObject.optString("galridex:publisher", ""));
        // Downloaded courses get "remove" and all others "download"; the test is an exact id match
        // in dFilter.
        String dFlag = "download";
        if (dFilter.contains(jsonObject.getString("_id"))) {
            dFlag = "remove";
        }
        bookEntity.setDonloadStatus(dFlag);

        // A reports object overrides the progress read earlier; one without progress sets it to 0.
        if (jsonObject.has("reports")) {
            bookEntity.setCourseProgress(jsonObject.getJSONObject("reports").optInt("progress"));
        }

        return bookEntity;
    }

    /**
     * Same rules as buildLibraryEntity, with three differences: most course fields come from the
     * required "galridex:resource" object, "courses-count" is also read, and progress from "reports"
     * is not applied.
     */
    public static BookEntity buildMyCourseEntity(UserSession session, JSONObject jsonObject, List<String> dFilter) throws JSONException {
        BookEntity bookEntity = new BookEntity();
        AppUtils2.INSTANCE.getApiBaseUrl();
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();

        String daysremaining = applicationLevel.getLocalizedString(R.string.validtill, "validtill");
        String hoursleft = applicationLevel.getLocalizedString(R.string.timeleft, "timeleft");

        JSONObject tempJsonResource = null;

        String coverVersion = null;

        // The resource object is read before anything else is set, so a missing one throws with
        // nothing built.
        tempJsonResource = jsonObject.getJSONObject("galridex:resource");
        if (tempJsonResource.has("galridex:coverVersion")) {
            coverVersion = tempJsonResource.getString("galridex:coverVersion");
            coverVersion = tempJsonResource.getString("galridex:coverVersion");

        }

        String bookid = jsonObject.getString("_id");
        if (jsonObject.has("livetestcount")) {
            JSONObject liveTestCountObject = jsonObject.getJSONObject("livetestcount");
            bookEntity.setLiveTestCount(liveTestCountObject.getInt("live"));
        }
        if (jsonObject.has("liveclasscount")) {
            JSONObject liveClassCountObject = jsonObject.getJSONObject("liveclasscount");
            bookEntity.setLiveClassCount(liveClassCountObject.getInt("live"));
        }
        // Availability, certificate settings, title, type and display flags come from the resource
        // object, while counts, progress, ids, validity fields and the cover URL stay on the outer
        // object.
        String courseAvailability = tempJsonResource.optString("galridex:courseAvailability", "");
        bookEntity.setAvailableOnAndroid(courseAvailability.isEmpty() || courseAvailability.contains("all") || courseAvailability.contains("android") || courseAvailability.contains("mobile"));
        bookEntity.setAvailableForMembership(tempJsonResource.optBoolean("galridex:availableForMembership", false));

        int courseProgress = jsonObject.optInt("progress", 0);
        bookEntity.setCourseProgress(courseProgress);
        boolean certificateEnabled = tempJsonResource.optBoolean("galridex:certificate", false);
        String certificateGenType = tempJsonResource.optString("galridex:certificateGenType", "Automatic");
        if (jsonObject.has("blacklistCertificate") || !certificateEnabled) {

            bookEntity.setCertificate(false);


        } else if (certificateGenType.equalsIgnoreCase("manual") && jsonObject.has("certificateDetails")) {

            bookEntity.setCertificate(true);
        } else if (certificateGenType.equalsIgnoreCase("Automatic")) {
            bookEntity.setCertificate(true);
        } else {
            bookEntity.setCertificate(false);
        }

        bookEntity.setBookJsonObject(jsonObject.toString());


        bookEntity.setShowValidity(tempJsonResource.optBoolean("galridex:showValidity", true));
        bookEntity.setCourseType(tempJsonResource.optString("galridex:courseType", ""));
        bookEntity.setIsAllowOffLine(tempJsonResource.optBoolean("galridex:offlineUsageMobile", true));

        bookEntity.setBookId(bookid);

        bookEntity.setAvailableForMarket(tempJsonResource.optBoolean("galridex:availableForMarket", true));
        bookEntity.setWebUrlId(tempJsonResource.optString("galridex:courseUrl", ""));

        String cover = jsonObject.optString("coverUrl", "");
        String coverUrl = ImagePicker.instance.buildCourseCoverUrl(jsonObject.getString("_id"), AppUtils2.INSTANCE.parseIntOrNull(coverVersion), cover);

        bookEntity.setThumbnailUrl(coverUrl);
        bookEntity.setTitle(tempJsonResource.optString("galridex:title", ""));

        int usersCount = jsonObject.optInt("usersCount", -1);
        bookEntity.setUserCount(usersCount);

        // -1 when the object has no courses-count, like the other counts.
        int coursePackageCount = jsonObject.optInt("courses-count", -1);
        bookEntity.setCoursesCountPackage(coursePackageCount);

        int discussionCount = jsonObject.optInt("discussionsCount", -1);
        bookEntity.setDiscussionCount(discussionCount);
        boolean offlineOverrideFlag = jsonObject.optBoolean("offlineOverrideFlag", false);


        if (jsonObject.has("isValid")) {
            if (jsonObject.optBoolean("isValid")) {

                if (jsonObject.has("timeRemaining")) {
                    String validTill = "";
                    boolean showValidTill = false;
                    if (jsonObject.has("validTill")) {
                        showValidTill = true;

                        validTill = formatTimestamp(jsonObject.getLong("validTill"), "dd-MM-yyyy");
                    }
                    int timeRemaining = jsonObject.getInt("timeRemaining");

                    // Same stored-versus-server rule as buildLibraryEntity: the smaller remaining
                    // time wins unless offlineOverrideFlag forces the server value.
                    Integer validityLimit = session.getStoredTimeRemaining(bookid);
                    if (offlineOverrideFlag || (validityLimit == null || timeRemaining < validityLimit)) {
                        if (session.updateTimeRemaining(bookid, timeRemaining, offlineOverrideFlag)) {

                            if (showValidTill) {
                                bookEntity.setSubject(daysremaining + " : " + validTill + " | " + formatDuration(jsonObject.getInt("timeRemaining")));
                            } else {
                                bookEntity.setSubject(hoursleft + formatDuration(jsonObject.getInt("timeRemaining")));
                            }

                        } else {
                            bookEntity.setExpired(true);
                            if (showValidTill) {
                                bookEntity.setSubject(daysremaining + " : " + validTill + " | 0 " + "hrs");
                            } else {

                                bookEntity.setSubject(hoursleft + "0");
                            }


                        }
                    } else {
                        if (validityLimit > 0) {
                            if (showValidTill) {
                                bookEntity.setSubject(daysremaining + " : " + validTill + " | " + formatDuration(validityLimit));
                            } else {
                                bookEntity.setSubject(hoursleft + formatDuration(validityLimit));
                            }

                        } else {
                            bookEntity.setExpired(true);
                            if (showValidTill) {
                                bookEntity.setSubject(daysremaining + " : " + validTill + " | 0 " + "hrs");
                            } else {

                                bookEntity.setSubject(hoursleft + "0");
                            }

                        }

                    }


                    bookEntity.setValidityType("viewingHours");
                } else {
                    if (jsonObject.has("validTill")) {
                        String validTill = formatTimestamp(jsonObject.getLong("validTill"), "dd-MM-yyyy");
                        bookEntity.setSubject(daysremaining + " " + validTill);
                        bookEntity.setValidityType("date");
                    } else {
                        bookEntity.setValidityType("days");
                    }
                }
            } else {

                bookEntity.setExpired(true);
                if (!jsonObject.has("validTill")) {
                    if (jsonObject.has("timeRemaining")) {

                        bookEntity.setSubject(hoursleft + "0");
                        // As in buildLibraryEntity, -1 is stored for an invalid viewing-hours
                        // course.
                        session.updateTimeRemaining(jsonObject.getString("_id"), -1, false);
                    } else {
                        bookEntity.setSubject("Days remaining : 0");
                    }

                } else {
                    String validTill = formatTimestamp(jsonObject.getLong("validTill"), "dd-MM-yyyy");
                    bookEntity.setSubject(daysremaining + " " + validTill);
                    bookEntity.setValidityType("date");
                }
            }


        } else {

            bookEntity.setValidityType("");
            bookEntity.setSubject(tempJsonResource.optString("galridex:subject-category", ""));

        }

        bookEntity.setDisplayLanguage(tempJsonResource.optString("galridex:language", ""));
        bookEntity.setPublisher(tempJsonResource.optString("galridex:publisher", ""));
        String dFlag = "download";
        if (dFilter.contains(jsonObject.getString("_id"))) {
            dFlag = "remove";
        }
        bookEntity.setDonloadStatus(dFlag);


        return bookEntity;
    }


    /**
     * Reads androidOptions.landingScreen from the org settings: "mycourses" gives LIBRARY, "blog"
     * gives BLOGS, and anything else, unset included, gives STORE; matching ignores case.
     * getDefaultHomeTab and getSelectedTab forward here.
     */
    public static String getLandingScreen(Context context) {
        String goToTab = HomeTab.STORE.name();

        UserSession userSession = UserSession.getInstance(context);

        String defaultMenuTab = userSession.getOrgSubSetting("androidOptions", "landingScreen");
        if (defaultMenuTab != null && !defaultMenuTab.isEmpty()) {
            if (defaultMenuTab.equalsIgnoreCase("mycourses")) {
                goToTab = HomeTab.LIBRARY.name();
            } else if (defaultMenuTab.equalsIgnoreCase("blog")) {
                goToTab = HomeTab.BLOGS.name();
            } else {
                goToTab = HomeTab.STORE.name();
            }


        }
        return goToTab;
    }

    public static String getDefaultLibraryTab(Context context) {
        String defaultLibrary = UserSession.getInstance(context).getOrgSetting("defaultLibrary");
        if (!defaultLibrary.equalsIgnoreCase("assessments") && !defaultLibrary.equalsIgnoreCase("videos")) {
            defaultLibrary.equalsIgnoreCase("courses");
        }
        // The result is the LIBRARY tab name for every setting value; getCoachingHomeTab forwards
        // here.
        return HomeTab.LIBRARY.name();
    }

    /**
     * Copies a package's list fields into a BookEntity with productType "packages" and a blank
     * author; the package's stored object becomes the entity JSON unchanged.
     */
    public static BookEntity packageToBookEntity(PackageEntity packageEntity) {

        BookEntity bookEntity = new BookEntity();

        bookEntity.setProductType("packages");
        bookEntity.setTitle(packageEntity.getPackageTitle());
        bookEntity.setPrice(packageEntity.getPrice());
        bookEntity.setMrp(packageEntity.getMrp());
        bookEntity.setPublisher(packageEntity.getPublisher());
        bookEntity.setDescription(packageEntity.getDescription());
        bookEntity.setDiscount(packageEntity.getDiscount());
        bookEntity.setBookId(packageEntity.getPackageId());
        bookEntity.setThumbnailUrl(packageEntity.getThumbnailUrl());
        bookEntity.setAuthor("");

        bookEntity.setBookJsonObject(packageEntity.getPackageObject());
        bookEntity.setWebUrlId(packageEntity.getWebUrlId());


        return bookEntity;
    }


    /**
     * A dialog that can't be dismissed by back or outside taps, with one OK button; the dialog
     * closes on the button press, so the handler has nothing to do. A null context returns without
     * showing anything.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        if (context == null)
            return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }


    /**
     * Like parseStoreUrl, but for a store-home section object: the title comes from "label", the
     * type is passed in, and "url" is taken as a path, since no scheme or domain is removed.
     * Example: url "/store/content/courses/Math?sortBy=title" gives filter1 Math, level 1 and
     * title order ascending. Paging starts with skip -12 and loading off; a missing label or url
     * leaves a partly filled entity.
     */
    public static StoreHomeEntity parseStoreHomeItem(JSONObject jsonObject, String itemType) {
        StoreHomeEntity storeHomeEntity = new StoreHomeEntity();
        try {
            storeHomeEntity.setTitle(jsonObject.getString("label"));
            storeHomeEntity.setType(itemType);
            storeHomeEntity.setGraphyCurated(jsonObject.optBoolean("graphyCurated", true));

            String url = jsonObject.getString("url");

            HashMap<String, String> params = parseQueryParams(url);

            url = URLDecoder.decode(url, "UTF-8");

            String[] domainParts = url.split("\\?");
            // The query is cut only when one exists; the parameters were already read from the
            // undecoded URL above.
            if (domainParts.length > 1) {

                url = domainParts[0];
            }
            String path = url.replace("/store/content/", "");
            String[] tokens = path.split("/");
            JSONObject queryObj = new JSONObject();
            byte level = 0;
            // Same filter keys and level rule as parseStoreUrl.
            for (byte i = 1; i < tokens.length; i++) {

                queryObj.put("galridex:resource.galridex:filter" + i, tokens[i]);

                level = i;
            }


            String sort = "createdDate";
            String sortDir = "-1";
            StringBuilder filterLabel = new StringBuilder("");
            // Same parameter handling as parseStoreUrl, including the unfixed order of label
            // parts.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                List<String> lang = new ArrayList<>();
                if (entry.getKey().equals("lang")) {
                    JSONArray langArray = new JSONArray(lang);
                    queryObj.put("galridex:resource.galridex:language", langArray.put(entry.getValue().toString()));
                    filterLabel.append(", Lang");

                }

                List<String> author = new ArrayList<>();
                if (entry.getKey().equals("author")) {
                    JSONArray authorArray = new JSONArray(author);
                    queryObj.put("galridex:resource.galridex:authors.galridex:author", authorArray.put(entry.getValue().toString()));
                    filterLabel.append(", Author");
                }

                List<String> publisher = new ArrayList<>();
                if (entry.getKey().equals("publisher")) {
                    JSONArray publisherArray = new JSONArray(publisher);
                    queryObj.put("galridex:resource.galridex:publisher", publisherArray.put(entry.getValue().toString()));
                    filterLabel.append(", Publisher");
                }

                if (entry.getKey().equals("price")) {
                    String priceRaw = entry.getValue().toString().replaceAll("\\s+", "");
                    queryObj.put("galridex:resource.galridex:price", priceRaw);
                    filterLabel.append(", Price");
                }

                if (entry.getKey().equals("sortBy")) {
                    switch (entry.getValue().toString()) {
                        case "recommended":
                            sort = "galridex:resource.galridex:recommendLevel";
                            break;
                        case "newlyadded":
                            sort = "createdDate";
                            break;
                        case "lowprice":
                            sort = "galridex:resource.galridex:price";
                            sortDir = "1";
                            break;
                        case "highprice":
                            sort = "galridex:resource.galridex:price";
                            break;
                        case "title":
                            sort = "galridex:resource.galridex:title";
                            sortDir = "1";
                            break;

                    }
                }

            }

            if (filterLabel.length() > 0)
                filterLabel = new StringBuilder(filterLabel.substring(1));
            storeHomeEntity.setFilterLabel(filterLabel.toString());

            storeHomeEntity.setQueryData(queryObj.toString());
            storeHomeEntity.setLevel(level);
            storeHomeEntity.setSortBy(sort);
            storeHomeEntity.setSortDir(sortDir);
            storeHomeEntity.setItemList(new ArrayList<>());
            storeHomeEntity.setSkip(-12);
            storeHomeEntity.setIsLoading(false);

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return storeHomeEntity;
    }

    /**
     * Serializes the filter object with Gson and reads it back as a store-home item of type
     * "courses", so StoreFilters must serialize to fields named "label" and "url". A JSON error
     * returns an empty entity.
     */
    public static StoreHomeEntity buildCoursesFilterEntity(StoreFilters thisItem) {
        StoreHomeEntity storeHomeEntity = new StoreHomeEntity();

        Gson gson = new Gson();
        String read = gson.toJson(thisItem);
        try {

            storeHomeEntity = parseStoreHomeItem(new JSONObject(read), "courses");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storeHomeEntity;
    }

    /**
     * Builds library entities for a response page. Items whose _id appears anywhere in the cached
     * book-details string are skipped; the test is a substring search over the whole cache text.
     * Downloaded ids come from a comma list trimmed around each comma, e.g. "a, b ,c" gives [a, b,
     * c]. A JSON error stops the loop and returns the entities built so far;
     * parseContinueWatchingResponse forwards here.
     */
    public static ArrayList<BookEntity> parseBookList(JsonArray items) {
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        String userID = applicationLevel.getUserId();
        List<String> dFilter = new ArrayList<>();

        UserSession userSession = ApplicationLevel.getInstance().getPrefs();

        String bookDetailsCache = null;
        // bookDetailsCache stays null for an empty cache, which selects the unfiltered loop below.
        if (!userSession.getBookDetailsCache(userID).isEmpty()) {

            bookDetailsCache = userSession.getBookDetailsCache(userID);
        }

        if (!userSession.getDownloadedCourseIds().isEmpty()) {
            dFilter = Arrays.asList(userSession.getDownloadedCourseIds().split("\\s*,\\s*"));
        }


        ArrayList<BookEntity> bookList = new ArrayList<>();
        // Null items return an empty list, but only after the session reads above have run.
        if (items == null)
            return bookList;


        try {
            if (bookDetailsCache != null && !bookDetailsCache.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    JSONObject jsonObject = new JSONObject(items.get(i).toString());

                    if (!bookDetailsCache.contains(jsonObject.getString("_id"))) {
                        bookList.add(buildLibraryEntity(userSession, jsonObject, dFilter));

                    }

                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    JSONObject jsonObject = new JSONObject(items.get(i).toString());
                    bookList.add(buildLibraryEntity(applicationLevel.getPrefs(), jsonObject, dFilter));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookList;

    }

    public static ArrayList<BookEntity> parseBookEntities(UserSession session, JsonArray items) {
        // Country code and GST rate are read once and shared by every item; a JSON error ends the
        // loop and keeps the entities already built.
        String countryCode = session.getCountryCode();

        int cgstRate = session.getGstRate();


        ArrayList<BookEntity> bookList = new ArrayList<>();
        try {
            for (int i = 0; i < items.size(); i++) {
                JSONObject jsonObject = new JSONObject(items.get(i).toString());
                bookList.add(toBookEntity(session, jsonObject, countryCode, cgstRate));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookList;

    }

    /**
     * Builds a store or checkout entity from a course or package object. "galridex:resource" is
     * required. On a JSON error, the entity is returned with whatever was set before it.
     * bookJsonObject collects the cart fields saved as the entity's JSON.
     */
    public static BookEntity toBookEntity(UserSession session, JSONObject jsonObject, String countryCode, int cgstRate) {
        String taxLabel = session.getOrgSetting("taxLabel");
        AppUtils2.INSTANCE.getApiBaseUrl();
        BookEntity bookEntity = new BookEntity();
        // allowCourseTax takes the value of pricingIncludingTaxes, default true, and is read only
        // when the org's taxLabel is non-empty; otherwise it stays true.
        boolean allowCourseTax = true;


        boolean learnerWalletStatus = false;


        learnerWalletStatus = session.isOrgFlagSet("learnerWallet");
        String currencySymbol = session.getCurrencySymbol();

        JSONObject tempJsonResource = null;

        JSONObject bookJsonObject = new JSONObject();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        String coverUrl = "";

        try {


            tempJsonResource = jsonObject.getJSONObject("galridex:resource");


            // Package counts default to 0 here, where the library builders use -1.
            bookEntity.setCoursesCountPackage(jsonObject.optInt("courses-count", 0));
            bookEntity.setUsersCountPackage(jsonObject.optInt("usersCount", 0));
            bookEntity.setDefaultCover(jsonObject.optString("coverUrl", null));

            // Each nested course becomes a CoursePackageItem of id, title, cover version and cover
            // URL.
            JSONArray jsonArray = jsonObject.optJSONArray("courses");
            ArrayList<CoursePackageItem> items = new ArrayList<>();
            if (jsonArray != null) {
                for (byte j = 0; j < jsonArray.length(); j++) {
                    String courseId = jsonArray.optJSONObject(j).optString("_id");
                    String coverUrlCP = jsonArray.optJSONObject(j).optString("coverUrl", null);
                    String courseName = jsonArray.optJSONObject(j).optJSONObject("galridex:resource").optString("galridex:title");
                    int courseVersion = jsonArray.optJSONObject(j).optJSONObject("galridex:resource").optInt("galridex:coverVersion");


                    items.add(new CoursePackageItem(courseId, courseName, courseVersion, coverUrlCP));
                }

                bookEntity.setCoursesPackage(items);
            }
            String coverV = null;
            if (tempJsonResource.has("galridex:coverVersion")) {
                coverV = tempJsonResource.getString("galridex:coverVersion");
                coverV = tempJsonResource.getString("galridex:coverVersion");

            }
            // filter1 values are joined with commas, e.g. ["Math","Science"] gives "Math,Science";
            // the trailing comma is cut, and an empty array sets no category.
            JSONArray filter1Array = tempJsonResource.optJSONArray("galridex:filter1");
            if (filter1Array != null) {
                StringBuilder labelBuilder = new StringBuilder();
                for (byte p = 0; p < filter1Array.length(); p++) {
                    String filter = filter1Array.getString(p);
                    labelBuilder.append(filter);
                    labelBuilder.append(",");
                }

                String label = labelBuilder.toString();


                if (!label.isEmpty())

                    bookEntity.setCategory(label.substring(0, label.length() - 1));
            }


            bookEntity.setHidePackageRibbon(tempJsonResource.optBoolean("galridex:hidePackageRibbon", false));


            // Reviews are on by default. avgRating is cut to its first three characters, e.g.
            // "4.666" shows "4.6", truncated rather than rounded; without a rating object the
            // rating is "0" and the total 0.
            if (tempJsonResource.optBoolean("galridex:allowReviews", true)) {
                bookEntity.setAllowReview(true);
                int totalRating = 0;
                if (jsonObject.has("rating")) {

                    JSONObject ratingObject = jsonObject.getJSONObject("rating");
                    String avgRatingStr = ratingObject.getString("avgRating");
                    if (avgRatingStr != null && avgRatingStr.length() > 3) {
                        bookEntity.setRating(avgRatingStr.substring(0, 3));

                    } else {
                        bookEntity.setRating(avgRatingStr);

                    }

                    totalRating = ratingObject.getInt("total");
                } else {
                    bookEntity.setRating("0");
                }

                bookEntity.setTotalRatings(totalRating);
            } else {
                bookEntity.setAllowReview(false);
            }
            boolean sampleAvailable = jsonObject.optBoolean("sampleAvailable", false);
            // Sample data is kept as JSON text: the sample section ids and the resource's items
            // list, each "" when absent.
            if (sampleAvailable) {

                bookEntity.setIsSample(true);
                if (jsonObject.has("sampleSectionIds"))
                    bookEntity.setSampleSectionJsonArray(jsonObject.getJSONArray("sampleSectionIds").toString());
                else
                    bookEntity.setSampleSectionJsonArray("");

                if (tempJsonResource.has("galridex:items"))
                    bookEntity.setCourseTocItemsJsonArray(tempJsonResource.optJSONArray("galridex:items").toString());
                else
                    bookEntity.setCourseTocItemsJsonArray("");


            } else {
                bookEntity.setIsSample(false);
            }
            // Single-click checkout only for purchaseType "singlecheckout", ignoring case.
            bookEntity.setSingleClickCheckout(tempJsonResource.has("galridex:purchaseType") && tempJsonResource.getString("galridex:purchaseType").equalsIgnoreCase("singlecheckout"));
            String cover2 = jsonObject.optString("coverUrl", "");

            coverUrl = ImagePicker.instance.buildCourseCoverUrl(jsonObject.getString("_id"), AppUtils2.INSTANCE.parseIntOrNull(coverV), cover2);

            bookEntity.setThumbnailUrl(coverUrl);

            bookEntity.setWebUrlId(tempJsonResource.optString("galridex:courseUrl", ""));

            int usersCount = jsonObject.optInt("usersCount", 0);
            bookEntity.setUserCount(usersCount);
            // showLearners false hides the learner count by setting it to 0.
            if (!tempJsonResource.optBoolean("galridex:showLearners", true))
                bookEntity.setUserCount(0);
            int discussionCount = jsonObject.optInt("discussionsCount", 0);
            bookEntity.setDiscussionCount(discussionCount);

            // courseType defaults to "normal"; only "package", in any case, switches productType
            // and the cart type to package, and every other type is a course.
            bookEntity.setCourseType(tempJsonResource.optString("galridex:courseType", "normal"));

            if (tempJsonResource.optString("galridex:courseType").equalsIgnoreCase("package")) {
                bookEntity.setCoursesCountPackage(jsonObject.optInt("courses-count", 0));
                bookEntity.setProductType("package");
                bookJsonObject.put("type", "package");
            } else {
                bookEntity.setProductType("courses");
                bookJsonObject.put("type", "course");
            }
            bookEntity.setDisplayLanguage(tempJsonResource.optString("galridex:language", ""));

            bookEntity.setIsAllowOffLine(tempJsonResource.optBoolean("galridex:offlineUsageMobile", true));

            bookEntity.setHasPhysicalGoods(tempJsonResource.optBoolean("galridex:containPhysicalGoods", false));


            // validity holds the text of the type's own fields, e.g. "date,viewingHours" with date
            // D and 20 hours gives "D,20 hours", and "days,viewingHours" with 30 and 20 gives "30
            // days,20 hours". An unknown type gives "". The type itself is compared ignoring case.
            String validityType = tempJsonResource.optString("galridex:validityType", "days");

            bookEntity.setValidityType(validityType);
            if (validityType.equalsIgnoreCase("date")) {
                String validity = tempJsonResource.optString("galridex:validityDate", "");

                bookEntity.setValidity(validity);
            } else if (validityType.equalsIgnoreCase("viewingHours")) {
                String validity = tempJsonResource.optString("galridex:validityHours", "");
                bookEntity.setValidity(validity);
            } else if (validityType.equalsIgnoreCase("days")) {
                String validity = tempJsonResource.optString("galridex:validity", "");
                bookEntity.setValidity(validity);
            } else if (validityType.equalsIgnoreCase("date,viewingHours")) {
                String validityDate = tempJsonResource.optString("galridex:validityDate", "");
                String validityHours = tempJsonResource.optString("galridex:validityHours", "");
                String validity = validityDate + "," + validityHours + " hours";
                bookEntity.setValidity(validity);

            } else if (validityType.equalsIgnoreCase("days,viewingHours")) {
                String validityDate = tempJsonResource.optString("galridex:validity", "");
                String validityHours = tempJsonResource.optString("galridex:validityHours", "");
                String validity = validityDate + " days," + validityHours + " hours";
                bookEntity.setValidity(validity);

            } else {
                bookEntity.setValidity("");
            }


            bookEntity.setTitle(tempJsonResource.optString("galridex:title", ""));
            bookEntity.setPublisher(tempJsonResource.optString("galridex:publisher", ""));
            bookEntity.setDescription(tempJsonResource.optString("galridex:description", ""));
            bookEntity.setAvailableForMarket(tempJsonResource.optBoolean("galridex:availableForMarket", false));


            bookEntity.setBookId(jsonObject.getString("_id"));
            // pricingPlanAdded starts true and is turned false only when a productVariants array
            // is present but empty.
            bookEntity.setPricingPlanAdded(true);

            // A course GST rate of 0 or less falls back to the org rate passed in.
            int gstRate = tempJsonResource.optInt("galridex:gstRate", 0);

            if (gstRate <= 0)
                gstRate = cgstRate;


            if (!taxLabel.isEmpty()) {
                allowCourseTax = tempJsonResource.optBoolean("galridex:pricingIncludingTaxes", true);
            }

            // Country pricing applies only when a country code is known and the resource has a
            // countryPricing map. A map without this country marks the item unavailable on Android
            // and sets no price, discount or cart price fields.
            if (countryCode != null && tempJsonResource.has("galridex:countryPricing")) {

                if (tempJsonResource.getJSONObject("galridex:countryPricing").has(countryCode)) {
                    JSONObject countryPricingObject = tempJsonResource.getJSONObject("galridex:countryPricing").getJSONObject(countryCode);
                    String walletDiscount, walletDiscountPercent;


                    if (!taxLabel.isEmpty()) {
                        allowCourseTax = countryPricingObject.optBoolean("pricingIncludingTaxes", true);
                    }


                    // Cashback values come from the country entry when it has courseCredits, and
                    // from the org wallet settings otherwise.
                    if (countryPricingObject.has("galridex:courseCredits")) {
                        walletDiscount = countryPricingObject.optString("galridex:courseCredits", "");
                        walletDiscountPercent = countryPricingObject.optString("galridex:courseCreditsPercent", "");
                    } else {
                        walletDiscount = session.getOrgSubSetting("walletSettings", "courseCredits");
                        walletDiscountPercent = session.getOrgSubSetting("walletSettings", "courseCreditsPercent");
                    }


                    bookEntity.setProductVariant(false);
                    if (countryPricingObject.has("galridex:productVariants")) {
                        if (countryPricingObject.optJSONArray("galridex:productVariants").length() == 0) {
                            bookEntity.setPricingPlanAdded(false);
                        }

                        // productVariant is true unless there is exactly one variant with exactly
                        // one validity option, e.g. one variant with 3 options gives true.
                        // Subscription is allowed as soon as any variant has a pricing plan.
                        ArrayList<ProductVariant> productVariants = parseProductVariants(countryPricingObject.optJSONArray("galridex:productVariants"), gstRate, allowCourseTax, learnerWalletStatus, walletDiscount, walletDiscountPercent, currencySymbol);
                        bookEntity.setProductVariant(!(productVariants.size() == 1 && productVariants.get(0).getValidityVariants().size() == 1));
                        bookEntity.setProductVariants(productVariants);
                        for (ProductVariant productVariant : productVariants) {
                            if (productVariant.isHasPricingPlan2()) {
                                bookEntity.setAllowSubscription(true);
                                break;
                            }
                        }


                    } else {
                        bookEntity.setProductVariant(false);
                        bookEntity.setAllowSubscription(false);
                    }
                    // Android availability also holds when the resource is marked
                    // availableForPrivate.
                    bookEntity.setAvailableOnAndroid(countryPricingObject.optBoolean("galridex:availableForAndroid", false) || tempJsonResource.optBoolean("galridex:availableForPrivate", false));
                    bookEntity.setAvailableForMembership(countryPricingObject.optBoolean("galridex:availableForMembership", false));


                    bookEntity.setPrice(countryPricingObject.optString("galridex:price", "0"));
                    bookEntity.setMrp(countryPricingObject.optString("galridex:mrp", "0"));
                    // Discount is 100 - price*100/mrp, e.g. price 400 and mrp 500 give "20.00"; an
                    // mrp of 0 or a missing price or mrp leaves it 0.
                    double discountObj = 0;
                    if (countryPricingObject.has("galridex:price") && countryPricingObject.has("galridex:mrp") && countryPricingObject.optDouble("galridex:mrp", 0) != 0) {
                        try {
                            discountObj = 100 - (((countryPricingObject.getDouble("galridex:price")) * 100) / (countryPricingObject.getDouble("galridex:mrp")));
                        } catch (ArithmeticException e) {
                            System.out.println("Division by zero not Possible!");
                        }

                    }
                    bookEntity.setDiscount(decimalFormat.format(discountObj));

                    // When allowCourseTax is false and both GST and price are positive,
                    // priceWithoutTax is price*100/(gst+100), e.g. 118 at 18 gives "100.00".
                    if (!allowCourseTax && gstRate > 0 && countryPricingObject.getDouble("galridex:price") > 0) {
                        bookEntity.setPriceWithoutTax(decimalFormat.format((countryPricingObject.getDouble("galridex:price") * 100) / (gstRate + 100)));
                    }
                    bookEntity.setCourseCreditLabel("");

                    // The cashback label needs a positive price, the learner wallet flag, and
                    // neither wallet value set to exactly "0". With a percentage, that share of
                    // the price is compared with the fixed amount: amount 50 against 10% of 1000,
                    // which is 100, shows the fixed amount, while at 2% the share is 20 and the
                    // percentage text is shown. A percentage with no fixed amount leaves the label
                    // "".
                    if (countryPricingObject.optDouble("galridex:price", 0) > 0 && learnerWalletStatus
                            && (walletDiscount.isEmpty() || !walletDiscount.equals("0"))
                            && (walletDiscountPercent.isEmpty() || !walletDiscountPercent.equals("0"))) {

                        double courseCreditPercent = 0;

                        if (!walletDiscountPercent.isEmpty()) {


                            courseCreditPercent = Double.parseDouble(walletDiscountPercent);
                            double courseCreditValue = (courseCreditPercent * countryPricingObject.getDouble("galridex:price")) * (double) 0.01;
                            if (!walletDiscount.isEmpty()) {
                                String label = (Double.parseDouble(walletDiscount) < courseCreditValue) ? (walletDiscount + " " + currencySymbol + " as Cashback") : (walletDiscountPercent + "% CASHBACK Against Payments made for this course.");

                                bookEntity.setCourseCreditLabel(label);
                            }

                        } else if (!walletDiscount.isEmpty()) {
                            String label = (walletDiscount + " " + currencySymbol + " as Cashback");
                            bookEntity.setCourseCreditLabel(label);

                        }
                    }


                    // The cart JSON gets numeric price and mrp, 0 when absent, and the discount
                    // formatted like "20.00".
                    bookJsonObject.put("price", countryPricingObject.optDouble("galridex:price", 0));
                    bookJsonObject.put("mrp", countryPricingObject.optDouble("galridex:mrp", 0));
                    bookJsonObject.put("discount", decimalFormat.format(discountObj));

                } else {
                    bookEntity.setAvailableOnAndroid(false);
                }
            } else {
                // Without country pricing the same steps read from the resource object itself.
                String walletDiscount, walletDiscountPercent;

                if (tempJsonResource.has("galridex:courseCredits")) {
                    walletDiscount = tempJsonResource.optString("galridex:courseCredits", "");
                    walletDiscountPercent = tempJsonResource.optString("galridex:courseCreditsPercent", "");
                } else {
                    walletDiscount = session.getOrgSubSetting("walletSettings", "courseCredits");
                    walletDiscountPercent = session.getOrgSubSetting("walletSettings", "courseCreditsPercent");
                }


                if (tempJsonResource.has("galridex:productVariants")) {

                    if (tempJsonResource.optJSONArray("galridex:productVariants").length() == 0) {
                        bookEntity.setPricingPlanAdded(false);
                    }

                    ArrayList<ProductVariant> productVariants = parseProductVariants(tempJsonResource.optJSONArray("galridex:productVariants"), gstRate, allowCourseTax, learnerWalletStatus, walletDiscount, walletDiscountPercent, currencySymbol);
                    bookEntity.setProductVariant(!(productVariants.size() == 1 && productVariants.get(0).getValidityVariants().size() == 1));
                    bookEntity.setProductVariants(productVariants);
                    for (ProductVariant productVariant : productVariants) {
                        if (productVariant.isHasPricingPlan2()) {
                            bookEntity.setAllowSubscription(true);
                            break;
                        }
                    }


                } else {
                    bookEntity.setProductVariant(false);
                    bookEntity.setAllowSubscription(false);
                }

                bookEntity.setAvailableOnAndroid(tempJsonResource.optBoolean("galridex:availableForAndroid", false) || tempJsonResource.optBoolean("galridex:availableForPrivate", false));
                bookEntity.setAvailableForMembership(tempJsonResource.optBoolean("galridex:availableForMembership", false));


                bookEntity.setPrice(tempJsonResource.optString("galridex:price", "0"));
                bookEntity.setMrp(tempJsonResource.optString("galridex:mrp", "0"));
                double discountObj = 0;
                if (tempJsonResource.has("galridex:price") && tempJsonResource.has("galridex:mrp") && tempJsonResource.optDouble("galridex:mrp", 0) != 0) {
                    try {
                        discountObj = 100 - (((tempJsonResource.getDouble("galridex:price")) * 100) / (tempJsonResource.getDouble("galridex:mrp")));
                    } catch (ArithmeticException e) {
                        System.out.println("Division by zero not Possible!");
                    }

                }
                bookEntity.setDiscount(decimalFormat.format(discountObj));
                if (!allowCourseTax && gstRate > 0 && tempJsonResource.getDouble("galridex:price") > 0) {
                    bookEntity.setPriceWithoutTax(decimalFormat.format((tempJsonResource.getDouble("galridex:price") * 100) / (gstRate + 100)));
                }
                bookEntity.setCourseCreditLabel("");

                if (tempJsonResource.optDouble("galridex:price", 0) > 0 && learnerWalletStatus
                        && (walletDiscount.isEmpty() || !walletDiscount.equals("0"))
                        && (walletDiscountPercent.isEmpty() || !walletDiscountPercent.equals("0"))) {

                    double courseCreditPercent = 0;

                    if (!walletDiscountPercent.isEmpty()) {


                        courseCreditPercent = Double.parseDouble(walletDiscountPercent);
                        double courseCreditValue = (courseCreditPercent * tempJsonResource.getDouble("galridex:price")) * (double) 0.01;
                        if (!walletDiscount.isEmpty()) {
                            String label = (Double.parseDouble(walletDiscount) < courseCreditValue) ? (walletDiscount + " " + currencySymbol + " as Cashback") : (walletDiscountPercent + "% CASHBACK Against Payments made for this course.");

                            bookEntity.setCourseCreditLabel(label);

                        }

                    } else if (!walletDiscount.isEmpty()) {
                        String label = (walletDiscount + " " + currencySymbol + " as Cashback");
                        bookEntity.setCourseCreditLabel(label);

                    }
                }


                bookJsonObject.put("price", tempJsonResource.optDouble("galridex:price", 0));
                bookJsonObject.put("mrp", tempJsonResource.optDouble("galridex:mrp", 0));
                // Here the cart discount is written unformatted, e.g. "20.0", where the country
                // branch writes "20.00".
                bookJsonObject.put("discount", discountObj + "");

            }
            bookEntity.setAuthor("");


            // title is required here: a resource without galridex:title throws, and the entity
            // then keeps no cart JSON.
            bookJsonObject.put("id", jsonObject.getString("_id"));
            bookJsonObject.put("title", tempJsonResource.getString("galridex:title"));
            bookJsonObject.put("quantity", "1");
            bookJsonObject.put("pubId", tempJsonResource.optString("galridex:pubId", ""));
            bookJsonObject.put("pubProductId", tempJsonResource.optString("galridex:pubProductId", ""));
            bookEntity.setBookJsonObject(bookJsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return bookEntity;
    }

    /**
     * Turns each product variant into a ProductVariant with its validity options. Per option, the
     * discount, cashback label and tax-free price follow the same formulas as toBookEntity, with
     * the label text in lower case. An option with a "type" is a pricing plan: it reads trial and
     * setup fee and, for RECURRING, an interval (default 1) and a required period. id,
     * productType, validityVariants, mrp, price and label are required, and a missing one throws
     * to the caller.
     */
    private static ArrayList<ProductVariant> parseProductVariants(JSONArray productVariantsArray, int gstRate, boolean allowCourseTax, boolean learnerWalletStatus, String walletDiscount, String walletDiscountPercent, String currencySymbol) throws JSONException {
        JSONArray validityVariantArray;

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        ArrayList<ProductVariant> variants = new ArrayList<>();
        boolean hasPricingPlan = false;
        for (byte i = 0; i < productVariantsArray.length(); i++) {
            // Reset for each variant, so hasPricingPlan2 reflects only that variant's own options.
            hasPricingPlan = false;
            ProductVariant variant = new ProductVariant();

            JSONObject jsonObject = productVariantsArray.getJSONObject(i);
            variant.setId(jsonObject.getString("id"));
            variant.setProductType(jsonObject.getString("productType"));
            validityVariantArray = jsonObject.getJSONArray("validityVariants");
            ArrayList<ValidityVariant> validityVariants = new ArrayList<>();
            for (byte j = 0; j < validityVariantArray.length(); j++) {
                JSONObject jsonObject1 = validityVariantArray.getJSONObject(j);
                ValidityVariant validityVariant = new ValidityVariant();
                validityVariant.setId(jsonObject1.getString("id"));
                validityVariant.setMrp(jsonObject1.getString("mrp"));
                validityVariant.setPrice(jsonObject1.getString("price"));
                double discountObj = 0;
                if (jsonObject1.has("price") && jsonObject1.has("mrp") && jsonObject1.optDouble("mrp", 0) != 0) {
                    try {
                        discountObj = 100 - (((jsonObject1.getDouble("price")) * 100) / (jsonObject1.getDouble("mrp")));
                    } catch (ArithmeticException e) {
                        System.out.println("Division by zero not Possible!");
                    }

                }
                validityVariant.setDiscount(decimalFormat.format(discountObj));
                validityVariant.setCourseCreditLabel("");
                if (jsonObject1.optDouble("price", 0) > 0 && learnerWalletStatus
                        && (walletDiscount.isEmpty() || !walletDiscount.equals("0"))
                        && (walletDiscountPercent.isEmpty() || !walletDiscountPercent.equals("0"))) {

                    double courseCreditPercent = 0;

                    if (!walletDiscountPercent.isEmpty()) {


                        courseCreditPercent = Double.parseDouble(walletDiscountPercent);
                        double courseCreditValue = (courseCreditPercent * jsonObject1.getDouble("price")) * (double) 0.01;
                        if (!walletDiscount.isEmpty()) {
                            String label = (Double.parseDouble(walletDiscount) < courseCreditValue) ? (walletDiscount + " " + currencySymbol + " as cashback") : (walletDiscountPercent + "% cashback against payments made for this course.");

                            validityVariant.setCourseCreditLabel(label);

                        }

                    } else if (!walletDiscount.isEmpty()) {
                        String label = (walletDiscount + " " + currencySymbol + " as cashback");
                        validityVariant.setCourseCreditLabel(label);

                    }
                }

                if (!allowCourseTax && gstRate > 0 && jsonObject1.getDouble("price") > 0)
                    validityVariant.setPriceWithoutTax(decimalFormat.format(((jsonObject1.getDouble("price") * 100) / (gstRate + 100))));

                validityVariant.setLabel(jsonObject1.getString("label"));
                validityVariant.setValidityDays(jsonObject1.optInt("validity", 0));
                validityVariant.setValidityHours(jsonObject1.optInt("validityHours", 0));
                // validityType defaults to "none", and the day and hour counts to 0.
                validityVariant.setValidityType(jsonObject1.optString("validityType", "none"));

                if (jsonObject1.has("type")) {
                    validityVariant.setPricingPlanType(jsonObject1.getString("type"));
                    validityVariant.setFreeTrial(jsonObject1.optBoolean("freeTrial", false));
                    validityVariant.setTrialDays(jsonObject1.optInt("trialDays", 0));
                    validityVariant.setSetupFee(jsonObject1.optString("setupFee", "0"));
                    if (jsonObject1.getString("type").equals("RECURRING")) {
                        validityVariant.setRecurInterval(jsonObject1.optInt("recurInterval", 1));
                        validityVariant.setRecurPeriod(jsonObject1.getString("recurPeriod"));
                    }
                    hasPricingPlan = true;

                } else {
                    validityVariant.setPricingPlanType("");
                }
                validityVariants.add(validityVariant);

            }

            variant.setValidityVariants(validityVariants);
            variant.setHasPricingPlan2(hasPricingPlan);
            variants.add(variant);
        }
        return variants;
    }

    /**
     * Merges an array of one-key objects into one object keyed the same way, e.g.
     * [{"a":[1]},{"b":[2]}] gives {"a":[1],"b":[2]}. Only the first key each element yields is
     * used, its value must be an array, and an element with no keys throws NoSuchElementException.
     * A repeated key keeps the later array.
     */
    public static JSONObject toKeyedObject(JSONArray jsonFields) throws JSONException {
        JSONObject formFieldObject = new JSONObject();

        for (int i = 0; i < jsonFields.length(); i++) {

            String key = jsonFields.getJSONObject(i).keys().next();

            formFieldObject.put(key, jsonFields.getJSONObject(i).getJSONArray(key.trim()));

        }

        return formFieldObject;
    }

    /**
     * Builds a store entity for one item type: eBooks, packages, assessments, videos or courses.
     * The type picks the thumbnail, the URL fields and the cart "type". Any other type gets only
     * the common fields. "galridex:resource" and "_id" are required.
     */
    public static BookEntity parseStoreItem(JSONObject jsonObject, String itemType, String countryCode) {
        BookEntity bookEntity = new BookEntity();

        JSONObject tempJsonResource = null;

        JSONObject bookJsonObject = new JSONObject();
        AppUtils2 utility = AppUtils2.INSTANCE;
        utility.getApiBaseUrl();
        String coverVersion = null;
        String coverUrl = "";

        try {
            tempJsonResource = jsonObject.getJSONObject("galridex:resource");
            // With a cover version the thumbnail URLs below end in "?v=<version>", so each version
            // gives a different URL; without one the suffix is empty.
            if (tempJsonResource.has("galridex:coverVersion")) {
                coverVersion = tempJsonResource.getString("galridex:coverVersion");
                coverUrl = "?v=" + coverVersion;
            }

            bookEntity.setProductType(itemType);


            // These type checks ignore case; the cart-type switch further down matches exact case.
            if (itemType.equalsIgnoreCase("eBooks")) {
                bookEntity.setThumbnailUrl("https://media.example/readerapi/books/" + tempJsonResource.getString("id") + coverUrl);
                bookEntity.setBookIdExist(tempJsonResource.getString("id"));
                // The language code becomes its display name in the device locale, e.g. "en" gives
                // "English" on an English device.
                bookEntity.setDisplayLanguage(new Locale(tempJsonResource.optString("galridex:language"), "").getDisplayLanguage());
                bookEntity.setBookType(tempJsonResource.optString("galridex:format", ""));
                bookEntity.setWebUrlId(tempJsonResource.optString("galridex:bookUrl", ""));

                bookEntity.setIsSample(jsonObject.optBoolean("sampleAvailable", false));

                // downloadSize is divided by 1024000 and shown with one decimal, e.g. 5120000
                // gives "5.0MB".
                if (tempJsonResource.has("galridex:downloadSize")) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    bookEntity.setSizeInMb(decimalFormat.format(tempJsonResource.getDouble("galridex:downloadSize") / 1024000.0) + "MB");
                }
            } else if (itemType.equalsIgnoreCase("packages")) {
                bookEntity.setThumbnailUrl("https://media.example/readerapi/packages/" + jsonObject.getString("_id") + coverUrl);
                bookEntity.setBookId("");
                bookEntity.setUserCount(jsonObject.optInt("usersCount", -1));
                bookEntity.setWebUrlId(tempJsonResource.optString("galridex:packageUrl", ""));
            } else if (itemType.equalsIgnoreCase("assessments")) {
                bookEntity.setThumbnailUrl("https://media.example/readerapi/assessments/" + jsonObject.getString("_id") + coverUrl);
                bookEntity.setBookId("");
                bookEntity.setWebUrlId(tempJsonResource.optString("galridex:assessmentUrl", ""));
                // totalQuestions is required for assessments; without it the JSON catch returns a
                // partly filled entity.
                bookEntity.setTotalQuestionCount(tempJsonResource.getString("galridex:totalQuestions"));
            } else if (itemType.equalsIgnoreCase("videos")) {
                bookEntity.setBookType(tempJsonResource.optString("galridex:type", ""));
                bookEntity.setWebUrlId(tempJsonResource.optString("galridex:videoUrl", ""));
                // A video link's thumbnail takes precedence over an uploaded one; with neither, no
                // thumbnail or video URL is set.
                if (tempJsonResource.has("galridex:youtubeLink")) {
                    bookEntity.setThumbnailUrl(getYoutubeThumbnail(tempJsonResource.getString("galridex:youtubeLink")));
                    bookEntity.setVideoUrl(tempJsonResource.optString("galridex:youtubeLink"));
                } else if (tempJsonResource.has("galridex:uploadVideoThumb")) {
                    bookEntity.setThumbnailUrl("https://media.example/readerapi/videos/" + jsonObject.getString("_id") + coverUrl);
                    bookEntity.setVideoUrl("https://media.example/readerapi/v1/videos/" + jsonObject.getString("_id") + "/index.m3u8");
                }

                bookEntity.setSubject(tempJsonResource.optString("galridex:subject-category", ""));

                bookEntity.setVideoDuration(tempJsonResource.optInt("galridex:duration", 0));

                bookEntity.setDisplayLanguage(tempJsonResource.optString("galridex:language", ""));
            } else if (itemType.equalsIgnoreCase("courses")) {
                String courseIId = jsonObject.getString("_id");
                String coverV = jsonObject.optString("coverUrl", "");
                // Courses build their cover through ImagePicker with the cover version passed
                // through parseIntOrNull and the raw coverUrl field.
                coverUrl = ImagePicker.instance.buildCourseCoverUrl(courseIId, utility.parseIntOrNull(coverVersion), coverV);

                bookEntity.setThumbnailUrl(coverUrl);
                bookEntity.setWebUrlId(tempJsonResource.optString("galridex:courseUrl", ""));
                int usersCount = jsonObject.optInt("usersCount", -1);
                bookEntity.setUserCount(usersCount);
                int discussionCount = jsonObject.optInt("discussionsCount", -1);
                bookEntity.setDiscussionCount(discussionCount);
                bookEntity.setCourseType(jsonObject.optString("galridex:courseType", "normal"));
                bookEntity.setDisplayLanguage(tempJsonResource.optString("galridex:language", ""));
                bookEntity.setAvailableForMarket(tempJsonResource.optBoolean("galridex:availableForMarket", true));
                bookEntity.setHasPhysicalGoods(tempJsonResource.optBoolean("galridex:containPhysicalGoods", false));
                String validityType = tempJsonResource.optString("galridex:validityType", "days");

                bookEntity.setValidityType(validityType);
                // Courses keep validity text only for date and viewingHours types; every other
                // type, days included, gets "".
                if (validityType.equalsIgnoreCase("date")) {
                    String validity = tempJsonResource.optString("galridex:validityDate", "");

                    bookEntity.setValidity(validity);
                } else if (validityType.equalsIgnoreCase("viewingHours")) {
                    String validity = tempJsonResource.optString("galridex:validityHours", "");
                    bookEntity.setValidity(validity);
                } else {
                    bookEntity.setValidity("");
                }

            }

            bookEntity.setTitle(tempJsonResource.optString("galridex:title", ""));
            bookEntity.setPublisher(tempJsonResource.optString("galridex:publisher", ""));
            bookEntity.setDescription(tempJsonResource.optString("galridex:description", ""));


            // bookId is set to _id for every type, replacing the "" set above for packages and
            // assessments.
            bookEntity.setBookId(jsonObject.getString("_id"));

            StringBuilder author = new StringBuilder("");
            if (itemType.equalsIgnoreCase("eBooks") || itemType.equalsIgnoreCase("assessments")) {
                if (tempJsonResource.getJSONObject("galridex:authors").has("galridex:author")) {
                    JSONArray authorArray;
                    // The author may be a single string or an array; both are joined with commas,
                    // e.g. ["A","B"] gives "A,B". eBooks and assessments need "galridex:authors" to
                    // exist.
                    if (tempJsonResource.getJSONObject("galridex:authors").get("galridex:author") instanceof JSONArray) {
                        authorArray = tempJsonResource.getJSONObject("galridex:authors").getJSONArray("galridex:author");

                    } else {
                        authorArray = new JSONArray();
                        authorArray.put(tempJsonResource.getJSONObject("galridex:authors").getString("galridex:author"));

                    }
                    for (byte p = 0; p < authorArray.length(); p++) {
                        author.append(",");
                        author.append(authorArray.getString(p));
                    }
                    author = new StringBuilder(author.substring(1));
                }
            }

            bookEntity.setAuthor(author.toString());


            // Pricing follows the same country rule as toBookEntity, but the discount is stored
            // unformatted, e.g. price 400 and mrp 500 give "20.0".
            double discountObj = 0;

            if (countryCode != null && tempJsonResource.has("galridex:countryPricing")) {

                if (tempJsonResource.getJSONObject("galridex:countryPricing").has(countryCode)) {
                    JSONObject countryPricingObject = tempJsonResource.getJSONObject("galridex:countryPricing").getJSONObject(countryCode);

                    bookEntity.setAvailableOnAndroid(countryPricingObject.optBoolean("galridex:availableForAndroid", false) || tempJsonResource.optBoolean("galridex:availableForPrivate", false));
                    bookEntity.setAvailableForMembership(countryPricingObject.optBoolean("galridex:availableForMembership", false));


                    bookEntity.setPrice(countryPricingObject.optString("galridex:price", "0"));
                    bookEntity.setMrp(countryPricingObject.optString("galridex:mrp", "0"));
                    if (countryPricingObject.has("galridex:price") && countryPricingObject.has("galridex:mrp") && countryPricingObject.optDouble("galridex:mrp", 0) != 0) {
                        try {
                            discountObj = 100 - (((Double.parseDouble(countryPricingObject.getString("galridex:price"))) * 100) / (Double.parseDouble(countryPricingObject.getString("galridex:mrp"))));
                        } catch (ArithmeticException e) {
                            System.out.println("Division by zero not Possible!");
                        }

                    }
                    bookEntity.setDiscount(discountObj + "");

                    // Price and mrp must be present as numeric text; a missing one throws
                    // JSONException, and the entity keeps no cart JSON.
                    bookJsonObject.put("price", Double.parseDouble(countryPricingObject.getString("galridex:price")));
                    bookJsonObject.put("mrp", Double.parseDouble(countryPricingObject.getString("galridex:mrp")));
                    bookJsonObject.put("discount", discountObj + "");

                } else {
                    bookEntity.setAvailableOnAndroid(false);

                }
            } else {


                bookEntity.setAvailableOnAndroid(tempJsonResource.optBoolean("galridex:availableForAndroid", false) || tempJsonResource.optBoolean("galridex:availableForPrivate", false));

                bookEntity.setAvailableForMembership(tempJsonResource.optBoolean("galridex:availableForMembership", false));

                bookEntity.setPrice(tempJsonResource.optString("galridex:price", "0"));
                bookEntity.setMrp(tempJsonResource.optString("galridex:mrp", "0"));
                if (tempJsonResource.has("galridex:price") && tempJsonResource.has("galridex:mrp") && tempJsonResource.optDouble("galridex:mrp", 0) != 0) {
                    try {
                        discountObj = 100 - (((Double.parseDouble(tempJsonResource.getString("galridex:price"))) * 100) / (Double.parseDouble(tempJsonResource.getString("galridex:mrp"))));
                    } catch (ArithmeticException e) {
                        System.out.println("Division by zero not Possible!");
                    }

                }
                bookEntity.setDiscount(discountObj + "");
                bookJsonObject.put("price", Double.parseDouble(tempJsonResource.getString("galridex:price")));

                bookJsonObject.put("mrp", Double.parseDouble(tempJsonResource.getString("galridex:mrp")));
                bookJsonObject.put("discount", discountObj + "");

            }

            // Cart types are set only for these exact-case names.
            switch (itemType) {
                case "eBooks":
                    bookJsonObject.put("type", "book");
                    bookJsonObject.put("eid", tempJsonResource.optString("id", ""));
                    break;
                case "assessments":
                    bookJsonObject.put("type", "assessment");
                    break;
                case "videos":
                    bookJsonObject.put("type", "video");
                    break;
                case "courses":
                    bookJsonObject.put("type", "course");
                    break;
                case "packages":
                    bookJsonObject.put("type", "package");
                    break;
            }

            // Video items get only a cart type, with no id, title or quantity.
            if (!itemType.equals("videos")) {
                bookJsonObject.put("id", jsonObject.getString("_id"));
                bookJsonObject.put("title", tempJsonResource.getString("galridex:title"));
                bookJsonObject.put("quantity", "1");
                bookJsonObject.put("pubId", tempJsonResource.optString("galridex:pubId", ""));
                bookJsonObject.put("pubProductId", tempJsonResource.optString("galridex:pubProductId", ""));

            }
            bookEntity.setBookJsonObject(bookJsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookEntity;
    }


    /**
     * Joins five random letters, the current time in milliseconds and the process-wide counter,
     * which gives 0, 1, 2 on successive calls. Two calls in the same millisecond still differ in
     * the counter; generateOrderId and getUniqueId forward here.
     */
    public static String generateUniqueId() {
        Calendar calendarSingleton = Calendar.getInstance();
        String id =
                RandomStringUtils.randomAlphabetic(5) +
                        calendarSingleton.getTimeInMillis() +
                        String.valueOf(idCounter.getAndIncrement());
        return id;
    }


    /**
     * Returns the id stored in the session; only when none is stored is one generated and saved,
     * so later calls get the same id even when it came from a random UUID. Any exception gives ""
     * and nothing is stored.
     */
    public static String getDeviceId(Context ctx) {
        UserSession userSession = UserSession.getInstance(ctx);
        try {
            String deviceId = userSession.getDeviceId();

            if (deviceId != null && deviceId.length() > 0) {
                return deviceId;
            } else {
                final String id = generateDeviceId(ctx);
                userSession.setDeviceId(id);
                return id;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the DRM-based id with the prefix "v2-" when the packageName string resource contains
     * the marker checked here and that id is non-empty. Otherwise it is "v1-" followed by
     * ANDROID_ID, or by a random UUID when ANDROID_ID is null or empty.
     */
    private static String generateDeviceId(Context ctx) {
        if (ctx.getResources().getString(R.string.packageName).contains("exampleacademy")) {
            final String drmDeviceId = getDrmDeviceId();
            if (drmDeviceId != null && !drmDeviceId.isEmpty()) {
                return "v2-" + drmDeviceId;
            }
        }

        final String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "v1-" + (androidId == null || androidId.isEmpty() ? UUID.randomUUID().toString() : androidId);
    }

    /**
     * Creates a MediaDrm object for the scheme WIDEVINE_UUID names and reads its device-unique-id
     * property as Base64; with the DEFAULT flag the encoded text ends in a newline. Any failure,
     * such as the scheme not being supported, gives "". The object is closed from Android P on and
     * released before it, on every path.
     */
    public static String getDrmDeviceId() {
        final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
        MediaDrm wvDrm = null;
        try {
            wvDrm = new MediaDrm(WIDEVINE_UUID);
            final byte[] wideVineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            return Base64.encodeToString(wideVineId, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        } finally {
            if (null != wvDrm) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    wvDrm.close();
                } else {
                    wvDrm.release();
                }
            }
        }
    }

    /**
     * Posts the token with platform "ANDROID" to fcm/token; a null or empty token sends nothing,
     * and I/O or state errors are printed and dropped.
     */
    public static void registerFcmToken(String fcmToken) {
        if (fcmToken == null || fcmToken.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", fcmToken);
        params.put("platform", "ANDROID");
        try {
            ApiClient.post("fcm/token", params);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a discussion post with its comments. Dates come from createdDate.$date, read in UTC
     * and turned into relative text by timeAgo. Only the first image of the post or of a comment
     * is used, and post and comment HTML pass through linkifyHashtags. A missing required post
     * field such as _id, ownerId, owner-info or post-html-text throws to the caller.
     */
    public static DiscussionEntity parseDiscussion(JSONObject jsonObject) throws JSONException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        ArrayList<CommentsEntity> comments;
        DiscussionEntity d;
        d = new DiscussionEntity();


        CommentsEntity commentsEntity;
        JSONArray commentArray;
        if (jsonObject.has("images")) {
            JSONArray imageArray = jsonObject.getJSONArray("images");
            // An images array that is present but empty throws here.
            JSONObject imgObject = imageArray.getJSONObject(0);
            d.setImgHeight(imgObject.getInt("height"));
            d.setImgWidth(imgObject.getInt("width"));
            d.setImgUrl("https://media.example/readerapi/activities/" + jsonObject.getString("_id") + "/images/" + imgObject.getString("name"));
        }
        d.setFeedId(jsonObject.getString("_id"));

        if (jsonObject.has("courseId")) {
            d.setCourseId(jsonObject.getString("courseId"));

        }
        d.setPinned(jsonObject.optBoolean("isPinned", false));
        String postHtml = jsonObject.getString("post-html-text");

        d.setPostHtml(linkifyHashtags(postHtml));
        d.setOwnerId(jsonObject.getString("ownerId"));
        d.setCourseItemTitle(jsonObject.optString("courseItemTitle", ""));


        d.setProfileImageUrl("https://media.example/readerapi/profile/" + jsonObject.getString("ownerId") + "/thumb");
        d.setName(jsonObject.getJSONObject("owner-info").optString("fname", "User"));
        // Anyone whose role is not "student", in any case, counts as admin; a missing role counts
        // as student.
        d.setIsAdmin(!jsonObject.getJSONObject("owner-info").optString("role", "student").equalsIgnoreCase("student"));

        d.setCreatedDate(timeAgo(jsonObject.getJSONObject("createdDate").getString("$date"), sdf));
        comments = new ArrayList<>();
        if (jsonObject.has("comments")) {
            commentArray = jsonObject.getJSONArray("comments");
            for (int j = 0; j < commentArray.length(); j++) {
                commentsEntity = new CommentsEntity();
                JSONObject jsonObjectTemp = commentArray.getJSONObject(j);
                // Missing comment owner info falls back to "User" and non-admin instead of failing
                // the whole post.
                try {
                    commentsEntity.setName(jsonObjectTemp.getJSONObject("comment-owner-info").optString("fname", "User"));
                    commentsEntity.setIsAdmin(!jsonObjectTemp.getJSONObject("comment-owner-info").optString("role", "student").equalsIgnoreCase("student"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    commentsEntity.setName("User");
                    commentsEntity.setIsAdmin(false);

                }
                commentsEntity.setCommentId(jsonObjectTemp.getString("_id"));
                if (jsonObjectTemp.has("images")) {
                    JSONArray imageArrayComment = jsonObjectTemp.getJSONArray("images");
                    JSONObject imgObjectComment = imageArrayComment.getJSONObject(0);
                    commentsEntity.setImgHeight(imgObjectComment.getInt("height"));
                    commentsEntity.setImgWidth(imgObjectComment.getInt("width"));
                    commentsEntity.setImgUrl("https://media.example/readerapi/activities/" + jsonObject.getString("_id") + "/comments/" + jsonObjectTemp.getString("_id") + "/images/" + imgObjectComment.getString("name"));

                }


                commentsEntity.setCommentHtml(linkifyHashtags(jsonObjectTemp.getString("comment-html-text")));

                commentsEntity.setTime(timeAgo(jsonObjectTemp.getJSONObject("createdDate").getString("$date"), sdf));
                commentsEntity.setUserId(jsonObjectTemp.getString("userId"));
                commentsEntity.setProfileUrl("https://media.example/readerapi/profile/" + jsonObjectTemp.getString("userId") + "/pic?userId=" + jsonObjectTemp.getString("userId"));
                comments.add(commentsEntity);
            }
            // comments is set only when the post has a comments array.
            d.setComments(comments);
        }
        return d;
    }

    /**
     * status, reviewtext, userId, userName, isFeatured, isVerifiedPurchase and createdDate are
     * required; the first one missing stops the fill and the partly filled entity is returned.
     */
    public static ReviewsEntity parseReview(JSONObject jsonObject, SimpleDateFormat sdf, boolean isMyReview) {
        ReviewsEntity reviewsEntity = new ReviewsEntity();
        try {
            reviewsEntity.setId(jsonObject.optString("_id", ""));
            reviewsEntity.setStatus(jsonObject.getString("status"));
            reviewsEntity.setReviewTextm(jsonObject.getString("reviewtext"));
            reviewsEntity.setRating(jsonObject.optInt("rating", 0));
            reviewsEntity.setOwnerId(jsonObject.getString("userId"));
            reviewsEntity.setOwnerName(jsonObject.getString("userName"));
            reviewsEntity.setFeatured(jsonObject.getBoolean("isFeatured"));
            reviewsEntity.setVerifiedPurchase(jsonObject.getBoolean("isVerifiedPurchase"));
            reviewsEntity.setMyReview(isMyReview);
            reviewsEntity.setCreatedDate(timeAgo(jsonObject.getJSONObject("createdDate").getString("$date"), sdf));
            reviewsEntity.setProfileImageUrl("https://media.example/readerapi/profile/" + jsonObject.getString("userId") + "/thumb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reviewsEntity;
    }

    /**
     * Turns #tags in post or comment HTML into in-app links whose path is the tag text.
     */
    private static String linkifyHashtags(String textHtml) {
        // "&" is in the lookahead's reject set, so a tag followed by "&nbsp;" would not match
        // until this replacement.
        textHtml = textHtml.replace("&nbsp;", " ");
        // A tag needs # not preceded by a word character, then two or more lower-case letters or
        // digits. The lookahead rejects a tag followed by a listed symbol, or by optional ?.,
        // characters and then a word character: "#ab." links, "#ab.c" and "#ab-" don't, and "#A1"
        // doesn't since upper case isn't matched.
        Pattern p = Pattern.compile("\\B#([a-z0-9]{2,})(?![~!@#$%^&*()=+_`\\-\\|\\/'\\[\\]\\{\\}]|[?.,]*\\w)");
        Matcher m = p.matcher(textHtml);

        StringBuffer sb = new StringBuffer(textHtml.length());

        while (m.find()) {
            String text = m.group(1);
            // The tag holds only lower-case letters and digits, so it contains no $ or backslash
            // that appendReplacement would read as a group reference.
            m.appendReplacement(sb, "<a href='learnapp://com.galridex.reader.activity/" + text + "'>#" + text + "</a>");
        }

        m.appendTail(sb);

        return sb.toString();
    }

    /**
     * Logs a sign-up event through FirebaseAnalytics with a fixed item name and the session's user
     * email as the item id.
     */
    public static void logSignUpEvent(Context context) {
        Log.d("Utility", "signUpEventFirebase: " + "Email: " + UserSession.getInstance(context).getUserEmail());
        FirebaseAnalytics mFirebaseAnalytics;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "User Sign");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, UserSession.getInstance(context).getUserEmail());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    /**
     * Each part is URI-encoded before the mailto URI is built, and the chooser lets the user pick
     * the mail app under the given title.
     */
    public static void sendEmail(Context context, String emailId, String subject, String body, String title) {
        Uri uriText = Uri.parse("mailto:" + Uri.encode(emailId) +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body));

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uriText);
        context.startActivity(Intent.createChooser(emailIntent, title));
    }

    /**
     * Binary units: the exponent is the whole number of 1024 powers in size, e.g. 1536 gives
     * exponent 1, prefix "Ki" and "1.5 KiB", and 1048576 gives "1.0 MiB". Below 1024 the byte
     * count is printed as it is, e.g. "512 B". The decimal mark follows the default locale.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double bytes = size;
        double unit = 1024;
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = "KMGTPE".charAt(exp - 1) + "i";
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Rounds by adding 0.5 before truncating, e.g. 10 dp at density 2.625 gives 26.25 + 0.5 =
     * 26.75, cut to 26.
     */
    public static int dpToPx(Context c, int dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Double.parseDouble accepts surrounding whitespace, exponents, "NaN" and "Infinity", so those
     * count as numeric; null throws NullPointerException instead of giving false.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Maps a currency code to its symbol, e.g. "INR" gives the rupee sign and "AUD" gives "A$";
     * "AED" and any unlisted code come back unchanged. A null code throws at the switch.
     */
    public static String getCurrencySymbol(String currency) {
        switch (currency) {
            case "AED":
                currency = "AED";

                break;

            case "INR":
                currency = "\u20B9";
                break;

            case "GBP":
                currency = "\u00a3";
                break;

            case "USD":
                currency = "$";
                break;
            case "EUR":
                currency = "\u20ac";

                break;
            case "AUD":
                currency = "A$";

                break;
            case "SGD":
                currency = "S$";
                break;

            case "NGN":
                currency = "\u20A6";
                break;

            case "ZAR":
                currency = "R";
                break;

        }

        return currency;
    }

    /**
     * Returns a new array sorted by time_stamp, newest first, holding at most the first six
     * entries; the input array is not reordered. Every entry must be an object.
     */
    public static JSONArray sortByTimestamp(JSONArray jsonArray) throws JSONException {

        List<JSONObject> jsons = new ArrayList<JSONObject>();
        for (int i = 0; i < jsonArray.length(); i++) {
            jsons.add(jsonArray.getJSONObject(i));
        }

        Collections.sort(jsons, (lhs, rhs) -> {
            return compareTimestamps(lhs, rhs);
        });


        JSONArray sortedArray = new JSONArray();

        for (int i = 0; i < jsons.size(); i++) {
            if (i < 6)
                sortedArray.put(jsons.get(i));
        }

        return sortedArray;

    }

    /**
     * An object without a readable time_stamp compares equal to everything, so the sort leaves it
     * wherever the other comparisons put it.
     */
    private static int compareTimestamps(JSONObject lhs, JSONObject rhs) {
        try {
            Long aName = lhs.getLong("time_stamp");
            Long bName = rhs.getLong("time_stamp");

            return bName.compareTo(aName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Each positive count adds " N noun", plural above 1, e.g. (2, 0, 1, 0, 0) gives "2 videos 1
     * article". substring(1) drops the leading space, so at least one count must be positive: with
     * all zeros the empty string throws StringIndexOutOfBoundsException.
     */
    public static String buildItemCountSummary(int videos, int pdfs, int articles, int quiz, int liveClasses) {
        StringBuilder itemCounts = new StringBuilder();
        if (videos > 0) {
            itemCounts
                    .append(" ")
                    .append(videos)
                    .append(videos > 1 ? " videos" : " video")
            ;
        }

        if (pdfs > 0) {
            itemCounts
                    .append(" ")
                    .append(pdfs)
                    .append(pdfs > 1 ? " pdfs" : " pdf")
            ;
        }

        if (articles > 0) {
            itemCounts
                    .append(" ")
                    .append(articles)
                    .append(articles > 1 ? " articles" : " article")
            ;
        }

        if (quiz > 0) {
            itemCounts
                    .append(" ")
                    .append(quiz)
                    .append(quiz > 1 ? " quizzes" : " quiz")
            ;
        }

        if (liveClasses > 0) {
            itemCounts
                    .append(" ")
                    .append(liveClasses)
                    .append(liveClasses > 1 ? " live classes" : " live class")
            ;
        }


        return itemCounts.toString().substring(1);
    }

    /**
     * Under a minute: "00:" plus the seconds, e.g. 45 gives "00:45 sec". Up to 60 minutes: mm:ss,
     * e.g. 125 gives "02:05 min" and 3600 gives "60:00 min". Over 60 minutes: hh:mm with the
     * seconds dropped, e.g. 3700 gives "01:01 hr".
     */
    public static String formatSecondsAsTime(int secs) {
        String ftime = "";
        if (secs < 60)
            ftime = "00:" + secs + " sec";
        else {
            String tempST;
            String tempHour;
            int min = secs / 60;
            if (min > 60) {
                int hours = min / 60;
                int minutes = min % 60;
                tempST = Integer.toString(minutes);
                if (minutes < 10)
                    tempST = "0" + minutes;
                tempHour = Integer.toString(hours);
                if (hours < 10)
                    tempHour = "0" + hours;

                ftime = tempHour + ":" + tempST + " hr";
            } else {
                secs = secs % 60;
                tempST = Integer.toString(secs);
                if (secs < 10)
                    tempST = "0" + secs;
                tempHour = Integer.toString(min);
                if (min < 10)
                    tempHour = "0" + min;

                ftime = tempHour + ":" + tempST + " min";
            }
        }
        return ftime;
    }

    /**
     * Any MIME type, limited to openable content, so whatever is picked can be opened as a stream.
     */
    public static Intent createFilePickerIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        return i;
    }

    /**
     * Exact, case-sensitive string match; entries that can't be read are printed and skipped.
     */
    public static boolean containsString(JSONArray jsonArray, String value) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (jsonArray.getString(i).equals(value)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Rebuilds download records from the folder layout: each top-level directory name is marked as
     * a downloaded course, even when it is empty, and each directory inside it is added as a
     * DOWNLOADED entry with -1 as the last argument. Returns true only when at least one
     * second-level directory exists. Every directory must be listable, as in countNestedDirs.
     */
    public static boolean markDownloadedCourses(File file) {
        File[] files = file.listFiles();
        boolean hasFiles = false;

        for (File f : files) {

            if (f.isDirectory()) {
                File[] children = f.listFiles();

                UserSession userSession = UserSession.getInstance(ApplicationLevel.getInstance());

                userSession.markCourseDownloaded(f.getName());

                for (File c : children) {
                    if (c.isDirectory()) {

                        DownloadUtils.addDownloadEntry(UserSession.getInstance(ApplicationLevel.getInstance()), f.getName(), c.getName(), "DOWNLOADED", -1);
                        hasFiles = true;
                    }
                }
            }

        }
        return hasFiles;
    }

    /**
     * Physical size is pixel count over x and y dpi; a diagonal of 6.5 inches or more is "Tablet".
     * Example: 1080 by 1920 at 400 dpi is 2.7 by 4.8 inches, a 5.5-inch diagonal, so "Mobile".
     */
    public static String getDeviceType(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float heightInches = metrics.heightPixels / metrics.ydpi;
        float widthInches = metrics.widthPixels / metrics.xdpi;
        if (Math.sqrt(widthInches * widthInches + heightInches * heightInches) >= 6.5) {
            return "Tablet";
        }
        return "Mobile";
    }

    /**
     * Rejects any input that contains whitespace.
     */
    public static InputFilter noWhitespaceFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted range start to end is checked; returning "" drops that whole
                // insertion, so pasting "a b" inserts nothing, while null keeps the input
                // unchanged.
                for (; start < end; start++) {
                    if (Character.isWhitespace(source.charAt(start))) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    /**
     * Opens the verify-email screen only when the org requires email verification, the user is
     * logged in and the user's emailVerified flag is off.
     */
    public static void checkEmailVerification(Context context) {
        UserSession userSession = UserSession.getInstance(context);
        if (userSession.isOrgFlagSet("userEmailVerify") && userSession.isLoggedIn() && !userSession.getUserFlag("emailVerified")) {
            context.startActivity(new Intent(context, VerifyEmailActivity.class));
        }
    }

    /**
     * Shows the second-login message, then starts the login screen with no-history and clear
     * flags; IS_CART_READY goes as the string "false", not a boolean.
     */
    public static void showSecondLoginAndRedirect(Context context) {
        Toast.makeText(context, context.getResources().getString(R.string.second_login_message), Toast.LENGTH_LONG).show();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("IS_CART_READY", "false");
        context.startActivity(intent);
    }

    /**
     * Picks the largest power of two that still leaves both halved dimensions above the target
     * when divided by it. Example: 4000 by 3000 with target 1000 by 750 has halves 2000 and 1500;
     * at 1 both exceed the target, at 2 they are 1000 and 750, which don't, so the result is 2. An
     * image already within the target gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            for (; halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth; inSampleSize *= 2) {
            }
        }
        return inSampleSize;
    }

    /**
     * True only when there is an active network and its state is CONNECTED; a network that is
     * still connecting counts as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Looks at the most recent task: true when it holds exactly one activity and that activity's
     * class is the calling context's class, so the context must be that activity. isTopActivity
     * and shouldReturnHome forward here.
     */
    public static boolean isLastActivityInTask(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(10);
        return runningTasks.get(0).numActivities == 1
                && runningTasks.get(0).topActivity.getClassName().equals(context.getClass().getName());
    }

    /**
     * Schedules the app's launch intent 100 ms ahead on the alarm service with clear-task and
     * new-task flags, then ends the process with System.exit(0) so the alarm starts a fresh one.
     * From Android S a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE there. When
     * the context, package manager or launch intent is missing, the reason is logged and the app
     * keeps running.
     */
    public static void restartApp(Context context) {
        try {
            String message;
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                ? PendingIntent.getActivity(context, 223344, launchIntent, PendingIntent.FLAG_IMMUTABLE)
                                : PendingIntent.getActivity(context, 223344, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                                .set(AlarmManager.RTC, System.currentTimeMillis() + 100L, pendingIntent);
                        System.exit(0);
                        return;
                    }
                    message = "Was not able to restart application, mStartActivity null";
                } else {
                    message = "Was not able to restart application, PM null";
                }
            } else {
                message = "Was not able to restart application, Context null";
            }
            Logger.logError("doRestart", message);
        } catch (Exception e) {
            Logger.logError("doRestart", "Was not able to restart application");
        }
    }

    /**
     * The manifest versionName, or "" when the package can't be found; getAppVersion forwards
     * here.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Picks one of six placeholder drawables at random for each load. Glide is bound to the
     * application context, so the load isn't tied to an activity's lifecycle; every variant is
     * cached on disk and shown with a cross-fade. A null view does nothing.
     */
    public static void loadCourseImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        int random = new Random().nextInt(6) + 1;
        int placeholder = random != 1
                ? random != 2
                ? random != 3
                ? random != 4 ? random != 5 ? R.drawable.ic_placeholder_courses_6 : R.drawable.ic_placeholder_courses_5
                : R.drawable.ic_placeholder_courses_4 : R.drawable.ic_placeholder_courses_3
                : R.drawable.ic_placeholder_courses_2 : R.drawable.ic_placeholder_courses_1;
        try {
            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(ApplicationLevel.getInstance()).load(url).placeholder(placeholder))
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * downloadId must be a decimal number or Long.parseLong throws. Returns the download's local
     * URI column rather than a plain path, or "" when the id has no row; the cursor is closed on
     * every path.
     */
    public static String getDownloadedFilePath(Context context, String downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = Long.parseLong(downloadId);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds a custom tab for the first browser that handles http links; returns null if none is found.
     */
    public static CustomTabsIntent buildCustomTabIntent(Context context) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(context.getResources().getColor(R.color.colorPrimary));
        CustomTabsIntent customTabLauncher = builder.build();
        PackageManager packageManager = context.getPackageManager();
        Intent activityIntent = new Intent().setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.fromParts("http", "", null));
        List<ResolveInfo> resolvedActivities;
        // From Android M an empty default-only result is queried again with MATCH_ALL, which turns
        // off the platform's filtering of results.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resolvedActivities = packageManager.queryIntentActivities(activityIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolvedActivities.size() == 0) {
                resolvedActivities = packageManager.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL);
            }
        } else {
            resolvedActivities = packageManager.queryIntentActivities(activityIntent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        boolean isChrome = false;
        Iterator<ResolveInfo> iterator = resolvedActivities.iterator();
        String packageName;
        // Only the first resolved activity counts; the package it belongs to is pinned on the
        // custom-tab intent, whether or not it is com.android.chrome.
        if (iterator.hasNext()) {
            packageName = iterator.next().activityInfo.packageName;
            if (TextUtils.equals(packageName, "com.android.chrome")) {
                isChrome = true;
                customTabLauncher.intent.setPackage("com.android.chrome");
                packageName = null;
            }
        } else {
            packageName = null;
        }
        if (isChrome) {
            return customTabLauncher;
        }
        if (packageName != null) {
            customTabLauncher.intent.setPackage(packageName);
            return customTabLauncher;
        }
        return null;
    }

    /**
     * Builds level-N categories from grouped rows: the title is the value under _id's
     * galridex:resource.galridex:filterN key, and rows whose title reads as empty, "{}" or "null"
     * are skipped. Each category gets its title as the only breadcrumb and takes count from the
     * row. Any error ends the loop and returns what was built.
     */
    public static ArrayList<StoreCategoryEntity> parseStoreCategories(JsonArray items, int level) {
        ArrayList<StoreCategoryEntity> categories = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(items.toString());
            for (int i = 0; i < array.length(); i++) {
                String title = array.getJSONObject(i).getJSONObject("_id")
                        .getString("galridex:resource.galridex:filter" + level);
                String courseId = array.getJSONObject(i).optString("courseId");
                String coverVersion = array.getJSONObject(i).optString("coverVersion");
                String coverUrl = array.getJSONObject(i).optString("coverUrl");
                if (!title.isEmpty() && !title.equals("{}") && !title.equals("null")) {
                    ArrayList<String> breadcrums = new ArrayList<>();
                    breadcrums.add(title);
                    StoreCategoryEntity categoryEntity = new StoreCategoryEntity();
                    categoryEntity.setTitle(title);
                    categoryEntity.setDefaultCover(coverUrl);
                    categoryEntity.setCourseId(courseId);
                    categoryEntity.setCourseCoverVersion(coverVersion);
                    categoryEntity.setBreadCrum(breadcrums);
                    categoryEntity.setQueryData("");
                    categoryEntity.setLevel(level);
                    categoryEntity.setCount(array.getJSONObject(i).getInt("count"));
                    categories.add(categoryEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    public static boolean isStoreEnabled(Context context) {
        return UserSession.getInstance(context).isStoreEnabled();
    }

    /** Keeps a token the login just stored as the one every request sends. */
    public static void setSessionToken(String sessionToken) {
        ApplicationLevel.getInstance().setSessionToken(sessionToken);
    }

    /**
     * Sends the stored user data to the server as the profile's userData. Blocks on the call, so
     * callers run it off the main thread.
     */
    public static void syncUserData(Map<String, String> userData) {
        ApplicationLevel app = ApplicationLevel.getInstance();
        try {
            // The response is not inspected; only IOException is caught, so other failures reach
            // the caller.
            ServiceClients.getClient().create(ApiService.class)
                    .updateProfileCall(app.getUserId(), new JSONObject(userData).toString()).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // The names below are the ones callers use for members that exist above under other names.

    public static InputFilter createWhitespaceFilter() {
        return noWhitespaceFilter();
    }

    public static String formatDate(long milliseconds, String format) {
        return formatTimestamp(milliseconds, format);
    }

    /**
     * Despite the name, this returns the relative "... ago" text from timeAgo.
     */
    public static String formatDate(String dateAsString, SimpleDateFormat sdf) {
        return timeAgo(dateAsString, sdf);
    }

    /**
     * Returns epoch milliseconds from parseIsoDateMillis, not formatted text.
     */
    public static long formatWithDateFormat(String isoTime, SimpleDateFormat format) {
        return parseIsoDateMillis(isoTime, format);
    }

    /** The time in milliseconds since the epoch, or -1 when it can't be read. */
    public static long parseIsoDateMillis(String isoTime, SimpleDateFormat format) {
        try {
            // A null string or null format throws NullPointerException inside the try and also
            // becomes -1.
            return format.parse(isoTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    public static String generateOrderId() {
        return generateUniqueId();
    }

    public static String getUniqueId() {
        return generateUniqueId();
    }

    public static String getAppVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String getBuildVersion() {
        return getSdkVersion();
    }

    public static String getCoachingHomeTab(Context context) {
        return getDefaultLibraryTab(context);
    }

    public static String getDefaultHomeTab(Context context) {
        return getLandingScreen(context);
    }

    public static String getSelectedTab(Context context) {
        return getLandingScreen(context);
    }

    public static String getCountryNameCode(Context context) {
        return getCountryCode(context);
    }

    public static CustomTabsIntent getCustomTabLauncher(Context context) {
        return buildCustomTabIntent(context);
    }

    public static CustomTabsIntent getCustomTabsIntent(Context context) {
        return buildCustomTabIntent(context);
    }

    public static String getDeviceCategory(Activity activity) {
        return getDeviceType(activity);
    }

    public static String getDownloadedFileUri(Context context, String downloadId) {
        return getDownloadedFilePath(context, downloadId);
    }

    public static JSONArray getOfferFieldsJson(UserSession userSession) {
        return getOfferFieldsArray(userSession);
    }

    public static ArrayList<StoreOffersItem> getOfferItems(UserSession userSession) {
        return getOfferFields(userSession);
    }

    public static String getWidevineId() {
        return getDrmDeviceId();
    }

    public static boolean isDeviceRooted(Context context) {
        return isDeviceCompromised(context);
    }

    public static boolean isDownloadableCourseType(String courseType) {
        return isSpecialCourseType(courseType);
    }

    /**
     * Forwards to the "sdcard" storage test, not to a course-type check.
     */
    public static boolean isExemptCourseType(String courseType) {
        return isSdCardStorage(courseType);
    }

    public static boolean isSdcard(String courseType) {
        return isSdCardStorage(courseType);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isProfileComplete(Context context) {
        return hasCompletedProfile(context);
    }

    public static boolean isTopActivity(Context context) {
        return isLastActivityInTask(context);
    }

    public static boolean shouldReturnHome(Context context) {
        return isLastActivityInTask(context);
    }

    public static void loadImageWithPlaceholder(ImageView view, String url) {
        loadCourseImage(view, url);
    }

    public static void openUrl(Context context, String url, boolean clearTask) {
        handleAppLink(context, url, clearTask);
    }

    /**
     * Hands a mailto: or tel: link to the app that takes it (nothing happens when there is none)
     * and answers true; any other link is left to the caller.
     */
    public static boolean openMailOrPhoneLink(Context context, String url) {
        // regionMatches with ignoreCase true lets "MAILTO:" and "Tel:" count too; a null url
        // throws.
        if (!url.regionMatches(true, 0, "mailto:", 0, 7) && !url.regionMatches(true, 0, "tel:", 0, 4)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static BookEntity parseBook(JSONObject jsonObject, String itemType, String countryCode) {
        return parseStoreItem(jsonObject, itemType, countryCode);
    }

    public static ArrayList<BookEntity> parseContinueWatchingResponse(JsonArray items) {
        return parseBookList(items);
    }

    public static void showSecondLoginMessage(Context context) {
        showSecondLoginAndRedirect(context);
    }
}
