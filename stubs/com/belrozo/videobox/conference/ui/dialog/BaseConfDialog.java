// Stand-in for the meeting SDK's BaseConfDialog: the dashboard: asks the meeting for its cloud documents when it opens and lists them with their status; a tap on one previews it before it is shared
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.DocShareValidator;
import us.zoom.videomeetings.R;

public abstract class BaseConfDialog extends ZMDialogFragment {
    private final List<DocShareValidator.CloudDoc> docs = new ArrayList<>();
    private int error;

    protected abstract void initUIHandler();

    protected abstract void showSharePreview(String fileId, String sharedDocInfo);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUIHandler();
        DocShareValidator.requestDashboardList();
    }

    public void onDocListLoaded(List list) {
        docs.clear();
        for (Object o : list) docs.add((DocShareValidator.CloudDoc) o);
        error = 0;
    }

    public void onDocListError(int result) {
        docs.clear();
        error = result;
    }

    public void updateDocStatus(String docId, Integer status) {
        for (DocShareValidator.CloudDoc d : docs) if (d.id.equals(docId)) d.status = status;
        refreshView();
    }

    public void refreshView() {
        View root = getView();
        if (root == null) return;
        LinearLayout list = root.findViewById(R.id.dashboardList);
        list.removeAllViews();
        TextView empty = root.findViewById(R.id.txtDashboardEmpty);
        empty.setVisibility(docs.isEmpty() ? View.VISIBLE : View.GONE);
        empty.setText(error != 0 ? getString(R.string.zm_dashboard_list_error, error) : getString(R.string.zm_dashboard_list_empty));
        for (DocShareValidator.CloudDoc d : docs) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.zm_dashboard_item, list, false);
            ((TextView) row.findViewById(R.id.txtDocName)).setText(d.name);
            TextView status = row.findViewById(R.id.txtDocStatus);
            status.setVisibility(d.status == 1 ? View.VISIBLE : View.GONE);
            row.setOnClickListener(v -> showSharePreview(d.id, d.name));
            list.addView(row);
        }
    }
}
