/*
 * Non-cancelable alert dialog fragment showing a connection-error title and message with a single
 * OK button. It is registered in the fragment manager under its class name. showDialog adds it
 * only when ZMDialogFragment.shouldShow allows that tag, and dismissDialog finds it by the same
 * tag and finishes it.
 */
package com.belrozo.annotate.newannoview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ZmOpenWhiteboardBanDialog extends ZMDialogFragment {
   /**
    * The full class name is the tag used by both showDialog and dismissDialog.
    */
   private static final String TAG_NAME = ZmOpenWhiteboardBanDialog.class.getName();

   /**
    * Does nothing when no fragment has this tag or the tagged fragment is of another type.
    */
   public static void dismissDialog(FragmentActivity activity) {
      Fragment f = activity.getSupportFragmentManager().findFragmentByTag(TAG_NAME);
      if(f instanceof ZmOpenWhiteboardBanDialog) {
         ((ZmOpenWhiteboardBanDialog)f).dismiss();
      }

   }

   public static void showDialog(FragmentActivity activity) {
      FragmentManager fm = activity.getSupportFragmentManager();
      if(ZMDialogFragment.shouldShow(fm, TAG_NAME, (Bundle)null)) {
         ZmOpenWhiteboardBanDialog dialog = new ZmOpenWhiteboardBanDialog();
         dialog.setArguments(new Bundle()); // onCreateDialog shows the message only with arguments
         // showNow commits at once, so dismissDialog can find the fragment by its tag right after
         // this call.
         dialog.showNow(fm, TAG_NAME);
      }

   }

   /**
    * Dismissal goes through finishFragment(false) instead of the default DialogFragment dismissal.
    */
   public void dismiss() {
      this.finishFragment(false);
   }

   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Activity activity = this.getActivity();
      Bundle arguments = this.getArguments();
      // Without an activity or arguments, the base class's empty dialog is returned.
      if(activity != null && arguments != null) {
         // The dialog cannot be cancelled by back or by touching outside, so only the OK button,
         // which has a null listener, closes it.
         Dialog dialog = (new ZMAlertDialog.Builder(activity)).setTitle(R.string.zm_dashboard_connection_error_title_296308).setMessage(activity.getString(R.string.zm_dashboard_connection_error_content_single_296308)).setCancelable(false).setPositiveButton(R.string.zm_btn_ok, null).create();
         dialog.setCanceledOnTouchOutside(false);
         return dialog;
      }
      return this.createEmptyDialog();
   }
}
