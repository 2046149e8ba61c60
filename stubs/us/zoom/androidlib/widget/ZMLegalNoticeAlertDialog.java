// Stand-in for the meeting SDK's ZMLegalNoticeAlertDialog: a legal notice (title and text) the user confirms with OK
package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.DocShareValidator;

public class ZMLegalNoticeAlertDialog extends ZMDialogFragment {

    public static void show(FragmentManager fm, int noticeType, int titleId, int messageId) {
        String tag = ZMLegalNoticeAlertDialog.class.getName();
        if (!shouldShow(fm, tag, null)) return;
        Bundle args = new Bundle();
        args.putInt("type", noticeType);
        args.putInt("title", titleId);
        args.putInt("message", messageId);
        ZMLegalNoticeAlertDialog d = new ZMLegalNoticeAlertDialog();
        d.setArguments(args);
        d.showNow(fm, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new ZMAlertDialog.Builder(requireActivity()).setTitle(args.getInt("title"))
                .setMessage(getString(args.getInt("message")))
                .setPositiveButton(us.zoom.videomeetings.R.string.zm_btn_ok, (d, w) -> DocShareValidator.setLegalNoticeConfirmed(true))
                .create();
    }

    // the dynamic control container: the notice of that type when it is open
    public static ZMLegalNoticeAlertDialog getDialog(FragmentManager fm, int noticeType) {
        androidx.fragment.app.Fragment f = fm.findFragmentByTag(ZMLegalNoticeAlertDialog.class.getName());
        return f instanceof ZMLegalNoticeAlertDialog && f.getArguments() != null && f.getArguments().getInt("type") == noticeType
                ? (ZMLegalNoticeAlertDialog) f : null;
    }
}
