package com.galridex.reader.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galridex.reader.fragments.ReflowReaderTocFragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Reads a reflowable (HTML) e-book one chapter at a time. The table of contents comes from the
 * server, or offline (a downloaded book, BOOK_DOWNLOAD_FLAG) from the book's folder.
 */
public class ReflowReaderActivity extends BookReaderActivity {

    public static boolean isOfflineMode = false;
    public static boolean showChapterLocks = false;
    /** The chapter open now, "id#label" or its id. */
    public static String currentChapterId = "";

    private ArrayList<String> tocTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isOfflineMode = getIntent().getBooleanExtra("BOOK_DOWNLOAD_FLAG", false);
        showChapterLocks = getIntent().getBooleanExtra("IS_SAMPLE", false);
        super.onCreate(savedInstanceState);
        showToc(true);
    }

    @Override
    protected Fragment createTocFragment() {
        return new ReflowReaderTocFragment();
    }

    /** The downloaded book's table of contents, or null when the book is not on this device. */
    public String getOfflineToc() {
        File toc = new File(bookFolder(), "toc.json");
        try {
            return toc.exists() ? new String(Files.readAllBytes(toc.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public void setTocTitles(ArrayList<String> titles) {
        tocTitles = titles == null ? new ArrayList<>() : titles;
    }

    /** Opens the first chapter once the contents are known. */
    public void onTocLoaded() {
        if (!tocTitles.isEmpty() && currentChapterId.isEmpty()) {
            changeSection(tocTitles.get(0));
        }
    }

    public void onTocSectionSelected(String chapterId) {
        showToc(false);
    }

    public void prepareSectionChange() {
        pageView.stopLoading();
    }

    public void changeSection(String chapterId) {
        if (isSectionLocked(chapterId)) {
            showLockedMessage();
            return;
        }
        currentChapterId = idOf(chapterId);
        showToc(false);
        loadHtmlSection(chapterId);
    }

    @Override
    protected void onDestroy() {
        currentChapterId = "";
        super.onDestroy();
    }
}
