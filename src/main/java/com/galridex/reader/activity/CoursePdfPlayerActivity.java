/*
 * Shows one course PDF full screen. It loads the PDF from a content URI or a file path, with an
 * optional password, into a PDFView, and each page change updates a page label, a page seek bar,
 * the bookmark icons and the watermarks. Reading time is measured from lastActiveMillis. A Timer
 * started in onResume saves 60 seconds each minute, onPause saves the rest, and the next-item
 * control sends the open span with a completion request whose PdfStatusListener callbacks close
 * the activity. Bookmarks are held in a map keyed by 1-based page. A fetch task fills it, and add
 * and delete tasks change the icons at once and undo them on failure.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.gdclive.courses.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookmarkEntity;
import com.galridex.reader.utility.CourseDecryptManager;

import app.library.PdfBookmarksFragment;
import api.ApiClient;
import api.ApiResponse;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import utils.AppUtils;
import app.common.CompleteItemTask;
import app.common.Logger;
import app.common.UserSession;
import androidx.browser.customtabs.CustomTabsIntent;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import app.listener.PdfStatusListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.github.barteksc.pdfviewer.util.FitPolicy;

/**
 * Implements PdfStatusListener, whose callbacks onRequestStarted, onItemCompleted, onError and
 * onNoInternet toggle the progress bar and, once this item is completed, close the activity; the
 * next-item control passes this activity to CompleteItemTask.
 */
public class CoursePdfPlayerActivity extends AppCompatActivity implements PdfStatusListener {

    /**
     * Set from the launch extras or from CourseDecryptManager; onPrepareOptionsMenu shows the
     * print/download action only when it is true.
     */
    private boolean allowDownload;
    private boolean isDownloaded;
    private ApplicationLevel appLevel;
    private UserSession userPrefs;
    private String courseId="";
    private MenuItem bookmarkMenuItem;
    /**
     * Set once completion has been recorded, online or offline, so the onPause that follows
     * finish() does not save the same reading time again in saveTimeOnPause.
     */
    private  boolean finished=false;
    private String itemId="";
    private ProgressBar progressBar;

    private PDFView pdfView;
    private ImageView bookmarkImage;
    /**
     * Either a content URI string, which is read fully into memory before loading, or a file
     * system path; a path containing open_book is opened without a password and shared as a local
     * file instead of downloaded.
     */
    private  String filePath="";
    String password="";
    String itemTitle ="";
    /**
     * Together with isSample and an sdcard course type, decides whether the next control records
     * completion or only moves on.
     */
    private  boolean isCompleted=false;
    private int discussionCount=0;
    private String courseType;
    private AddBookmarkTask addBookmarkTask;
    private  DeleteBookmarkTask deleteBookmarkTask;
    /**
     * Starts from the launch extra, is switched off when there is no network at creation and again
     * when the bookmark fetch fails; it gates the bookmark menu item and the menu icon refresh in
     * showToolbar and onPrepareOptionsMenu.
     */
    private boolean bookmarkSupport=true;
    private boolean fromBookmarks=false;
    private ViewStub notesStub;
    private View notesView;
    /**
     * Bookmarks of this PDF keyed by 1-based page number, null until the first fetch or add; a
     * second server entry for the same page replaces the first.
     */
    private Map<Integer,BookmarkEntity> bookmarks;
    private TextView waterMarkView;
    private TextView fixedWaterMarkView;
    private boolean isItemDownloadable = false;
    private boolean allowWaterMark = false;
    /**
     * Read from the pdfFixedWatermark preference; when true, the refer-code watermark shows on
     * every fifth page starting at page 1.
     */
    private boolean fixedWaterMark = false;
    private TextView pageNumberText;

    private AppCompatSeekBar pageSeekBar;
    private CompleteItemTask saveTimeTask;

    /**
     * The toolbar state toggleToolbar aims for; it flips at once, while the views change
     * visibility only at the start or end of their 200 ms animations.
     */
    public boolean toolbarVisible = true;
    Timer readingTimer;
    TimerTask timerTask;

    public boolean isSample = false;
    public boolean fromNotification = false;

    private LinearLayout bottomContainer;
    private LinearLayout toolbarContainer;
    private boolean allowDiscussion = true;

    Map<String,String> requestParams = new HashMap<>();
    /**
     * 1-based page on screen; PDFView and the seek bar count from 0, so loading passes currentPage
     * - 1 and page changes store page + 1. Bookmark lookups and additions use this value.
     */
    private int currentPage=1;
    /**
     * Start of the reading span not yet saved; reset on resume, on each timer tick and when the
     * next control records completion, so each saved figure covers only the time since the last
     * save.
     */
    long lastActiveMillis = System.currentTimeMillis();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appLevel = ApplicationLevel.getInstance();
        userPrefs = UserSession.from(this);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while offline
        // content is enabled.
        if(appLevel.isOfflineEnabled()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                  WindowManager.LayoutParams.FLAG_SECURE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_course_pdf_player);

        Intent intent = getIntent();
        bookmarkSupport = intent.getBooleanExtra("BOOKMARK_SUPPORT", false);
        itemId = intent.getStringExtra("ITEM_ID");
        courseId = intent.getStringExtra("COURSE_ID");
        isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED",false);
        isSample = intent.getBooleanExtra("IS_SAMPLE",false);
        allowWaterMark = intent.getBooleanExtra("ALLOW_WATER_MARK",false);
        fromBookmarks = intent.getBooleanExtra("FROM_BOOKMARKS",false);
        fixedWaterMark = userPrefs.getBooleanSetting("pdfFixedWatermark",false);

        // GO_TO_PAGE is 1-based; a page restored from saved instance state below takes precedence
        // over it.
        if(intent.hasExtra("GO_TO_PAGE")){
            currentPage = intent.getIntExtra("GO_TO_PAGE", 1);
        }

