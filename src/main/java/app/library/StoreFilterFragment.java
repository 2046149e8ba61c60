/*
 * onViewCreated reads ITEM_TYPE and the session country, sets up the grid with a tap handler per
 * attached row, adds one checkable chip per object in androidOptions.storeFilters and loads the
 * first chip's query. Every load() cancels the previous FilterLoadTask before starting a new one,
 * so only the latest query's answer reaches the grid. onPostExecute replaces shown, which the tap
 * handler indexes by adapter position, and then fills the adapter or shows a no-data or error
 * line. shown and the adapter's list have to stay in step for a tap to open the item it shows.
 */
package app.library;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.StoreCourseDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;
import app.common.UserSession;
import app.store.BookGridAdapter;
import utils.AppUtils;

/**
 * The store home's item list with filter chips (StoreFragment picks it when androidOptions has
 * storeTheme "filterview" or a non-empty storeFilters array). Each entry of
 * androidOptions.storeFilters is a chip (its "title", or "label") standing for a "queryData"
 * filter; the selected chip's items of ITEM_TYPE come from the organisation's subFilters endpoint,
 * as in CoursesFragment. The first chip is selected at the start; with no filters every item is
 * listed.
 */
public class StoreFilterFragment extends Fragment {

    private String itemType = "courses";
    private String country;
    private BookGridAdapter adapter;
    /**
     * The list now in the grid, kept so a tapped adapter position can be turned back into an item;
     * each load assigns a new list rather than changing this one.
     */
    private ArrayList<BookEntity> shown = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView noDataText;
    private FilterLoadTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            itemType = getArguments().getString("ITEM_TYPE", "courses");
        }
        UserSession session = UserSession.getInstance(requireActivity());
        if (session.hasCountry()) {
            country = session.getCountry();
        }
        progressBar = view.findViewById(R.id.progress_bar);
        noDataText = view.findViewById(R.id.no_data_text);
        RecyclerView list = view.findViewById(R.id.filter_items_list);
        list.setLayoutManager(new GridLayoutManager(requireActivity(), getResources().getInteger(R.integer.store_courses_columns_count_list)));
        adapter = new BookGridAdapter(requireActivity(), new ArrayList<>(), itemType);
        list.setAdapter(adapter);
        // each item opens its page, as CoursesFragment's items do
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Rows are recycled, so the handler is set again on every attach and reads the
                // position at tap time.
                child.setOnClickListener(v -> {
                    int position = list.getChildAdapterPosition(v);
                    // The range check drops NO_POSITION (-1) and taps that arrive after shown was
                    // replaced by a shorter list.
                    if (position >= 0 && position < shown.size()) {
                        startActivity(new Intent(requireActivity(), StoreCourseDetailActivity.class)
                                .putExtra("COURSE_WEB_URL", shown.get(position).getWebUrlId())
                                .putExtra("ITEM_TYPE", shown.get(position).getProductType()));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });

        ChipGroup chips = view.findViewById(R.id.chip_group_filters);
        JSONArray filters = new JSONArray();
        // A config without androidOptions throws JSONException, caught below, and an absent or
        // non-array storeFilters is ignored; both leave filters empty and add no chips.
        try {
            JSONObject options = session.getAppConfig().getJSONObject("androidOptions");
            if (options.optJSONArray("storeFilters") != null) {
                filters = options.getJSONArray("storeFilters");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String firstQuery = "";
        for (int i = 0; i < filters.length(); i++) {
            JSONObject filter = filters.optJSONObject(i);
            // Entries that are not objects get no chip, so chip positions and filter positions can
            // differ.
            if (filter == null) {
                continue;
            }
            Chip chip = new Chip(requireContext());
            // title is preferred, then label; with neither the chip has empty text.
            chip.setText(filter.optString("title", filter.optString("label", "")));
            chip.setCheckable(true);
            String queryData = filter.optString("queryData", "");
            // Each chip keeps its own queryData; tapping the already selected chip loads that
            // query again.
            chip.setOnClickListener(v -> load(queryData));
            chips.addView(chip);
            // The first chip actually added is checked and gives the initial query; if entry 0 is
            // not an object, entry 1's chip becomes the first.
            if (chips.getChildCount() == 1) {
                chip.setChecked(true);
                firstQuery = queryData;
            }
        }
        chips.setSingleSelection(true);
        chips.setVisibility(chips.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // With no chips firstQuery stays empty, which the task sends as "{}".
        load(firstQuery);
    }

    private void load(String queryData) {
        // A cancelled task skips onPostExecute, so a slower answer for an earlier chip cannot
        // overwrite the grid for the chip just chosen.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new FilterLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryData);
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    private class FilterLoadTask extends AsyncTask<String, Void, ArrayList<BookEntity>> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before each request, hiding an earlier message while the new
            // one loads.
            progressBar.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<BookEntity> doInBackground(String... queries) {
            Map<String, String> params = new HashMap<>();
            params.put("type", itemType);
            // Only the first page is asked for, with a limit of 12 from offset 0; this fragment
            // never requests further pages.
            params.put("limit", "12");
            params.put("skip", "0");
            params.put("isVerticalFilters", "true");
            params.put("queryData", queries[0].length() > 0 ? queries[0] : new JSONObject().toString());
            params.put("categoryLevel", "1");
            params.put("apiVersion", "6");
            // Without a session country the parameter is left out rather than sent empty.
            if (country != null) {
                params.put("country", country);
            }
            try {
                ApiResponse response = ApiClient.getApi("bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() + "/subFilters/v3", params);
                if (response.getStatusCode() != 200) {
                    return null;
                }
                // Items sit under sub-home.data; a body missing either key throws JSONException
                // and yields null.
                JSONArray data = new JSONObject(response.getBody()).getJSONObject("sub-home").getJSONArray("data");
                ArrayList<BookEntity> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    items.add(AppUtils.parseStoreItem(data.getJSONObject(i), itemType, country));
                }
                return items;
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> items) {
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // shown is set before the adapter changes, so taps from here on index the new list; on
            // failure it becomes empty, matching the cleared grid.
            shown = items == null ? new ArrayList<>() : items;
            ApplicationLevel appLevel = ApplicationLevel.getInstance();
            // null means failure and empty means no matches: both clear the grid, but they show
            // somethingwentwrong and no_data_found respectively.
            if (items == null || items.isEmpty()) {
                adapter.updateEntities(new ArrayList<>());
                noDataText.setText(items == null
                        ? appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                        : appLevel.getLocalizedString(R.string.no_data_found, "no_data_found"));
                noDataText.setVisibility(View.VISIBLE);
            } else {
                adapter.updateEntities(items);
            }
        }
    }
}
