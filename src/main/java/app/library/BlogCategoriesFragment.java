/*
 * Lists blog categories passed in the fragment arguments and opens a category list screen when one
 * is tapped. onCreateView caches the list and empty-state views; onActivityCreated fills the list
 * and chooses between the list and the empty message and icon. The fragment is the adapter's click
 * listener and forwards the chosen category's title to the next screen.
 */
package app.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.BlogsCategoryListActivity;
import com.galridex.reader.entities.StoreCategoryEntity;

import java.util.ArrayList;

import app.store.BlogCategoriesAdapter;

public class BlogCategoriesFragment extends Fragment implements BlogCategoriesAdapter.CategoryClickListener {

    private ImageView emptyIcon;
    private TextView emptyText;
    private RecyclerView blogsList;
    private ArrayList<StoreCategoryEntity> categories = new ArrayList<>();
    public BlogCategoriesFragment() {
        // Required empty public constructor
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments no adapter is set and categories stays the empty list from the field,
        // which leads to the empty state below.
        if (args != null) {
            categories = (ArrayList<StoreCategoryEntity>) args.getSerializable("BLOG_CATEGORIES_LIST");
            BlogCategoriesAdapter blogCategoriesAdapter = new BlogCategoriesAdapter(categories, this);
            blogsList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            blogsList.setAdapter(blogCategoriesAdapter);
        }
        if (categories.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            // The no-data text is looked up through ApplicationLevel using both the resource id
            // and its key name.
            emptyText.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.no_data_message, "no_data_message"));
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_large));
        }
        // The icon is hidden whenever the list has entries and shown with the no-data drawable
        // otherwise.
        emptyIcon.setVisibility(categories.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rss_item_list, container, false);
        blogsList = view.findViewById(R.id.rss_item_list);
        emptyText = view.findViewById(R.id.rss_no_news);
        emptyIcon = view.findViewById(R.id.empty_list_icon);
        return view;
    }

    @Override
    public void onCategoryClicked(StoreCategoryEntity category) {
        // Only the category title is passed on, under the "category" extra.
        Intent intent = new Intent(getActivity(), BlogsCategoryListActivity.class);
        intent.putExtra("category", category.getTitle());
        startActivity(intent);
    }
}
