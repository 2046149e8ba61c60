/*
 * Shows a vertical list of store categories passed in through the arguments and opens
 * StoreCategoryActivity when one is tapped. onCreateView keeps the arguments bundle, and
 * onActivityCreated later reads the list, breadcrumb, query, type and level from it. A click
 * forwards those values unchanged, adds the tapped title, and closes the current activity.
 */
package app.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.entities.StoreCategoryEntity;

import java.util.ArrayList;

import app.store.BlogCategoriesAdapter;

public class CategoriesFragment extends Fragment implements BlogCategoriesAdapter.CategoryClickListener{

    private RecyclerView categoriesList;
    private ArrayList<StoreCategoryEntity> categories;
    private ArrayList<String> breadCrumb = new ArrayList<>();
    private String itemType = "";
    private int itemLevel = 1;
    private String queryData = "";
    /**
     * Captured in onCreateView and read in onActivityCreated, which runs after it.
     */
    Bundle arguments;

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, the adapter gets a null list and the other fields keep their
        // defaults.
        if (arguments!= null){
            categories = (ArrayList<StoreCategoryEntity>) arguments.getSerializable("ITEM_VRT_LIST");
            breadCrumb = arguments.getStringArrayList("BREAD_CRUM");
            queryData = arguments.getString("QUERY_DATA");
            itemType = arguments.getString("ITEM_TYPE");
            itemLevel = arguments.getInt("ITEM_LEVEL");
        }

        BlogCategoriesAdapter adapter = new BlogCategoriesAdapter(categories, this);
        categoriesList.setAdapter(adapter);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store_categories_fragment, container, false);
        categoriesList = rootView.findViewById(R.id.store_categories_list);
        categoriesList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        arguments= getArguments();
        return rootView;
    }

    @Override public void onCategoryClicked(StoreCategoryEntity category) {
        Intent intent =  new Intent(getActivity(), StoreCategoryActivity.class);
        intent.putExtra("ITEM_TYPE",itemType);
        // The level is passed on as received, not incremented.
        intent.putExtra("ITEM_LEVEL", itemLevel);
        intent.putExtra("ITEM_TITLE",category.getTitle());
        intent.putExtra("QUERY_DATA", queryData);
        intent.putStringArrayListExtra("BREAD_CRUM", breadCrumb);
        // The current screen is closed so the new one replaces it instead of stacking on top of
        // it.
        getActivity().finish();
        getActivity().startActivity(intent);
    }
}
