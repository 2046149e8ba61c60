package com.galridex.reader.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.FixedFormatTocFragment;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a fixed-layout e-book section by section. A sample opens only its free chapters; the
 * book's details come with the contents when the store did not pass them.
 */
public class FixedFormatReaderActivity extends BookReaderActivity {

    public static boolean needsBookDetails = true;
    public static boolean isLocalBook = false;
    public static boolean showChapterLocks = false;

    private BookEntity bookDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isLocalBook = getIntent().getBooleanExtra("BOOK_DOWNLOAD_FLAG", false);
        showChapterLocks = getIntent().getBooleanExtra("IS_SAMPLE", false);
        needsBookDetails = getIntent().hasExtra("BOOK_WEB_URL");
        super.onCreate(savedInstanceState);
        showToc(true);
    }

    @Override
    protected Fragment createTocFragment() {
        return new FixedFormatTocFragment();
    }

    public void setBookDetails(BookEntity book) {
        bookDetails = book;
        if (book != null && getSupportActionBar() != null && book.getTitle() != null) {
            // the contents fragment hands the details over from its background task
            runOnUiThread(() -> getSupportActionBar().setTitle(book.getTitle()));
        }
    }

    public void setFreeChapterIds(JSONArray ids) {
        setSampleSectionIds(ids);
    }

    /** The downloaded book's contents, or null when it is not on this device. */
    public String getLocalToc() {
        File toc = new File(bookFolder(), "toc.json");
        try {
            return toc.exists() ? new String(Files.readAllBytes(toc.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The contents are shown; the learner picks where to start. */
    public void loadContent() {
        progressBar.setVisibility(android.view.View.GONE);
    }

    public void onTocItemSelected() {
        showToc(false);
    }

    public void openSection(String label) {
        if (isSectionLocked(label)) {
            showLockedMessage();
            return;
        }
        showToc(false);
        loadHtmlSection(label);
    }
}