        // Bookmarks need the server, so without a network at launch the bookmark menu item stays
        // hidden for the whole session.
        if(!AppUtils.isNetworkConnected(this)){
            bookmarkSupport = false;
        }

        pdfView = (PDFView)findViewById(R.id.pdfView);

        View seperator = findViewById(R.id.view_seperator);
        TextView nextItemLabel = (TextView) findViewById(R.id.next_item_label);
        TextView prevItemLabel = (TextView) findViewById(R.id.prev_item_label);
        waterMarkView = (TextView) findViewById(R.id.water_mark_text_view);
        fixedWaterMarkView = (TextView) findViewById(R.id.fixed_water_mark_text_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomContainer = findViewById(R.id.bottom_container);
        toolbarContainer = findViewById(R.id.toolbar_container);
        bookmarkImage = (ImageView) findViewById(R.id.bookmark_image);
        pageSeekBar = (AppCompatSeekBar) findViewById(R.id.pdf_reader_seek_bar);
        progressBar = findViewById(R.id.progress_bar);
        pageNumberText =findViewById(R.id.pageNumber);
        pageNumberText.setVisibility(View.INVISIBLE);
        notesStub = (ViewStub) findViewById(R.id.stub_notes);
        // The fixed watermark starts hidden and carries the refer code; updateWatermark decides
        // per page whether to show it.
        fixedWaterMarkView.setVisibility(View.GONE);
        fixedWaterMarkView.setText(userPrefs.getStringSetting("referCode"));


        // Restores the 1-based page written by onSaveInstanceState after the activity is
        // recreated, replacing any GO_TO_PAGE value.
        if (savedInstanceState != null){
            currentPage = savedInstanceState.getInt("current_page");
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if(intent.hasExtra("ALLOW_DISCUSSION")){
            allowDiscussion= intent.getBooleanExtra("ALLOW_DISCUSSION",true);
        }


        if(intent.hasExtra("FROM_NOTIFICATION")){
            fromNotification = true;
        }

        courseType = intent.getStringExtra("COURSE_TYPE");
        String index = intent.getStringExtra("INDEX");
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
        // The label reads complete-and-continue under the same three conditions in which the click
        // handler below records completion.
        if (isCompleted || isSample || AppUtils.isSdcard(courseType)) {
            nextItemLabel.setText(appLevel.getLocalizedString(R.string.next_item,"next_item"));
        } else {
            nextItemLabel.setText(appLevel.getLocalizedString(R.string.complete_and_continue,"complete_and_continue"));
        }

        prevItemLabel.setText(appLevel.getLocalizedString(R.string.prev_item,"prev_item"));

        // The first item has no previous item, so the previous control and its separator are
        // hidden.
        if (index.equals("first")) {
            prevItemLabel.setVisibility(View.GONE);
            seperator.setVisibility(View.GONE);
        }

        nextItemLabel.setOnClickListener(v -> {
            // Records completion only for an unfinished, non-sample, non-sdcard item, and sends
            // the seconds since lastActiveMillis. Example: a last save 90 s ago gives secondsSpent
            // 90, and lastActiveMillis is reset so the timer does not count those seconds again.
            if(!isCompleted && !isSample && !AppUtils.isSdcard(courseType)){
               long secondsSpent = (System.currentTimeMillis() - lastActiveMillis) / 1000;
               lastActiveMillis = System.currentTimeMillis();
               if(AppUtils.isNetworkConnected(this)){
                   // An earlier completion request still running is cancelled so only one is
                   // pending; its outcome comes back through the PdfStatusListener callbacks of
                   // this class.
                   if(saveTimeTask != null){
                       saveTimeTask.cancel(true);
                   }
                   saveTimeTask =new CompleteItemTask(this,this,courseId,itemId,secondsSpent);
                   saveTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
               }else{
                   // Offline, completion and its seconds are stored locally. finished is set
                   // before finish() so onPause does not save the time a second time, and the
                   // broadcast enables the next item.
                   finished=true;
                   stopReadingTimer();
                   userPrefs.saveCompletion(courseId,itemId, (int) secondsSpent, true);
                   broadcastItemOpen(itemId,"next", true);
                   finish();
               }
            }else{
                // When opened from a notification, the control goes back, which may open the table
                // of contents, instead of broadcasting a move to the next item.
                if (fromNotification) {
                    onBackPressed();
                } else {
                    broadcastItemOpen(itemId,"next", false);
                    stopReadingTimer();
                    finish();
                }
            }
        });

        // Moving back sends a prev broadcast unless the activity came from a notification, where
        // back handling is used as for the next control.
        prevItemLabel.setOnClickListener(v -> {
            if (fromNotification) {
                onBackPressed();
            } else {
                broadcastItemOpen(itemId,"prev", false);
                stopReadingTimer();
                finish();
            }
        });

        // An empty preference falls back to a fixed grey watermark colour.
        String watermarkColor = userPrefs.getWatermarkColor("pdfWatermarkColor");
        if (watermarkColor.isEmpty()) {
            watermarkColor = "#5d5d5d";
        }



        // An error passed at launch replaces the document. Returning here skips loading, the seek
        // bar listener and the discussion count, and the OK button leaves through onBackPressed.
        if (intent.hasExtra("ERROR_MESSAGE")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(intent.getStringExtra("ERROR_MESSAGE")).setCancelable(true).setPositiveButton(appLevel.getLocalizedString(R.string.ok,"ok"),
                    (dialog, which) -> {
                        dialog.dismiss();
                        onBackPressed();
                    });

            alertDialogBuilder.show();
            return;
        }

        // Only a logged-in user gets the moving watermark: the email alone when no phone is
        // stored, otherwise the phone and email on two lines through HTML.
        if (userPrefs.isLoggedIn()) {
            String phoneNumber = userPrefs.getStringSetting("phone");
            if(phoneNumber.isEmpty()) {
                waterMarkView.setText(userPrefs.getUserEmail());
            } else {
                String text = "<p>"+phoneNumber+"<br>" + userPrefs.getUserEmail() +"</p>";
                waterMarkView.setText(Html.fromHtml(text));
            }
            waterMarkView.setTextColor(Color.parseColor(watermarkColor));
            updateWatermark();
        }

        itemTitle = intent.getStringExtra("TITLE");
        getSupportActionBar().setTitle(itemTitle);
        if (intent.hasExtra("IS_ITEM_DOWNLOADABLE")) {
            isItemDownloadable = intent.getBooleanExtra("IS_ITEM_DOWNLOADABLE", false);
        }

        // The password and path come from the extras, with a built download path as fallback, when
        // opened from a notification with a PASS extra. From a notification without one they come
        // from CourseDecryptManager for this course and COURSE_PATH. Otherwise they come from the
        // extras alone.
        if(fromNotification) {
            password = intent.getStringExtra("PASS");
            if (!password.isEmpty()) {
                filePath = intent.getStringExtra("PATH");
                allowDownload = intent.getBooleanExtra("ALLOW_DOWNLOAD", false);
                if (filePath.isEmpty()) {
                    // Fallback path shape: download directory for the course type, then user id,
                    // then item id with a .pdf suffix.
                    filePath = userPrefs.getDownloadDirectory(courseType)+"/"+appLevel.getUserId()+"/"+itemId+".pdf";
                }
            } else {
                CourseDecryptManager ds = CourseDecryptManager.getInstance(courseId, intent.getStringExtra("COURSE_PATH"));
                password = ds.getPassword(itemId);
                allowDownload = ds.isAllowDownload(itemId);
                filePath = ds.getFilePath(itemId);
            }
        } else {
            password = intent.getStringExtra("PASS");
            filePath = intent.getStringExtra("PATH");
            allowDownload = intent.getBooleanExtra("ALLOW_DOWNLOAD", false);
        }

        try {
            // A content URI is opened through the content resolver and read whole into a byte
            // array, which the viewer then loads with fromBytes; any failure on this branch shows
            // a toast.
            if (filePath.startsWith("content")) {
                try {
                    ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(Uri.parse(filePath), "rw");
                    InputStream input = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
                    byte[] inputToByatArray = IOUtils.toByteArray(input);
                    input.close();
                    // defaultPage takes a 0-based index, so a currentPage of 3 opens index 2.
                    // Links, page changes and taps go to the handlers defined below.
                    pdfView.fromBytes(inputToByatArray).password(password).enableSwipe(true).enableDoubletap(true).enableAnnotationRendering(true)
                            .enableDoubletap(true).enableAntialiasing(true).autoSpacing(true).pageSnap(true)
                            .defaultPage(currentPage - 1).enableAnnotationRendering(true).pageFling(true)
                            .pageFitPolicy(FitPolicy.WIDTH)
                            .linkHandler(e -> {
                                onInternalLinkTapped(e);
                            })
                            .onPageChange((page, pageCount) -> onLoadPageChanged(page,pageCount))
                            .onTap(e -> onTapEvent(e))
                            .load();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }
            } else {
                PDFView.Configurator builder = pdfView.fromFile(new java.io.File(filePath));
                // Files whose path contains open_book are loaded with no password; all others use
                // the password resolved above.
                if (!filePath.contains("open_book")) {
                    builder.password(password);
                }
                builder.enableSwipe(true).enableDoubletap(true).enableAnnotationRendering(true)
                        .enableDoubletap(true).enableAntialiasing(true).autoSpacing(true).pageSnap(true)
                        .defaultPage(currentPage - 1).enableAnnotationRendering(true).pageFling(true)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .linkHandler(e -> onLinkTapped(e))
                        .onPageChange((page, pageCount) -> onStreamPageChanged(page,pageCount))
                        .onTap(e -> onStreamTapEvent(e))
                        .load();

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // While dragging, only the label follows the thumb; the viewer jumps once the finger
        // lifts. The fromUser check ignores the setProgress calls made on each page change.
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    updatePageLabel(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekToPage(seekBar.getProgress());
            }
        });

        // The discussion badge count is fetched only when logged in, online and with discussion
        // allowed.
        if(userPrefs.isLoggedIn() && AppUtils.isNetworkConnected(this) && allowDiscussion){
            fetchDiscussionCount();
        }
    }

    /**
     * Takes the 0-based seek bar progress and ignores values below 0 or above the page count; with
     * 10 pages the bar's range is 0 to 9, so every drag passes. The jump to the page is animated.
     */
    private void seekToPage(int pageNumber) {
        if(pdfView == null) return;
        if (pageNumber < 0 || pageNumber > pdfView.getPageCount()) return;
        pageSeekBar.setProgress(pageNumber);
        pdfView.jumpTo(pageNumber, true);
    }

    /**
     * Opens a link in a custom tab when AppUtils can build one, otherwise with any app that
     * handles ACTION_VIEW; when no app can, the URI is only logged, and exceptions are printed
     * rather than shown.
     */
    private void openUri(String uri) {
        try {
            CustomTabsIntent customTabLauncher = AppUtils.buildCustomTabIntent(this);
            if (customTabLauncher != null) {
                customTabLauncher.launchUrl(this, Uri.parse(uri));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Logger.logDebug("CoursePdfPlayerActivity", "No activity found for URI: " + uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard and the note panel, and only acts if the panel has been inflated and is
     * visible.
     */
    private void hideNotesInput() {
        if (notesView != null && notesView.getVisibility() == View.VISIBLE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(notesView.getWindowToken(), 0);
            notesView.setVisibility(View.GONE);
        }
    }

    /**
     * A tapped link with a non-empty URI opens outside the viewer; otherwise a link with a target
     * page moves there without animation, and a link with neither does nothing.
     */
    private void onInternalLinkTapped(LinkTapEvent e) {
        String uri = e.getLink().getUri();
        Integer page = e.getLink().getDestPageIdx();
        if (uri != null && !uri.isEmpty()) {
            openUri(uri);
        } else if (page != null) {
            pdfView.jumpTo(page);
        }
    }

    /**
     * Runs on each page change of the content-URI load. It refreshes the label and bookmark icon,
     * sets the seek bar maximum to pageCount - 1 because progress is the 0-based page, and moves
     * the watermark to a new random spot.
     */
    private void onLoadPageChanged(int page, int pageCount) {
        updatePageLabel(page);
        pageSeekBar.setMax(pageCount - 1);
        pageSeekBar.setProgress(page);
        updateWatermark();
    }

    /**
     * Any tap on the page toggles both toolbars; the tap is reported as not consumed by returning
     * false.
     */
    private boolean onTapEvent(MotionEvent e) {
        toggleToolbar();
        return false;
    }

    /**
     * Handles links for file loads exactly as onInternalLinkTapped does for content URIs.
     */
    private void onLinkTapped(LinkTapEvent linkTapEvent) {
        String uri = linkTapEvent.getLink().getUri();
        Integer page = linkTapEvent.getLink().getDestPageIdx();
        if (uri != null && !uri.isEmpty()) {
            openUri(uri);
        } else if (page != null) {
            pdfView.jumpTo(page);
        }
    }

    /**
     * Does the same steps as onLoadPageChanged, for file loads.
     */
    private void onStreamPageChanged(int page, int pageCount) {
        updatePageLabel(page);
        pageSeekBar.setMax(pageCount - 1);
        pageSeekBar.setProgress(page);
        updateWatermark();
    }

    private boolean onStreamTapEvent(MotionEvent e) {
        toggleToolbar();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.course_pdf_player_menu, menu);
        // Kept in a field because the bookmark icon is changed from many places; it stays null
        // until this method runs.
        bookmarkMenuItem = menu.findItem(R.id.bookmark);
        // Bookmarks are fetched only online, because support is switched off in onCreate when there
        // is no network; the fetch starts once the menu exists, as its answer sets the menu's icon.
        if(bookmarkSupport) {
            bookmarkMenuItem.setVisible(true);
            fetchBookmarks();
        } else {
            bookmarkMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open note panel is closed first and the back press ends there. Otherwise the timer
        // stops and, when AppUtils reports this as the top activity, the table of contents opens
        // before the normal back handling.
        if(notesView != null && notesView.getVisibility() == View.VISIBLE){
            notesView.setVisibility(View.GONE);
            return;
        }
        stopReadingTimer();
        if(AppUtils.isTopActivity(this)){
            openToc();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Cancels the reading timer so no tick fires after the activity is gone.
        stopReadingTimer();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Files not marked open_book get a download URL from the server. open_book files are
        // shared directly through a FileProvider URI, and only if the file exists on disk.
        if (id == R.id.print_pdf) {
            if (!filePath.contains("open_book")) {
                new DownloadPdfTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                File file = new File(filePath);
                Intent targetShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                if(file.exists()) {
                    targetShareIntent.setType("application/pdf");
                    // The authority is the package name plus .provider, which must match a
                    // FileProvider declared by the app or getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider", file);
                    targetShareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, itemTitle);
                    targetShareIntent.putExtra(Intent.EXTRA_TEXT, itemTitle);
                    startActivity(Intent.createChooser(targetShareIntent, "Share File"));
                }
            }
            return true;
        }

        // Bookmark changes need the network. The page icon shows which action applies: a
        // bookmarked page offers deletion, and an unmarked page opens the note editor.
        if (id == R.id.bookmark) {
            if (AppUtils.isNetworkConnected(CoursePdfPlayerActivity.this)) {
                // When opened from the bookmarks list, the static flag on PdfBookmarksFragment is
                // set as soon as a change starts, before the server confirms it.
                if(fromBookmarks){
                    PdfBookmarksFragment.bookmarksChanged = true;
                }
                if(bookmarkImage.getVisibility()==View.VISIBLE) {
                    showBookmarkDeleteDialog();
                }else{
                    showNoteEditor();
                }
            }else{
                Toast.makeText(this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showNoteEditor() {
        // A ViewStub inflates only once, so the first call inflates the panel and later calls just
        // show it. Each opening clears the text, focuses the field and asks for the keyboard.
        if (notesView == null) {
            notesView = notesStub.inflate();
        } else {
            notesView.setVisibility(View.VISIBLE);
        }

        final Button cancelButton = (Button)notesView.findViewById(R.id.cancel_button);
        final Button submitButton = (Button) notesView.findViewById(R.id.submit_button);
        final TextView noteTextView = (TextView) notesView.findViewById(R.id.view_note_text_view);
        final EditText notesEditText = (EditText) notesView.findViewById(R.id.notes_edittext);
        notesEditText.setHint(appLevel.getLocalizedString(R.string.write_note_hint,"write_note_hint"));
        cancelButton.setText(appLevel.getLocalizedString(R.string.cancel,"cancel"));
        submitButton.setText(appLevel.getLocalizedString(R.string.add_bookmark,"add_bookmark"));
        notesEditText.setVisibility(View.VISIBLE);
        noteTextView.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        notesEditText.setText("");
        notesEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(notesEditText, InputMethodManager.SHOW_IMPLICIT);
        cancelButton.setOnClickListener(v -> hideNotesInput());
        // Submit marks the page as bookmarked at once; AddBookmarkTask clears the icons again if
        // the server does not accept it.
        submitButton.setOnClickListener(v -> {
            addBookmark(notesEditText.getText().toString());
            bookmarkImage.setVisibility(View.VISIBLE);
            bookmarkMenuItem.setIcon(R.drawable.ic_bookmark);
            hideNotesInput();
        });
    }

    /**
     * Starts the table of contents for this course with the download flags and finishes this
     * player so it does not stay beneath it.
     */
    private void openToc() {
        Intent intentToc = new Intent(CoursePdfPlayerActivity.this, CourseTocActivity2.class);
        intentToc.putExtra("IS_DOWNLOADED", isDownloaded);
        intentToc.putExtra("IS_ITEM_DOWNLOADABLE",isItemDownloadable);
        intentToc.putExtra("TITLE","");
        intentToc.putExtra("COURSE_ID", courseId);
        intentToc.putExtra("COURSE_TYPE", courseType);
        intentToc.putExtra("IS_SAMPLE", false);
        startActivity(intentToc);
        finish();
    }

    /**
     * Converts the 0-based viewer page to the 1-based currentPage first, so the value is set even
     * when the viewer is null. Example: index 4 of 12 shows "5 / 12" and looks up the bookmark for
     * page 5.
     */
    private void updatePageLabel(int pageNumber) {
        currentPage = pageNumber + 1;
        if(pdfView == null) return;
        pageNumberText.setText(String.format("%d / %d", currentPage, pdfView.getPageCount()));
        updateBookmarkIcon(currentPage);
    }

    /**
     * For a bookmark without notes the dialog offers delete or cancel. With notes, the notes are
     * the message: the positive button deletes bookmark and note, and the negative one removes
     * only the note and keeps the page marked. Icons change before the request returns.
     */
    private void showBookmarkDeleteDialog() {
        String existingNotes = currentBookmarkNotes();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(true);
        AlertDialog.Builder dialogBuilder;
        final String negativeLabel;
        final DialogInterface.OnClickListener negativeHandler;

        if (existingNotes.isEmpty()) {
            dialogBuilder = alertDialogBuilder
                    .setMessage(appLevel.getLocalizedString(R.string.delete_bookmark_confirmation_msg, "delete_bookmark_confirmation_msg"))
                    .setPositiveButton(appLevel.getLocalizedString(R.string.delete, "delete"), (dialog, which) -> {
                        dialog.dismiss();
                        deleteBookmark(false);
                        bookmarkImage.setVisibility(View.GONE);
                        bookmarkMenuItem.setIcon(R.drawable.ic_bookmark_outline);
                    });
            negativeLabel = appLevel.getLocalizedString(R.string.cancel, "cancel");
            negativeHandler = (dialog, which) -> dialog.dismiss();
        } else {
            dialogBuilder = alertDialogBuilder
                    .setMessage(existingNotes)
                    .setPositiveButton(appLevel.getLocalizedString(R.string.delete_note_and_bookmark, "delete_note_and_bookmark"), (dialog, which) -> {
                        dialog.dismiss();
                        deleteBookmark(false);
                        bookmarkImage.setVisibility(View.GONE);
                        bookmarkMenuItem.setIcon(R.drawable.ic_bookmark_outline);
                    });
            negativeLabel = appLevel.getLocalizedString(R.string.delete_note, "delete_note");
            negativeHandler = (dialog, which) -> {
                dialog.dismiss();
                deleteBookmark(true);
                bookmarkImage.setVisibility(View.VISIBLE);
                bookmarkMenuItem.setIcon(R.drawable.ic_bookmark);
            };
        }

        dialogBuilder.setNegativeButton(negativeLabel, negativeHandler);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // getButton returns the dialog's buttons only once it is shown, so the case change comes
        // after show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
    }

    /**
     * Cancels any pending delete before starting a new one; isNoteOnly chooses between removing
     * the note and removing the whole bookmark.
     */
    private void deleteBookmark(boolean isNoteOnly) {
        if(deleteBookmarkTask != null){
            deleteBookmarkTask.cancel(true);
        }
        deleteBookmarkTask = new DeleteBookmarkTask();
        deleteBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isNoteOnly);
    }

    /**
     * Cancels any pending add before posting the new note for the current page.
     */
    private void addBookmark(String note) {
        if(addBookmarkTask != null){
            addBookmarkTask.cancel(true);
        }
        addBookmarkTask = new AddBookmarkTask();
        addBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,note);
    }

    private void fetchBookmarks() {
        FetchBookmarksTask fetchBookmarksTask = new FetchBookmarksTask();
        fetchBookmarksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemCompleted(String cId, String iId){
        // Completions for other items are ignored; the ids are compared ignoring case.
        if (!iId.equalsIgnoreCase(itemId)) return;
        progressBar.setVisibility(View.GONE);
        // finished is set before finish() so the following onPause skips its time save. From a
        // notification the table of contents may open; otherwise completion is stored locally and
        // a broadcast moves on with the next item enabled.
        finished = true;
        stopReadingTimer();
        if (fromNotification) {
            if(AppUtils.isTopActivity(this)){
                openToc();
            }
        } else {
            userPrefs.markCompleted(courseId,itemId);
            broadcastItemOpen(itemId, "next", true);
        }
        finish();
    }

    /**
     * Loads every bookmark of this PDF and rebuilds the map. It returns "true" only for a 200
     * response whose body parses, and any failure switches bookmark support off.
     */
    private class FetchBookmarksTask extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void...v) {
            // Created before the call so that a request that throws still leaves a non-null
            // response for the status check.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String,String> requestParams = new HashMap<>();
            requestParams.put("courseId",courseId);
            requestParams.put("pdfId",itemId);
            try {
                response = ApiClient.getApi("bookmark/pdf/page/getAllByPdfId", requestParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if(response.getStatusCode() == 200){
                try {
                    JSONArray jsonArray = new JSONArray(response.getBody());
                    if(bookmarks != null){
                        bookmarks.clear();
                    }else {
                        bookmarks = new HashMap<>();
                    }
                    // Created dates are parsed as UTC timestamps with milliseconds and turned into
                    // relative text by AppUtils.timeAgo.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        BookmarkEntity bookmarkEntity = new BookmarkEntity();
                        bookmarkEntity.setId(object.getString("_id"));
                        bookmarkEntity.setNotes(object.getString("notes"));
                        bookmarkEntity.setPageNumber(object.getInt("pdfPage"));
                        bookmarkEntity.setCreatedDate(AppUtils.timeAgo(object.getJSONObject("createdDate").getString("$date"), format));
                        // Keyed by the server's pdfPage, which is 1-based like currentPage.
                        bookmarks.put(object.getInt("pdfPage"),bookmarkEntity);
                    }
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failure hides bookmarks for the rest of the session through bookmarkSupport; a
            // success refreshes the icon only if currentPage lies within the loaded document.
            if(s.equalsIgnoreCase("false")){
                bookmarkSupport=false;
            }else if(s.equalsIgnoreCase("true") && pdfView != null){
                if(currentPage>0 && currentPage<=pdfView.getPageCount()){
                    updateBookmarkIcon(currentPage);
                }
            }
        }
    }
    /**
     * Posts a bookmark for the current page with its note. When the reply has response true, the
     * entity is stored with the returned id under currentPage; any other outcome returns null,
     * which onPostExecute treats as failure.
     */
    private class AddBookmarkTask extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... strings) {
            String note = strings[0];
            BookmarkEntity bookmarkEntity = new BookmarkEntity();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = new Date();
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String,String> requestParams = new HashMap<>();
            requestParams.put("courseId",courseId);
            requestParams.put("pdfId",itemId);
            requestParams.put("pdfPage",currentPage+"");
            requestParams.put("notes",note);
            // The created date is the current time, formatted and passed through timeAgo in the
            // same way as server dates.
            bookmarkEntity.setCreatedDate(AppUtils.timeAgo(format.format(date), format));
            bookmarkEntity.setNotes(note);
            bookmarkEntity.setPageNumber(currentPage);
            try {
                response = ApiClient.post("bookmark/pdf/page/add", requestParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if(response.getStatusCode() == 200){
                try {
                    JSONObject object = new JSONObject(response.getBody());
                    // A 200 status alone is not enough: the body's response flag must be true, and
                    // a missing flag counts as false.
                    if(object.optBoolean("response",false)){
                        bookmarkEntity.setId(object.getString("id"));
                        if (bookmarks == null) {
                            bookmarks = new HashMap<>();
                        }
                        bookmarks.put(currentPage,bookmarkEntity);
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                bookmarkImage.setVisibility(View.GONE);
                bookmarkMenuItem.setIcon(R.drawable.ic_bookmark_outline);
                Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }else{
               Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(R.string.bookmark_added,"bookmark_added"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes either the whole bookmark or only its note for the current page. Without a stored id
     * it fails at once, and success means any 200 status.
     */
    private class DeleteBookmarkTask extends AsyncTask<Boolean,Void,String>{

        boolean isNote=false;
        @Override
        protected String doInBackground(Boolean... booleans) {
            isNote = booleans[0];
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String,String> requestParams = new HashMap<>();
            // The id is read for the page current when the task runs; onPostExecute later updates
            // the map entry of currentPage at that time.
            String _id = currentBookmarkId();
            if(_id!=null) {
                requestParams.put("id", _id);
            }else{
                return "false";
            }

            try {
                response = ApiClient.post(isNote? "bookmark/delNote" :"bookmark/delete",requestParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if(response.getStatusCode() == 200){
                return "true";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s.equalsIgnoreCase("true")){
                if(isNote){
                    // A note-only delete keeps the entry with empty notes, so the page stays
                    // marked and the next dialog offers plain deletion.
                    bookmarks.get(currentPage).setNotes("");
                    Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(R.string.note_removed,"note_removed"), Toast.LENGTH_SHORT).show();
                }else{
                    bookmarks.remove(currentPage);
                    Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(R.string.bookmark_removed_msg,"bookmark_removed_msg"), Toast.LENGTH_SHORT).show();
                }
            }else{
                // On failure the bookmarked icons are shown again, undoing the change made by the
                // dialog.
                bookmarkImage.setVisibility(View.VISIBLE);
                bookmarkMenuItem.setIcon(R.drawable.ic_bookmark);
                Toast.makeText(CoursePdfPlayerActivity.this,appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Shows the page icon and the filled menu icon when the map has an entry for the 1-based page.
     * Before any bookmarks are loaded, it only hides the page icon and leaves the menu icon as it
     * is.
     */
    public void updateBookmarkIcon(int pageNumber){
        if(bookmarks == null){
            bookmarkImage.setVisibility(View.GONE);
            return;
        }
        if(bookmarks.containsKey(pageNumber)){
            bookmarkImage.setVisibility(View.VISIBLE);
            bookmarkMenuItem.setIcon(R.drawable.ic_bookmark);
        }else{
            bookmarkImage.setVisibility(View.GONE);
            bookmarkMenuItem.setIcon(R.drawable.ic_bookmark_outline);
        }
    }
    /**
     * Returns null when currentPage has no bookmark, which DeleteBookmarkTask treats as a failure.
     */
    private String currentBookmarkId(){
        String id = null;
        if(bookmarks != null && bookmarks.containsKey(currentPage)){
            BookmarkEntity bookmarkEntity = bookmarks.get(currentPage);
            id = bookmarkEntity.getId();
        }
        return id;
    }
    /**
     * Returns an empty string when the page has no bookmark, which the delete dialog treats like a
     * bookmark without notes.
     */
    private String currentBookmarkNotes(){
        String notes = "";
        if(bookmarks != null && bookmarks.containsKey(currentPage)){
            BookmarkEntity bookmarkEntity = bookmarks.get(currentPage);
            notes = bookmarkEntity.getNotes();
        }
        return notes;
    }
    @Override
    public void onError(String errorMessage) {
        // Hides the progress bar and shows the listener's error message as a long toast.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestStarted() {
        // Shows the progress bar while a listener request is running.
        progressBar.setVisibility(View.VISIBLE);
    }
    @Override
    public void onNoInternet() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, appLevel.getLocalizedString(R.string.no_internet_connection2,"no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }


    /**
     * Asks the server for a download URL for this PDF and opens it with ACTION_VIEW; the progress
     * bar is visible from before the request until its result is handled.
     */
    private class DownloadPdfTask extends AsyncTask<Void,Void,String> {

        String downloadUrl;
        @Override
        protected String doInBackground(Void...voids) {
            ApiResponse response = new ApiResponse("",AppUtils.sessionCount);

            HashMap<String,String> hashMapPrms = new HashMap<String,String>();
            String path="courses/"+courseId+"/pdfs/"+ itemId + "/download";
            try {
                response = ApiClient.getApi(path,hashMapPrms);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(response.getStatusCode() == 200){
                 try {
                     JSONObject jsonObject=new JSONObject(response.getBody());
                     // A 200 body without a url field counts as failure through the JSONException
                     // branch.
                     downloadUrl = jsonObject.getString("url");
                     return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            if(s.equals("true")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(downloadUrl));
                startActivity(i);
            }else{
                Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void updateWatermark(){
        // Place the watermark at a random spot, keeping it below the top 22% of the screen
        if (allowWaterMark) {
            Random rand = new Random();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Example on a 1080 by 2000 screen: the left margin is 0 to 719 and minTopMargin is
            // 440. randomTop is drawn from 0 to 1559 and raised to 440 when lower, so the top
            // lands between 440 and 1559.
            int minWidth = ((metrics.widthPixels * 2)/3);
            int minTopMargin = ((metrics.heightPixels * 22)/100);
            int maxTopMargin = (metrics.heightPixels - minTopMargin);
            int randomLeft = rand.nextInt(minWidth);
            int randomTop = rand.nextInt(maxTopMargin);
            if (randomTop < minTopMargin) {
                randomTop = minTopMargin;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(randomLeft, randomTop, 0, 0);
            waterMarkView.setLayoutParams(params);
            waterMarkView.setVisibility(View.VISIBLE);
        }

        // The fixed watermark appears on pages 1, 6, 11 and so on, where currentPage % 5 equals 1.
        if (fixedWaterMark && (currentPage % 5) == 1) {
            fixedWaterMarkView.setVisibility(View.VISIBLE);
        } else {
            fixedWaterMarkView.setVisibility(View.GONE);
        }
    }

    public void startReadingTimer() {
        // Samples are not timed. The first tick comes after 60 s and the next ones every 60 s
        // after that.
        if(isSample){
            return;
        }
        // A new Timer and task are needed on each start, because a cancelled java.util.Timer
        // cannot schedule again and a TimerTask can be scheduled only once.
        readingTimer = new Timer();
        // Time spent paused is not counted, since the span restarts here.
        lastActiveMillis = System.currentTimeMillis();
        createTimerTask();
        readingTimer.schedule(timerTask, 60 * 1000, 60 * 1000);
    }

    public void stopReadingTimer() {
        if(isSample){
            return;
        }
        // Later calls find no timer and do nothing; samples return early, matching
        // startReadingTimer.
        if(readingTimer != null) {
            readingTimer.cancel();
            readingTimer = null;
        }
    }
    /**
     * Offline, the seconds are kept in local preferences, and course time only for non-samples.
     * Online they are posted at once, each call with its own map of the three fields.
     */
    private void saveReadingTime(int secondsSpent){
        if(!AppUtils.isNetworkConnected(this)){
            userPrefs.saveLocalTime(courseId, itemId, (long) secondsSpent);
            if(!isSample) {
                userPrefs.saveCourseTime(courseId, (long) secondsSpent);
            }
        }else {
            Map<String,String> requestParams = new HashMap<>();
            requestParams.put("itemId", itemId);
            requestParams.put("time", String.valueOf(secondsSpent));
            requestParams.put("apiVersion", "2");
            try {
                ApiClient.post("/courses/" + courseId + "/time/update", requestParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Each tick resets lastActiveMillis on the UI thread and saves 60 seconds from the timer
     * thread, which keeps a possible network call off the UI thread. Example: resumed at 0 s,
     * ticks at 60 s and 120 s save 60 each, and a pause at 150 s saves the last 30 through
     * saveTimeOnPause.
     */
    public  void createTimerTask(){
        timerTask = new TimerTask() {
            private void updateLastActive() {
                lastActiveMillis = System.currentTimeMillis();
            }

            @Override
            public void run() {
                CoursePdfPlayerActivity.this.runOnUiThread(this::updateLastActive);
                saveReadingTime(60);

            }
        };
    }

    /**
     * Flips toolbarVisible first, then starts the matching animation, so quick repeated taps
     * alternate between the two.
     */
    public void toggleToolbar(){
        if(toolbarVisible){
            toolbarVisible=false;
            hideToolbar();
        }
        else{
            toolbarVisible=true;
            showToolbar();
        }
    }

    /**
     * Slides the top bar down from above and the bottom bar up from below over 200 ms. Each bar
     * becomes visible when its animation starts, and the page number appears only after the bottom
     * slide ends. The menu bookmark icon is then matched to the page icon.
     */
    public void showToolbar() {
        if (getSupportActionBar() != null) {

            Animation animation = new TranslateAnimation(0, 0, -toolbarContainer.getHeight(), 0);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    toolbarContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            toolbarContainer.startAnimation(animation);

            Animation animation1 = new TranslateAnimation(0, 0, bottomContainer.getHeight(), 0);
            animation1.setDuration(200);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bottomContainer.setVisibility(View.VISIBLE);
                    pageSeekBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pageNumberText.setVisibility(View.VISIBLE);
                }
            });
            bottomContainer.startAnimation(animation1);

            if (bookmarkSupport) {
                if (bookmarkImage.getVisibility() == View.VISIBLE) {
                    bookmarkMenuItem.setIcon(R.drawable.ic_bookmark);
                } else {
                    bookmarkMenuItem.setIcon(R.drawable.ic_bookmark_outline);
                }
            }
        }
    }

    public  void hideToolbar(){
        if(getSupportActionBar() != null) {
            // The bar is already hidden, so nothing is animated.
            if (toolbarContainer.getVisibility() == View.INVISIBLE) {
                return;
            }
            // A TranslateAnimation moves only what is drawn, so each bar is made invisible when
            // its slide ends; otherwise it would reappear in place.
            Animation animation = new TranslateAnimation(0, 0, 0, -toolbarContainer.getHeight());
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolbarContainer.setVisibility(View.INVISIBLE);
                }
            });
            toolbarContainer.startAnimation(animation);

            Animation animation1 = new TranslateAnimation(0, 0, 0, bottomContainer.getHeight());
            animation1.setDuration(200);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The page number goes first so it is not seen sliding off with the bottom
                    // bar.
                    pageNumberText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pageSeekBar.setVisibility(View.INVISIBLE);
                    bottomContainer.setVisibility(View.INVISIBLE);
                }
            });
            bottomContainer.startAnimation(animation1);
        }
    }
    private void openDiscussion(View view) {
        // Opens the discussion screen for this item with a slide transition; sample status is
        // passed along.
        Intent intentActivityDiscussion = new Intent(this,CourseItemDiscussionActivity.class);
        intentActivityDiscussion.putExtra("ITEM_ID", itemId);
        intentActivityDiscussion.putExtra("ITEM_TITLE", itemTitle);
        intentActivityDiscussion.putExtra("COURSE_ID", courseId);
        intentActivityDiscussion.putExtra("IS_SAMPLE", isSample);
        startActivity(intentActivityDiscussion);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
    /**
     * Requests a single activity (limit 1, skip 0) for this item only to read its total count. On
     * success invalidateOptionsMenu makes onPrepareOptionsMenu redraw the badge. It runs through
     * execute, so on AsyncTask's serial executor, unlike the other tasks here.
     */
    private void fetchDiscussionCount() {
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
                Map<String,String> requestPrams = new HashMap<>();
                requestPrams.put("limit","1");
                requestPrams.put("skip","0");
                requestPrams.put("courseId",courseId);
                requestPrams.put("courseItemId",itemId);
                try {
                    response = ApiClient.getWhenLoggedIn("activities/organization/"+appLevel.getOrganisationId(),requestPrams,true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.getBody());
                        discussionCount = jsonResponse.optInt("total",0);
                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                if (res != null && res.equalsIgnoreCase("true")) {
                    invalidateOptionsMenu();
                }
            }
        }.execute(null,null,null);
    }

    /**
     * Runs after onCreateOptionsMenu and after every invalidateOptionsMenu. It sets the download
     * visibility, the discussion badge, hidden at a count of 0, and its click handler, and the
     * bookmark icon from the page icon's state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem downloadItem = menu.findItem(R.id.print_pdf);
        downloadItem.setVisible(allowDownload);


        if (allowDiscussion) {
            MenuItem discussionButton = menu.findItem(R.id.discussion_action_button);
            discussionButton.setVisible(true);
            View discussionActionView = menu.findItem(R.id.discussion_action_button).getActionView();
            // The count lives in the action view's own layout, so it is looked up there rather
            // than in the menu.
            TextView countView = (TextView)discussionActionView.findViewById(R.id.discussion_count);
            if (discussionCount > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(discussionCount));
            } else {
                countView.setVisibility(View.GONE);
            }
            // A custom action view receives its own clicks, so the discussion screen is opened
            // from this listener rather than from onOptionsItemSelected.
            discussionActionView.setOnClickListener( v -> {
                openDiscussion(v);
            });
        } else {
            MenuItem discussionButton = menu.findItem(R.id.discussion_action_button);
            discussionButton.setVisible(false);
        }


        if (bookmarkSupport) {
            if (bookmarkImage.getVisibility() == View.VISIBLE) {
                bookmarkMenuItem.setIcon(R.drawable.ic_bookmark);
            } else {
                bookmarkMenuItem.setIcon(R.drawable.ic_bookmark_outline);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Sends a local OPEN_COURSE_ITEM broadcast with this item's id, the direction next or prev,
     * and whether the next item should be enabled.
     */
    private void broadcastItemOpen(String itemId, String action, boolean nextItemEnabled) {
        Intent intent = new Intent("OPEN_COURSE_ITEM");
        intent.putExtra("CURRENT_ITEM_ID", itemId);
        intent.putExtra("ACTION", action);
        intent.putExtra("ENABLE_NEXT_ITEM", nextItemEnabled);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    /**
     * Saves the seconds since lastActiveMillis on a pool thread, because online saving posts to
     * the server. Samples skip it, and so do finished items, whose completion already carried the
     * time.
     */
    private void saveTimeOnPause() {
        if(!isSample && !finished) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Example: a pause 45 s after the last tick or resume saves 45; the division
                    // drops the milliseconds.
                    int totalSeconds = (int) ((System.currentTimeMillis() - lastActiveMillis) / 1000);
                    saveReadingTime(totalSeconds);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, (Void) null, (Void) null);
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        // The partial minute is saved before the timer stops, and the screen may then sleep again.
        saveTimeOnPause();
        stopReadingTimer();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume(){
        // Restarts timing, which also resets the span, and keeps the screen on again.
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startReadingTimer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(pdfView != null){
            // Stores the 1-based page, the form that onCreate reads back into currentPage.
            outState.putInt("current_page", pdfView.getCurrentPage() + 1);
        }
    }
}
