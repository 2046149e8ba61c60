/*
 * Non-cancelable error dialog for a whiteboard that failed to open, carrying a document id and a
 * status code in its arguments. onCreateDialog reads both, logs them with CloudDocumentHelper's
 * last error, and shows that error code in the message. Retry acts by status. For 2 it creates a
 * new whiteboard. For 4 it reopens the given or pending document, or creates a new one if neither
 * exists. For 6 it restores the active document or exits. For 2 and 4, when canOpenWhiteboard is
 * false, Retry instead shows the ConfDialogHelper dialog if the activity is a ZMActivity. Statuses
 * 2 and 4 also get a Cancel button that restores the active document or exits. Showing and
 * dismissing use the class name as the tag.
 */
package com.belrozo.annotate.newannoview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.ConfModuleHolder;
import com.belrozo.videobox.dialog.conf.ConfDialogHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.CloudDocumentHelper;
import us.zoom.videomeetings.R;

public class ZmOpenWhiteboardFailDialog extends ZMDialogFragment {
   /**
    * showDialog and onCreateDialog write and read these keys as literal strings, so a change to a
    * key must be made in both places.
    */
   private static final String KEY_DOC_ID = "KEY_DOC_ID";
   private static final String KEY_DOC_STATUS = "KEY_DOC_STATUS";
   public static final String TAG = "ZmOpenWhiteboardFailDialog";
   public static final String TAG_NAME = ZmOpenWhiteboardFailDialog.class.getName();

   /**
    * Returns true only when a fragment of this type was found under the tag and dismissed.
    */
   public static boolean dismissDialog(FragmentActivity activity) {
      Fragment f = activity.getSupportFragmentManager().findFragmentByTag(TAG_NAME);
      if(f instanceof ZmOpenWhiteboardFailDialog) {
         ((ZmOpenWhiteboardFailDialog)f).dismiss();
         return true;
      } else {
         return false;
      }
   }

   /**
    * docId may be null or empty; docStatus selects both the Retry behaviour and whether a Cancel
    * button appears.
    */
   public static void showDialog(FragmentActivity activity, String docId, int docStatus) {
      FragmentManager fm = activity.getSupportFragmentManager();
      if(ZMDialogFragment.shouldShow(fm, TAG_NAME, (Bundle)null)) {
         Bundle args = new Bundle();
         args.putString("KEY_DOC_ID", docId);
         args.putInt("KEY_DOC_STATUS", docStatus);
         ZmOpenWhiteboardFailDialog dialog = new ZmOpenWhiteboardFailDialog();
         dialog.setArguments(args);
         dialog.showNow(fm, TAG_NAME);
      }

   }

   public void dismiss() {
      this.finishFragment(false);
   }

   public Dialog onCreateDialog(Bundle savedInstanceState) {
      final FragmentActivity activity = this.getActivity();
      Bundle arguments = this.getArguments();
      if(activity != null && arguments != null) {
         final String docId = arguments.getString("KEY_DOC_ID");
         // For any status other than 2, 4 or 6, Retry does nothing and no Cancel button is added.
         final int status = arguments.getInt("KEY_DOC_STATUS");
         // The last error is read once, when the dialog is built, so the code in the message does
         // not change while the dialog stays open.
         int lastError = CloudDocumentHelper.getLastError();
         ZMLog.i("ZmOpenWhiteboardFailDialog", "open docId=%s,status=%s,lastError=%d", new Object[]{docId, Integer.valueOf(status), Integer.valueOf(lastError)});
         ZMAlertDialog.Builder builder = (new ZMAlertDialog.Builder(activity)).setTitle(R.string.zm_dashboard_connection_error_title_296308).setMessage(activity.getString(R.string.zm_dashboard_connection_error_content_single_code_296308, new Object[]{String.valueOf(lastError)})).setCancelable(false).setNeutralButton(R.string.zm_btn_retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               ConfModuleHolder confModuleHolder = ConfModuleHolder.getInstance();
               // Privilege and the webinar flag are read when Retry is clicked, not when the
               // dialog is created.
               int privilege = confModuleHolder.getPrivilege();
               boolean isWebinar = confModuleHolder.isWebinar();
               ZMLog.i("ZmOpenWhiteboardFailDialog", "retry, docId=%s, privilege=%d, status = %d", new Object[]{docId, Integer.valueOf(privilege), Integer.valueOf(status)});
               // Status 2 always creates a new blank whiteboard with an empty id and ignores
               // docId.
               if(status == 2) {
                  if(CloudDocumentHelper.canOpenWhiteboard()) {
                     CloudDocumentHelper.newWhiteboard("", privilege, isWebinar);
                  } else if(activity instanceof ZMActivity) {
                     // When opening is not allowed and the activity is not a ZMActivity, the click
                     // has no effect.
                     ConfDialogHelper.showDialog((ZMActivity)activity);
                  }
               } else if(status == 4) {
                  if(CloudDocumentHelper.canOpenWhiteboard()) {
                     // Fall back to the pending document when no id was passed in
                     String aDocId = docId;
                     // Example: docId "" with pending id "abc" opens "abc"; if both are empty, a
                     // new whiteboard is created instead.
                     if(ZmStringUtils.isEmptyOrNull(docId)) {
                        aDocId = CloudDocumentHelper.getPendingDocId();
                     }

                     if(!ZmStringUtils.isEmptyOrNull(aDocId)) {
                        CloudDocumentHelper.openWhiteboard(aDocId, privilege, isWebinar);
                     } else {
                        CloudDocumentHelper.newWhiteboard("", privilege, isWebinar);
                     }
                  } else if(activity instanceof ZMActivity) {
                     ConfDialogHelper.showDialog((ZMActivity)activity);
                  }
               } else if(status == 6) {
                  // For status 6, Retry does the same as Cancel does for statuses 2 and 4.
                  if(!ZmStringUtils.isEmptyOrNull(CloudDocumentHelper.getActiveDocId())) {
                     CloudDocumentHelper.restoreActiveDoc();
                  } else {
                     CloudDocumentHelper.exitCloudDocument(false);
                  }
               }

            }
         });
         // Status 6 gets no Cancel button, so its only exit is Retry, which restores the active
         // document or exits.
         if(status == 2 || status == 4) {
            builder.setPositiveButton(us.zoom.androidlib.R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  if(!ZmStringUtils.isEmptyOrNull(CloudDocumentHelper.getActiveDocId())) {
                     CloudDocumentHelper.restoreActiveDoc();
                  } else {
                     CloudDocumentHelper.exitCloudDocument(false);
                  }

               }
            });
         }

         Dialog dialog = builder.create();
         // A null dialog from the builder is reported as a runtime exception through the dump
         // utility, and an empty dialog is returned.
         if(dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
         } else {
            ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("create dialog type error"));
            return this.createEmptyDialog();
         }
      } else {
         // Without an activity or arguments, the base class's empty dialog is returned.
         return this.createEmptyDialog();
      }
   }
}
