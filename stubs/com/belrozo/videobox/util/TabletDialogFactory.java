// Stand-in for the meeting SDK's TabletDialogFactory: the tablet dialogs' frame: an alert dialog a given share of the screen wide
package com.belrozo.videobox.util;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

public final class TabletDialogFactory {
    private TabletDialogFactory() {
    }

    public static Dialog createDialog(Context context, float widthRatio) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
        dialog.setOnShowListener(d -> {
            if (dialog.getWindow() != null) dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        });
        return dialog;
    }

    // session files
    /** A dialog's header: its title (and a line under it when given). */
    public static android.view.View createHeaderView(Context context, String subtitle, String title) {
        android.widget.TextView header = new android.widget.TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad / 2);
        header.setTextSize(18);
        header.setText(subtitle == null ? title : title + "\n" + subtitle);
        return header;
    }
}
