package com.galridex.reader.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import app.library.DiscussionFragment;
import app.library.StoreItemsFragment;

/**
 * Search: the store's courses (from the store screens), or a course's discussions when opened
 * with IS_DISCUSSION (from CourseTocActivity2, whose extras FEED_TYPE, FROM_COURSE_TAB, COURSE_ID,
 * IS_DOWNLOADED and IS_SAMPLE are handed to DiscussionFragment). Each query, as typed or submitted,
 * replaces the results below the search box.
 */
public class SearchActivity extends AppCompatActivity {

    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        searchInput = findViewById(R.id.edt_search);
        searchInput.setHint(ApplicationLevel.getInstance().getLocalizedString(R.string.search, "search"));
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                search(searchInput.getText().toString().trim());
                return true;
            }
            return false;
        });
        // Results follow the text as it is typed; the search key also hides the keyboard.
        searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                showResults(s.toString().trim());
            }
        });
        searchInput.requestFocus();
    }

    private void search(String query) {
        if (query.isEmpty()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        showResults(query);
    }

    private void showResults(String query) {
        if (query.isEmpty()) {
            return;
        }
        Fragment results;
        Bundle args = new Bundle();
        if (getIntent().getBooleanExtra("IS_DISCUSSION", false)) {
            if (getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }
            args.putString("SEARCH_QUERY", query);
            results = new DiscussionFragment();
        } else {
            args.putString("ITEM_TYPE", "courses");
            args.putBoolean("IS_SEARCH", true);
            args.putString("SEARCH_QUERY", query);
            results = new StoreItemsFragment();
        }
        results.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, results).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
