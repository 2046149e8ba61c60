/*
 * onViewCreated starts a DescriptionTask with the item type and web URL from the arguments; the
 * task fetches the text off the main thread, and onPostExecute hides the progress bar and renders
 * the text as HTML. Without an ITEM_WEB_URL argument nothing is requested: the progress bar is
 * hidden and the text stays empty. Destroying the view cancels the task.
 */
package app.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import api.ApiClient;
import api.ApiResponse;

/**
 * The description tab of a package's or an assessment's store page (StorePagerAdapter,
 * CoursePagerAdapter): loads {ITEM_TYPE}/description/{ITEM_WEB_URL} and shows the item's
 * description text.
 */
public class PackageDetailFragment extends Fragment {

    private TextView descriptionText;
    private ProgressBar progressBar;
    private DescriptionTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package_detail, container, false);
        descriptionText = view.findViewById(R.id.txt_description);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null || args.getString("ITEM_WEB_URL") == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        loadTask = new DescriptionTask();
        // ITEM_TYPE defaults to "packages", so a package with web URL abc requests
        // packages/description/abc.
        loadTask.execute(args.getString("ITEM_TYPE", "packages"), args.getString("ITEM_WEB_URL"));
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    private class DescriptionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // The web URL is URL-encoded as UTF-8 so characters such as a slash or a space
                // stay inside one path segment.
                ApiResponse response = ApiClient.getApi(params[0] + "/description/" + URLEncoder.encode(params[1], "UTF-8"), new HashMap<>());
                if (response.getStatusCode() == 200) {
                    // Only the first entry of data is used; an empty array throws JSONException
                    // and ends in the error message.
                    JSONObject item = new JSONObject(response.getBody()).getJSONArray("data").getJSONObject(0);
                    JSONObject resource = item.optJSONObject("galridex:resource");
                    String description = resource != null ? resource.optString("galridex:description", "") : "";
                    // The nested resource's description wins when it is non-empty; otherwise the
                    // top-level description is used, or an empty string when neither exists.
                    return description.isEmpty() ? item.optString("description", "") : description;
                }
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
            }
            // Reached on a non-200 status or a caught error; null shows somethingwentwrong, while
            // an empty description just leaves the text blank.
            return null;
        }

        @Override
        protected void onPostExecute(String description) {
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (description == null) {
                descriptionText.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
            } else {
                descriptionText.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
            }
        }
    }
}
