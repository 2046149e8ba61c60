// Stand-in for the meeting SDK's FragmentResultHelper: posts a fragment's result to its opener's fragment manager under the request key the arguments carry
package us.zoom.androidlib.data;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class FragmentResultHelper {
    public static final String ARG_REQUEST_KEY = "fragment_result_request_key";

    private FragmentResultHelper() {
    }

    public static void dispatchResult(Fragment fragment, Bundle result) {
        if (result == null || !fragment.isAdded()) return;
        String key = result.getString(ARG_REQUEST_KEY);
        if (key != null) fragment.getParentFragmentManager().setFragmentResult(key, result);
    }
}
