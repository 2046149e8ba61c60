/*
 * Creates the grid in onCreateView, then in onViewCreated settles itemType, attaches an empty
 * BookGridAdapter and starts a single LoadItemsTask, which fetches the items off the main thread
 * and hands them to the adapter in onPostExecute. The package id is read from the static
 * StorePackageDetailActivity.currentPackageId when the view is created, so that field must already
 * hold the package before this tab builds its view. Destroying the view cancels the task.
 */
package app.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.entities.BookEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import api.ApiClient;
import api.ApiResponse;
import app.common.UserSession;
import app.store.BookGridAdapter;
import utils.AppUtils;

/**
 * One tab of a package's store page (StorePagerAdapter): the package's items of ITEM_TYPE
 * ("courses", "eBooks" or "videos"), from packages/{id}/{courses|books|videos} for the package
 * StorePackageDetailActivity shows, in the grid that AssessmentsFragment2 uses for its tab.
 */
public class ItemListFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private BookGridAdapter adapter;
    private LoadItemsTask loadTask;
    /**
     * Stays "courses" unless ITEM_TYPE is given; it doubles as the URL segment and as the type
     * passed to the adapter and to AppUtils.parseStoreItem.
     */
    protected String itemType = "courses";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookstore_books_fragment, container, false);
        recyclerView = view.findViewById(R.id.bs_books_gridview);
        progressBar = view.findViewById(R.id.bookstore_progress_bar);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.assessment_catagory_columns)));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().getString("ITEM_TYPE") != null) {
            itemType = getArguments().getString("ITEM_TYPE");
        }
        adapter = new BookGridAdapter(requireActivity(), new ArrayList<>(), itemType);
        recyclerView.setAdapter(adapter);
        UserSession session = UserSession.getInstance(requireActivity());
        // The country is read on the main thread and fixed in the task; it is null when the
        // session has none.
        loadTask = new LoadItemsTask(session.hasCountry() ? session.getCountry() : null);
        loadTask.execute(StorePackageDetailActivity.currentPackageId);
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    private class LoadItemsTask extends AsyncTask<String, Void, ArrayList<BookEntity>> {
        private final String country;

        LoadItemsTask(String country) {
            this.country = country;
        }

        @Override
        protected ArrayList<BookEntity> doInBackground(String... ids) {
            ArrayList<BookEntity> items = new ArrayList<>();
            // Only "eBooks", in any case, is renamed: with package id 42 it requests
            // packages/42/books, while "videos" requests packages/42/videos unchanged.
            String path = itemType.equalsIgnoreCase("eBooks") ? "books" : itemType;
            try {
                ApiResponse response = ApiClient.getApi("packages/" + ids[0] + "/" + path, new HashMap<>());
                // A non-200 status or an IO, state or JSON error gives null, shown as an error
                // toast; a 200 answer with an empty data array gives an empty list, which is not
                // treated as an error.
                if (response.getStatusCode() == 200) {
                    JSONArray data = new JSONObject(response.getBody()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        items.add(AppUtils.parseStoreItem(data.getJSONObject(i), itemType, country));
                    }
                } else {
                    return null;
                }
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                return null;
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> items) {
            // The fragment can be detached while the request runs, and requireActivity and
            // getString would throw then.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (items == null) {
                Toast.makeText(requireActivity(), getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                return;
            }
            adapter.updateEntities(items);
        }
    }
}
