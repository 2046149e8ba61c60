package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galridex.reader.fragments.MainPdfReaderTocFragment;
import com.gdclive.courses.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

/**
 * Reads an e-book that is one whole PDF. The contents fragment loads the book through
 * decryptAndLoadBook (its contents from /books/{bookId}/toc and the PDF from /books/{bookId}/pdf);
 * a contents entry "page#label" jumps to that page.
 */
public class MainPdfReaderActivity extends BookReaderActivity {

    private volatile byte[] bookPdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToc(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Fragment createTocFragment() {
        return new MainPdfReaderTocFragment();
    }

    /**
     * Runs off the main thread: fetches the book's PDF and gives its contents (the "toc" array as
     * JSON text), or null when either cannot be had.
     */
    public String decryptAndLoadBook() {
        try {
            ApiResponse toc = ApiClient.getApi("/books/" + bookId + "/toc", new HashMap<>());
            if (toc.getStatusCode() != 200) return null;
            bookPdf = ApiClient.fetchBytes("/books/" + bookId + "/pdf", new HashMap<>());
            return new JSONObject(toc.getBody()).getJSONArray("toc").toString();
        } catch (IOException | IllegalStateException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Shows the fetched PDF (on the main thread, after decryptAndLoadBook). */
    public void loadContent() {
        progressBar.setVisibility(View.GONE);
        if (bookPdf == null || bookPdf.length == 0) {
            Toast.makeText(this, R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
            return;
        }
        pageView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        pdfView.fromBytes(bookPdf).enableSwipe(true).load();
    }

    public void onTocItemSelected() {
        showToc(false);
    }

    /** Jumps to the entry's page (the number before '#', counted from 1). */
    public void openSection(String label) {
        showToc(false);
        try {
            int page = Integer.parseInt(idOf(label).trim());
            pdfView.jumpTo(Math.max(0, page - 1), true);
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.item_not_supported_msg, Toast.LENGTH_SHORT).show();
        }
    }
}
