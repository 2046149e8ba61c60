/*
 * Shows a no-connection layout for a tab. It sets the activity title from the "TAB_TITLE" argument
 * and attaches the retry handler to a button found in the activity's view hierarchy. The instance
 * is retained across activity recreation, and it holds the host activity from attach until its
 * view is destroyed.
 */
package app.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.gdclive.courses.R;

public class NoConnectionFragment extends Fragment {
    private Activity activity;
    String tabTitle;

    // The retry button currently has no action
    private static void retry(View view) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tabTitle = bundle.getString("TAB_TITLE");
        }
        getActivity().setTitle(tabTitle);
        ((Button) getActivity().findViewById(R.id.retry_button)).setOnClickListener(NoConnectionFragment::retry);
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        this.activity = a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this same object, and its fields, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.no_connection_fragment, container, false);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Cleared when the view is destroyed; onAttach sets it again.
        activity = null;
        super.onDestroyView();
    }

}
