// Stand-in for the meeting SDK's domain list page: the domains allowed to join, one a line (locked when extra_domain_edit_lock); Save hands them back
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;

public abstract class ZmBaseScheduleDomainListFragment extends ZMDialogFragment {
    protected EditText mEdtDomains;

    protected abstract void onDomainsSelected(String domains);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText("Specified domains");
        title.setTextSize(18);
        root.addView(title);
        mEdtDomains = new EditText(inflater.getContext());
        String domains = args.getString("extra_specified_domains", "");
        mEdtDomains.setText(domains == null ? "" : domains.replace(";", "\n"));
        mEdtDomains.setEnabled(!args.getBoolean("extra_domain_edit_lock", false));
        root.addView(mEdtDomains);
        Button save = new Button(inflater.getContext());
        save.setText("Save");
        save.setOnClickListener(v -> {
            StringBuilder sb = new StringBuilder();
            for (String d : mEdtDomains.getText().toString().split("[\\s;,]+")) {
                if (d.isEmpty()) continue;
                if (sb.length() > 0) sb.append(';');
                sb.append(d.trim());
            }
            onDomainsSelected(sb.toString());
            dismissAllowingStateLoss();
        });
        root.addView(save);
        return root;
    }
}
