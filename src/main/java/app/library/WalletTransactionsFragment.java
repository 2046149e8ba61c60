/*
 * Shows a paged grid of the user's wallet transactions, or only credits with an unused amount
 * sorted by expiry when the IS_EXPIRING argument is set. The adapter is given this fragment as its
 * listener, so it can ask for the next page through loadItems(true) and read the skip count. Each
 * load runs a WalletLoadTask: onPreExecute moves offset and, on a fresh load, clears the list;
 * doInBackground fetches twelve transactions into a private list; onPostExecute appends them to
 * the entries list the adapter shares. Every creation of the activity starts a fresh load.
 */
package app.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.WalletTransactionEntity;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;
import app.store.WalletListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletTransactionsFragment extends Fragment implements WalletListAdapter.WalletItemListener {
    private WalletListAdapter adapter;
    private TextView noDataText;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    /**
     * The one load in flight; a new load cancels it, so its onPostExecute is not run and its rows
     * are dropped.
     */
    private WalletLoadTask loadTask;
    private String creditLabel;
    /**
     * The same list object is passed to the adapter, so changes here followed by
     * notifyDataSetChanged update the grid.
     */
    private ArrayList<WalletTransactionEntity> entries = new ArrayList<>();
    private int offset = 0;
    private boolean loadingMore = false;
    private boolean expiringOnly = false;
    private RecyclerView itemsList;

    @Override
    public int getSkipCount() {
        return offset;
    }

    @Override
    public void loadItems(boolean tag) {
        // Set before the task is built, because nextPage copies it when the task is constructed.
        this.loadingMore = tag;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new WalletLoadTask();

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class WalletLoadTask extends AsyncTask<Void, String, String> {
        private final ArrayList<WalletTransactionEntity> loaded = new ArrayList<>();
        /**
         * Snapshot of loadingMore kept for onPostExecute, which clears loadingMore before deciding
         * whether to step offset back.
         */
        private final boolean nextPage = loadingMore;

        @Override
        protected String doInBackground(Void... arg0) {
            // Empty body and default status code, so a thrown request exception still leaves a
            // response to check.
            ApiResponse response = new ApiResponse("", AppUtils.DEFAULT_RESPONSE_CODE);

            Map<String, String> params = new HashMap<>();
            params.put("limit", "12");
            // onPreExecute has already moved offset: 0 on a fresh load, then 12, 24 and so on for
            // each next page.
            params.put("skip", offset + "");
            // Only credits that still have an unused amount
            if (expiringOnly) {
                // The filter string is sent exactly as written; without expiringOnly no filter and
                // no sort field are sent.
                params.put("queryData", "{unused: {$gt: 0}}");
                params.put("sortBy", "validTill");
            }

            try {
                response = ApiClient.getApi("users/wallet/transactions/get", params);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A failed request returns "false", so it ends in the error toast rather than the
            // no-transactions message.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject object = new JSONObject(response.getBody());
                    JSONArray array = object.getJSONArray("data");
                    for (byte i = 0; i < array.length(); i++) {
                        JSONObject transaction = array.getJSONObject(i);
                        WalletTransactionEntity entity = new WalletTransactionEntity();
                        // Amount and balance are read as whole numbers; the dates come from each
                        // object's $date field, reformatted by AppUtils.formatIsoDate.
                        entity.setAmount(transaction.getLong("amount"));
                        entity.setClosingBalance(transaction.getLong("balance"));
                        entity.setDate(AppUtils.formatIsoDate(transaction.getJSONObject("createdDate").getString("$date")));
                        if (transaction.has("validTill")) {
                            entity.setExpiryDate(AppUtils.formatIsoDate(transaction.getJSONObject("validTill").getString("$date")));
                        } else {
                            // Credits without validTill get an empty expiry date.
                            entity.setExpiryDate("");
                        }
                        entity.setTitle(transaction.getString("message"));
                        loaded.add(entity);
                    }

                } catch (JSONException e) {
                    // A JSON error after a 200 still returns "true", so transactions parsed before
                    // the error are shown.
                    e.printStackTrace();
                }
            }
            return response.getStatusCode() == 200 ? "true" : "false";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            noDataText.setVisibility(View.GONE);
            if (loadingMore) {
                offset = offset + 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                offset = 0;
                // A fresh load empties the list and tells the adapter at once, so old rows vanish
                // before the new page arrives.
                entries.clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The request may finish after the activity has gone or started finishing; the views
            // and toast below need a live activity.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            footerProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            loadingMore = false;

            ApplicationLevel app = ApplicationLevel.getInstance();
            if (result.equals("true")) {
                entries.addAll(loaded);
                adapter.notifyDataSetChanged();
                // The count covers the whole list, so the message shows only when no transactions
                // have been loaded at all.
                if (adapter.getItemCount() == 0) {
                    noDataText.setText(app.getLocalizedString(R.string.no_transactions_found, "no_transactions_found"));
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed next page gives back its offset step, so the same page is asked again.
                if (nextPage) {
                    offset = offset - 12;
                }
                Toast.makeText(getActivity(), app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                        Toast.LENGTH_LONG).show();
            }
            // The adapter's static loading flag is cleared after both success and failure.
            if (WalletListAdapter.isLoading) {
                WalletListAdapter.isLoading = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store_courses_fragment, container, false);
        itemsList = rootView.findViewById(R.id.course_items_list);
        progressBar = rootView.findViewById(R.id.course_progress_bar);
        footerProgressBar = rootView.findViewById(R.id.course_footer_progress_bar);
        noDataText = rootView.findViewById(R.id.no_data_text);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        Bundle arguments = getArguments();
        if (arguments != null) {
            expiringOnly = arguments.getBoolean("IS_EXPIRING");
            // The credit label from the arguments is passed to the adapter below.
            creditLabel = arguments.getString("ORG_CREDIT_LABEL");
        }
        itemsList.setLayoutManager(new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.store_courses_columns_count_list)));
        adapter = new WalletListAdapter(getActivity(), this, entries, expiringOnly, creditLabel);
        itemsList.setAdapter(adapter);
        // Loads on every activity creation, with no check for existing entries; onPreExecute
        // clears the list first.
        loadItems(false);
    }
}
