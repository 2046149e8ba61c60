package com.galridex.reader.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import api.ApiResponse;
import app.common.UserSession;
import login.LoginModel;
import stubs.backend.BackendServer;

/**
 * What the onboarding and home tests share: the backend stand-in, waiting for background work, and
 * the session a logged-in learner has, made through the app's own ApiClient and UserSession.
 */
public final class ScreenTestSupport {
    public static final String EMAIL = "meera@learners.example";
    public static final String PASSWORD = "meera-pass-1";

    private ScreenTestSupport() {
    }

    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /** Runs the main looper 100 ms on (clock too) every 100 ms until the condition holds (15 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")",
                    System.currentTimeMillis() < deadline);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * True once the app's background tasks (AsyncTask's pool, where the screens load and fetch) have all answered
     * and the main thread has taken their answers in (a task posts its answer before it stops counting as active).
     */
    public static boolean backgroundDone() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**
     * A user's look at the screen before a tap: a moment passes (the contents' rows ignore a tap within a second
     * of the last) and the screen's background tasks answer.
     */
    public static void look() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        waitFor("the screen's background tasks", ScreenTestSupport::backgroundDone);
    }

    /**
     * Does what the system's download manager does for the request the app queued (the only one):
     * fetches its address into its destination, marks it successful and announces its completion.
     */
    public static void completeDownload() throws Exception {
        completeDownload(0);
    }

    /** The same for the app's download of that id (0 the first). */
    public static void completeDownload(long id) throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor("the download to be queued", () -> downloads.getRequestCount() == id + 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        Path file = Paths.get(request.getDestination().getPath());
        Files.createDirectories(file.getParent());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    public static UserSession session() {
        return UserSession.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The organisation as the splash stores it (organizations/domainName). */
    public static void loadOrganisation() throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("domainName", ApplicationLevel.getInstance().getDomainName());
        ApiResponse org = ApiClient.getApi("/organizations/domainName", query);
        session().saveOrganisationData(org.getBody(), 1);
        session().hasLaunchedBefore();
    }

    /** Logs the learner in as the login screen does: login, tokens, stored credentials and profile. */
    public static void logIn(String email, String password) throws Exception {
        loadOrganisation();
        Map<String, String> form = new HashMap<>();
        form.put("email", email);
        form.put("password", password);
        form.put("app", "android");
        ApiResponse response = ApiClient.post("login", form);
        LoginModel login = new Gson().fromJson(response.getBody(), LoginModel.class);
        ApplicationLevel app = ApplicationLevel.getInstance();
        app.setOrganisationId(login.getOrganisationId());
        app.setUserId(login.getUserId());
        app.setSessionToken(login.getSessionToken());
        app.setMicroToken(login.getMicroToken());
        app.setCommunityToken(login.getCommunityToken());
        session().saveLoginWithPassword(email, password, login.getOtpToken(), "", login.getUserId(), login.getSessionToken());
        ApiResponse user = ApiClient.getApi("user/getById", new HashMap<>());
        JSONObject body = new JSONObject(user.getBody());
        session().saveUserResponse(body.has("response") ? body.getJSONObject("response").toString() : body.toString());
    }

    /** Scrolls the lists on the screen down a little, as a user looking for a row further down does. */
    public static boolean scroll(View v) {
        if (v instanceof RecyclerView) {
            v.scrollBy(0, 200);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
        }
        return false;
    }

    /** Clicks the view showing the text (or its clickable block) once it shows, scrolling its lists to it. */
    public static void click(android.app.Activity screen, String text) throws InterruptedException {
        waitFor(text, () -> find(screen.getWindow().getDecorView(), text) != null || scroll(screen.getWindow().getDecorView()));
        View v = find(screen.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text view showing exactly this text, under v (null when none). */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

}
