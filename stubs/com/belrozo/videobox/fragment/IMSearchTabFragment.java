// Stand-in for the meeting SDK's IMSearchTabFragment: the messenger's search page, here its files tab only: the words typed in its search
// bar find the chat's files whose names hold them (the project's MMFileSearchRepository asks the messenger's search), listed by name
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.repository.MMFileSearchRepository;
import com.belrozo.videobox.view.ZMSearchBar;
import com.belrozo.videobox.view.mm.MMSearchFilterParams;

import us.zoom.androidlib.app.ZMDialogFragment;

public class IMSearchTabFragment extends ZMDialogFragment {
    private LinearLayout results;
    private String requestId;

    public static void show(Fragment fragment, int tab, String sessionId) {
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        args.putString("sessionId", sessionId);
        SimpleActivity.show(fragment, IMSearchTabFragment.class.getName(), args, 0, true, 0);
    }

    private final IMCallbackUI.SimpleIMCallbackUIListener listener = new IMCallbackUI.SimpleIMCallbackUIListener() {
        @Override
        public void Indicate_SearchFileResponse(String searchId, int result, IMProtos.FileFilterSearchResults found) {
            if (searchId == null || !searchId.equals(requestId) || results == null) return;
            results.removeAllViews();
            for (IMProtos.FileFilterSearchResult file : found.getSearchInfoList()) {
                TextView row = new TextView(requireContext());
                row.setTextSize(16);
                row.setPadding(0, 12, 0, 12);
                row.setText(file.getFileName());
                results.addView(row);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        ZMSearchBar bar = new ZMSearchBar(requireContext(), null);
        bar.setId(View.generateViewId());
        page.addView(bar);
        results = new LinearLayout(requireContext());
        results.setOrientation(LinearLayout.VERTICAL);
        page.addView(results);
        bar.setOnSearchBarListener(new ZMSearchBar.OnSearchBarListener() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { search(s.toString().trim()); }
            @Override public void onClearSearch() { results.removeAllViews(); }
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { return false; }
        });
        IMCallbackUI.getInstance().addListener(listener);
        return page;
    }

    private void search(String words) {
        if (words.isEmpty()) {
            requestId = null;
            results.removeAllViews();
            return;
        }
        MMSearchFilterParams params = new MMSearchFilterParams();
        params.setSearchInSelectedSessionId(requireArguments().getString("sessionId"));
        requestId = new MMFileSearchRepository().webSearchFileOld(words, 1, false, params, MMFileSearchRepository.DEFAULT_PAGE_SIZE, "", null, null);
    }

    @Override
    public void onDestroyView() {
        IMCallbackUI.getInstance().removeListener(listener);
        super.onDestroyView();
    }
}
