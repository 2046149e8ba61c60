// Stand-in for the meeting SDK's PagesDialog: the whiteboard's pages list as a dialog (phones); a tap on a page closes it
package com.belrozo.annotate.popup.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class PagesDialog extends DialogFragment implements IBasePages {
    public static final String TAG_NAME = "PagesDialog";

    public void show(FragmentManager manager) {
        if (!isAdded()) {
            show(manager, TAG_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PagesView view = new PagesView(requireContext());
        view.setListener(new PagesView.PagesListener() {
            @Override
            public void afterDataChange() {
            }

            @Override
            public void afterClickItem() {
                dismiss();
            }
        });
        return view;
    }
}
