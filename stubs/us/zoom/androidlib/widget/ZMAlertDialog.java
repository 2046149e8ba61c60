// Stand-in for the meeting SDK's ZMAlertDialog: the SDK's alert dialog (the framework AlertDialog, built by its Builder)
package us.zoom.androidlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class ZMAlertDialog extends AlertDialog {

    protected ZMAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, message;
        private View view;
        private boolean cancelable = true;
        private final CharSequence[] buttons = new CharSequence[3];
        private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        private Builder button(int i, CharSequence text, DialogInterface.OnClickListener l) {
            buttons[i] = text;
            listeners[i] = l;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener l) {
            return button(0, text, l);
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener l) {
            return button(0, context.getString(resId), l);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
            return button(1, text, l);
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener l) {
            return button(1, context.getString(resId), l);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener l) {
            return button(2, text, l);
        }

        public Builder setNeutralButton(int resId, DialogInterface.OnClickListener l) {
            return button(2, context.getString(resId), l);
        }

        public ZMAlertDialog create() {
            ZMAlertDialog d = new ZMAlertDialog(context);
            if (title != null) d.setTitle(title);
            if (message != null) d.setMessage(message);
            if (view != null) d.setView(view);
            if (adapter != null) d.setView(adapterList(d));
            d.setCancelable(cancelable);
            int[] which = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
            for (int i = 0; i < 3; i++) {
                if (buttons[i] != null) {
                    DialogInterface.OnClickListener l = listeners[i];
                    d.setButton(which[i], buttons[i], (dialog, w) -> {
                        if (l != null) l.onClick(dialog, w);
                    });
                }
            }
            return d;
        }

        public ZMAlertDialog show() {
            ZMAlertDialog d = create();
            d.show();
            return d;
        }

        // conference screen
        private boolean verticalOptions;

        /** Buttons stacked one under another (the framework dialog lays them out itself). */
        public Builder setVerticalOptionStyle(boolean vertical) {
            verticalOptions = vertical;
            return this;
        }

        /** The dialog takes the framework's alert theme. */
        public Builder setTheme(int themeId) {
            return this;
        }

        // session files
        private android.widget.ListAdapter adapter;
        private DialogInterface.OnClickListener adapterListener;

        /** A list of choices; a tapped one goes to the listener (with its position) and closes the dialog. */
        public Builder setAdapter(android.widget.ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.adapterListener = listener;
            return this;
        }

        private View adapterList(ZMAlertDialog d) {
            android.widget.ListView list = new android.widget.ListView(context);
            list.setAdapter(adapter);
            list.setOnItemClickListener((parent, row, position, id) -> {
                if (adapterListener != null) adapterListener.onClick(d, position);
                d.dismiss();
            });
            return list;
        }
    }

    // conference screen
    public void updateTitle(CharSequence title) {
        setTitle(title);
    }

    public void updateDialogMessage(CharSequence message) {
        setMessage(message);
    }
}
