/*
 * Loads the affiliate's sales totals for one period and shows them, or shows a message when
 * loading fails. The period starts as "7days" and is replaced by a non-null "DAYS" argument in
 * onActivityCreated. That method then labels the period and starts StatsTask on the thread pool,
 * and onDestroyView cancels the task. StatsTask shows the progress bar, sends the period as the
 * "days" parameter, and back on the main thread either fills the count and amount views, sends the
 * user to log in again, or shows a message.
 */
package app.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sales tab of the affiliate dashboard: how many sales the affiliate's codes brought in the
 * period named by the "DAYS" argument ("7days", "30days" or "all") and what they came to
 * (users/affiliate/stats).
 */
public class AffiliateStatsFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView periodView;
    private TextView salesCountView;
    private TextView salesAmountView;
    private TextView messageView;
    /**
     * This value is sent to the server as-is and also picks the label shown above the figures.
     */
    private String days = "7days";
    private StatsTask statsTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.affiliate_stats_fragment, container, false);
        progressBar = rootView.findViewById(R.id.affiliate_stats_progress_bar);
        periodView = rootView.findViewById(R.id.affiliate_stats_period);
        salesCountView = rootView.findViewById(R.id.affiliate_sales_count);
        salesAmountView = rootView.findViewById(R.id.affiliate_sales_amount);
        messageView = rootView.findViewById(R.id.affiliate_stats_message);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().getString("DAYS") != null) {
            days = getArguments().getString("DAYS");
        }
        periodView.setText(periodLabel(days));
        statsTask = new StatsTask();
        statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroyView() {
        if (statsTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a destroyed
            // layout's views are not written to.
            statsTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Known periods map to string resources. Any other value is shown unchanged, so a "90days"
     * argument appears as 90days.
     */
    private String periodLabel(String days) {
        switch (days) {
            case "7days":
                return getString(R.string.assess_period_7days);
            case "30days":
                return getString(R.string.assess_period_30days);
            case "all":
                return getString(R.string.assess_period_all);
            default:
                return days;
        }
    }

    private class StatsTask extends AsyncTask<Void, Void, ApiResponse> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            params.put("days", days);
            try {
                return ApiClient.getApi("users/affiliate/stats", params);
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // The fragment may have been detached while the request ran.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            ApplicationLevel app = ApplicationLevel.getInstance();
            // This body is checked before the status code, so whatever the status, the
            // second-login message is shown and the activity is finished.
            if (response != null && response.getBody().equals("Auth token do not match")) {
                AppUtils.showSecondLoginMessage(getActivity());
                getActivity().finish();
                return;
            }
            if (response != null && response.getStatusCode() == 200) {
                try {
                    JSONObject stats = new JSONObject(response.getBody());
                    salesCountView.setText(getString(R.string.assess_sales_count, stats.getInt("totalSales")));
                    // currency falls back to an empty string. A missing totalSales or totalAmount
                    // throws, and the code drops to the message below.
                    salesAmountView.setText(getString(R.string.assess_sales_amount, stats.optString("currency", ""),
                            stats.getDouble("totalAmount")));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A refusal (not an affiliate) carries the server's reason; anything else is a failure.
            String message = response != null && response.getStatusCode() >= 400 && response.getStatusCode() < 500
                    ? response.getMessage() : "";
            // For example, a 403 carrying the message "Not an affiliate" shows that text. A 500, a
            // null response, a 200 with unparseable JSON, or a 4xx with an empty message all show
            // the localized somethingwentwrong text.
            messageView.setText(message.isEmpty() ? app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong") : message);
            messageView.setVisibility(View.VISIBLE);
        }
    }
}
