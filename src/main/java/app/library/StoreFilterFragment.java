package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gdclive.courses.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.UserSession;

/**
 * The store home's course list with filter chips (StoreFragment picks it when androidOptions has
 * storeTheme "filterview" or a non-empty storeFilters array). Each entry of
 * androidOptions.storeFilters is a chip (its "title", or "label", over its "queryData"); the
 * selected chip's courses are shown by CoursesFragment below, the first chip being selected at
 * the start. With no filters the plain course list is shown.
 */
public class StoreFilterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String itemType = getArguments() != null ? getArguments().getString("ITEM_TYPE", "courses") : "courses";
        ChipGroup chips = view.findViewById(R.id.chip_group_filters);
        JSONArray filters = new JSONArray();
        try {
            JSONObject options = UserSession.getInstance(requireActivity()).getAppConfig().getJSONObject("androidOptions");
            filters = options.optJSONArray("storeFilters") != null ? options.getJSONArray("storeFilters") : new JSONArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < filters.length(); i++) {
            JSONObject filter = filters.optJSONObject(i);
            if (filter == null) {
                continue;
            }
            Chip chip = new Chip(requireContext());
            chip.setText(filter.optString("title", filter.optString("label", "")));
            chip.setCheckable(true);
            String queryData = filter.optString("queryData", "");
            chip.setOnClickListener(v -> showCourses(itemType, queryData));
            chips.addView(chip);
            if (i == 0) {
                chip.setChecked(true);
            }
        }
        chips.setVisibility(filters.length() > 0 ? View.VISIBLE : View.GONE);
        JSONObject first = filters.optJSONObject(0);
        showCourses(itemType, first != null ? first.optString("queryData", "") : "");
    }

    private void showCourses(String itemType, String queryData) {
        Bundle args = new Bundle();
        args.putString("ITEM_TYPE", itemType);
        args.putString("QUERY_DATA", queryData);
        CoursesFragment courses = new CoursesFragment();
        courses.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.filter_container, courses).commit();
    }
}
