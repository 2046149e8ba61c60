/*
 * Base fragment that hands out the application-level singleton and a UserSession taken from the
 * host activity. It also keeps a view cache that is emptied when the view is destroyed.
 */
package ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galridex.applicationlevel.ApplicationLevel;

import app.common.UserSession;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseFragment extends Fragment {

    public UserSession viewModel;

    /**
     * Emptied in onDestroyView, so no entry outlives the fragment's view.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private ApplicationLevel appInstance = ApplicationLevel.getInstance();

    public final ApplicationLevel getApplicationLevel() {
        return appInstance;
    }

    public final UserSession getSessionUtility() {
        // Lazy fallback for calls made before onCreate has run; requireActivity throws
        // IllegalStateException if the fragment is not attached.
        if (viewModel == null) {
            viewModel = UserSession.getInstance(requireActivity());
        }
        return viewModel;
    }

    public void clearViews() {
        viewCache.clear();
    }

    public final void setViewModel(UserSession userSession) {
        Intrinsics.checkNotNullParameter(userSession, "<set-?>");
        this.viewModel = userSession;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UserSession userSession = UserSession.getInstance(requireActivity());
        Intrinsics.checkNotNullExpressionValue(userSession, "getInstance(requireActivity())");
        // Replaces any session set earlier.
        setViewModel(userSession);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }
}
