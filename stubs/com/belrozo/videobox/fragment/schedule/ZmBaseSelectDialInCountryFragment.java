// Stand-in for the meeting SDK's dial-in countries page: every country (the meeting's dial-in ones checked); Done hands back the countries added and removed
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Locale;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.videomeetings.R;

public abstract class ZmBaseSelectDialInCountryFragment extends ZMDialogFragment implements View.OnClickListener {
    public static final String ARG_SELECTED_DIALIN_COUNTRIES = "ARG_SELECTED_DIALIN_COUNTRIES";
    protected View cancelView;
    protected ListView mListView;
    private final ArrayList<String> codes = new ArrayList<>();
    private ArrayList<String> original = new ArrayList<>();

    protected int getLayoutResId() {
        return R.layout.zm_new_select_dialin_country;
    }

    protected abstract void onCountriesSelected(ArrayList<String> adds, ArrayList<String> removedNames);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        ArrayList<String> selected = getArguments() == null ? null : getArguments().getStringArrayList(ARG_SELECTED_DIALIN_COUNTRIES);
        original = selected == null ? new ArrayList<>() : selected;
        ArrayList<String> names = new ArrayList<>();
        for (String c : Locale.getISOCountries()) {
            codes.add(c);
            names.add(new Locale("", c).getDisplayCountry(Locale.ENGLISH) + " (" + c + ")");
        }
        mListView = view.findViewById(R.id.dialInCountryList);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (String c : original) if (codes.contains(c)) mListView.setItemChecked(codes.indexOf(c), true);
        cancelView = view.findViewById(R.id.btnCancel);
        bindCancelClick();
        view.findViewById(R.id.btnOK).setOnClickListener(this);
        view.findViewById(R.id.btnCancel2).setOnClickListener(this);
        return view;
    }

    protected void bindCancelClick() {
        if (cancelView != null) cancelView.setOnClickListener(v -> onClickCancel());
    }

    protected void onClickCancel() {
        dismissAllowingStateLoss();
    }

    protected void onKeyboardClosed() {
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOK) {
            ArrayList<String> adds = new ArrayList<>(), removed = new ArrayList<>();
            for (int i = 0; i < codes.size(); i++) {
                boolean checked = mListView.isItemChecked(i), was = original.contains(codes.get(i));
                if (checked && !was) adds.add(codes.get(i));
                if (!checked && was) removed.add(codes.get(i));
            }
            onCountriesSelected(adds, removed);
        } else if (v.getId() == R.id.btnCancel2) {
            for (int i = 0; i < codes.size(); i++) mListView.setItemChecked(i, original.contains(codes.get(i)));
        }
    }
}
