package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.PdfReaderTocFragment;
import com.gdclive.courses.R;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.ApiClient;

/**
 * Reads a PDF e-book stored as one PDF per chapter: a chapter's PDF comes from
 * /books/{bookId}/sections/{chapterId}/pdf and shows in the PDF view.
 */
public class PdfReaderActivity extends BookReaderActivity {

    public static boolean isOnlineMode = true;
    public static boolean showChapterLocks = false;

    private final List<String> chapterIds = new ArrayList<>();
    private BookEntity bookDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isOnlineMode = !getIntent().getBooleanExtra("BOOK_DOWNLOAD_FLAG", false);
        showChapterLocks = getIntent().getBooleanExtra("IS_SAMPLE", false);
        super.onCreate(savedInstanceState);
        showToc(true);
    }

    @Override
    protected Fragment createTocFragment() {
        return new PdfReaderTocFragment();
    }

    public void setBookDetails(BookEntity book) {
        bookDetails = book;
    }

    public void setChapterIds(JSONArray ids) {
        chapterIds.clear();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            chapterIds.add(ids.optString(i));
        }
    }

    public String getOfflineToc() {
        File toc = new File(bookFolder(), "toc.json");
        try {
            return toc.exists() ? new String(Files.readAllBytes(toc.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Opens the first chapter once the contents are known. */
    public void onTocLoaded() {
        if (!chapterIds.isEmpty()) {
            changeSection(chapterIds.get(0));
        }
    }

    public void onTocSectionSelected() {
        showToc(false);
    }

    public void changeSection(String chapterId) {
        if (isSectionLocked(chapterId)) {
            showLockedMessage();
            return;
        }
        showToc(false);
        progressBar.setVisibility(View.VISIBLE);
        new ChapterTask(idOf(chapterId)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private class ChapterTask extends AsyncTask<Void, Void, byte[]> {
        private final String chapterId;

        ChapterTask(String chapterId) {
            this.chapterId = chapterId;
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            try {
                return ApiClient.fetchBytes("/books/" + bookId + "/sections/" + chapterId + "/pdf", new HashMap<>());
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(byte[] pdf) {
            if (isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            if (pdf == null || pdf.length == 0) {
                Toast.makeText(PdfReaderActivity.this, R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
                return;
            }
            pageView.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            pdfView.fromBytes(pdf).enableSwipe(true).load();
        }
    }
}
