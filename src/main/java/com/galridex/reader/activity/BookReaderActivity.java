package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.gdclive.courses.R;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import com.galridex.applicationlevel.ApplicationLevel;

import api.ApiClient;
import api.ApiResponse;

/**
 * What the e-book readers share: the book's page (a WebView for text books, a PDF view for PDF
 * books), its table of contents in a panel the "Contents" menu entry opens, and the locking of
 * sections a sample may not open. Extras: BOOK_ID_EXIST (the book's id), BOOK_TITLE,
 * BOOK_WEB_URL, BOOK_DOWNLOAD_FLAG, IS_SAMPLE.
 */
public abstract class BookReaderActivity extends AppCompatActivity {

    private static final int MENU_CONTENTS = 1;

    protected String bookId;
    protected boolean isSample;
    protected WebView pageView;
    protected PDFView pdfView;
    protected ProgressBar progressBar;
    private View tocPanel;
    /** Sections a sample may open; empty means no restriction. */
    protected final Set<String> openSections = new HashSet<>();

    /** The table of contents fragment of this kind of book. */
    protected abstract Fragment createTocFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity_book_reader);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("BOOK_TITLE"));
        }
        bookId = getIntent().getStringExtra("BOOK_ID_EXIST");
        isSample = getIntent().getBooleanExtra("IS_SAMPLE", false);
        pageView = findViewById(R.id.reader_webview);
        pdfView = findViewById(R.id.reader_pdf_view);
        progressBar = findViewById(R.id.reader_progress_bar);
        tocPanel = findViewById(R.id.reader_toc_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.reader_toc_container, createTocFragment())
                    .commit();
        }
    }

    protected void showToc(boolean show) {
        tocPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Remembers which sections a sample opens (a JSON array of section ids). */
    public void setSampleSectionIds(JSONArray ids) {
        openSections.clear();
        if (ids == null) return;
        for (int i = 0; i < ids.length(); i++) {
            openSections.add(ids.optString(i));
        }
    }

    /** A sample opens only its listed sections; a bought book opens all. */
    public boolean isSectionLocked(String sectionId) {
        return isSample && !openSections.isEmpty() && !openSections.contains(idOf(sectionId));
    }

    /** TOC entries are "id#label": the id part. */
    protected static String idOf(String entry) {
        if (entry == null) return "";
        int hash = entry.indexOf('#');
        return hash >= 0 ? entry.substring(0, hash) : entry;
    }

    /** Where the library unpacks this book's download (BookListAdapter: Download/USER_ID/BOOK_ID in the external files). */
    protected File bookFolder() {
        return new File(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ApplicationLevel.getInstance().getUserId().trim()), String.valueOf(bookId));
    }

    /** Loads one section's HTML (the downloaded ID.html, else GET /books/{bookId}/sections/{id}) into the page view. */
    protected void loadHtmlSection(String sectionId) {
        progressBar.setVisibility(View.VISIBLE);
        new SectionTask(idOf(sectionId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void showLockedMessage() {
        Toast.makeText(this, R.string.locked_item_msg, Toast.LENGTH_SHORT).show();
    }

    private class SectionTask extends AsyncTask<Void, Void, String> {
        private final String sectionId;

        SectionTask(String sectionId) {
            this.sectionId = sectionId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                File local = new File(bookFolder(), sectionId + ".html");
                if (local.isFile()) return new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8);
                ApiResponse response = ApiClient.getApi("/books/" + bookId + "/sections/" + sectionId, new HashMap<>());
                return response.getStatusCode() == 200 ? response.getBody() : null;
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String html) {
            if (isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            if (html == null) {
                Toast.makeText(BookReaderActivity.this, R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
                return;
            }
            pdfView.setVisibility(View.GONE);
            pageView.setVisibility(View.VISIBLE);
            pageView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CONTENTS, Menu.NONE, R.string.coursecontents);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CONTENTS) {
            showToc(tocPanel.getVisibility() != View.VISIBLE);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
