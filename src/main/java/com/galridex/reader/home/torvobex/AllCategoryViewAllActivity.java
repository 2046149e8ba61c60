/*
 * Sets up a horizontal category row and a vertical course list inside one scroll view, then starts
 * both fetches together. Categories arrive in one call. Courses are paged by pageOffset, and the
 * loading and lastPage flags gate the scroll listener: while they are set it starts no new
 * request, so scrolling does not fire a second page while one is pending, and nothing is fetched
 * after the last page. Each successful page is appended to the same CourseCardAdapter.
 */
package com.galridex.reader.home.torvobex;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.models.SubFilterResponse;

import java.util.ArrayList;
import java.util.List;

import app.binding.AllCategoryViewAllBinding;
import app.common.AnalyticsTracker;
import app.common.StoreApi;
import app.common.UserSession;
import app.torvobex.CategoryListAdapter;
import app.torvobex.CourseCardAdapter;
import utils.AppUtils;
import wh.ApiErrorInfo;

/**
 * "View all" of the store feed's category row and all-courses section: every top-level category
 * (tapping one opens its own view-all page through CategoryListAdapter) above the list of all
 * courses, fetched in pages of 12 as the list reaches its end.
 */
public class AllCategoryViewAllActivity extends BaseActivity {

    /**
     * Also the last-page threshold: a page that parses to fewer than 12 books ends paging.
     */
    private static final int PAGE_SIZE = 12;

    private AllCategoryViewAllBinding binding;
    private CourseCardAdapter courseAdapter;
    /**
     * Offset of the next page to request. It grows by PAGE_SIZE only after a response with data,
     * so a failed request retries the same offset.
     */
    private int pageOffset = 0;
    /**
     * Set before each request and cleared in both callbacks, so an error leaves paging free to
     * retry on the next scroll.
     */
    private boolean loading = false;
    private boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AllCategoryViewAllBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.back.setOnClickListener(v -> finish());
        binding.titleLayout.titleText.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.courses, "courses"));
        binding.titleLayout.viewMore.setVisibility(View.GONE);

        binding.categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        courseAdapter = new CourseCardAdapter(this, new ArrayList<>(), true, true,
                AnalyticsTracker.buildEventProperties("all_courses_page", null, false, null, "vertical"));
        binding.list.setAdapter(courseAdapter);
        binding.scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            View child = binding.scrollView.getChildAt(0);
            // Fires when scroll y plus viewport height reaches the content height. For example, y
            // 1400 with a 600 viewport against 2000 of content triggers a load.
            if (child != null && y + binding.scrollView.getHeight() >= child.getHeight() && !loading && !lastPage) {
                loadCourses();
            }
        });
        // Both requests start at once, and nothing orders their callbacks relative to each other.
        loadCategories();
        loadCourses();
    }

    private void loadCategories() {
        StoreApi.fetchCategories(new StoreApi.CategoryDataCallback() {
            @Override
            public void onSuccess(List<? extends StoreCategoryEntity> categories) {
                binding.categoryList.setAdapter(new CategoryListAdapter(AllCategoryViewAllActivity.this, new ArrayList<>(categories)));
            }

            @Override
            public void onError(ApiErrorInfo error) {
                // On failure the category row is hidden rather than left empty.
                binding.categoryList.setVisibility(View.GONE);
            }
        }, null);
    }

    private void loadCourses() {
        loading = true;
        StoreApi.fetchSubFilters(StoreApi.buildStoreQuery(null, PAGE_SIZE, pageOffset, false), new StoreApi.SubFilterDataCallback() {
            @Override
            public void onResponse(SubFilterResponse response) {
                loading = false;
                binding.shimmerLayout.getRoot().setVisibility(View.GONE);
                // A null subHome is read as no more data and ends paging without touching the
                // list.
                if (response.getSubHome() == null) {
                    lastPage = true;
                    return;
                }
                ArrayList<BookEntity> books = AppUtils.parseBookEntities(UserSession.getInstance(AllCategoryViewAllActivity.this), response.getSubHome().getData());
                // Example: a full page of 12 books keeps paging and moves the offset from 0 to 12.
                // A page of 5 marks the last page, though the offset still advances.
                lastPage = books.size() < PAGE_SIZE;
                pageOffset += PAGE_SIZE;
                courseAdapter.addItems(books);
            }

            @Override
            public void onError(ApiErrorInfo error) {
                loading = false;
                // The shimmer is hidden on error too, so the placeholder does not stay up; the
                // offset is left unchanged.
                binding.shimmerLayout.getRoot().setVisibility(View.GONE);
            }
        });
    }
}
