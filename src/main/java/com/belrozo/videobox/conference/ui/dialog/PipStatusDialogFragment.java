/*
 * Defines a conference dialog tied to picture-in-picture status that is shown, found and dismissed
 * through a fragment tag equal to its class name. When its content is refreshed, it forwards to
 * the picture-in-picture view model's onDialogAction.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipViewModel;

import us.zoom.androidlib.app.ZMActivity;

public class PipStatusDialogFragment extends ConfBaseDialogFragment {

   public static void dismissDialog(FragmentManager fragmentManager) {
      PipStatusDialogFragment dialog = findDialog(fragmentManager);
      if (dialog != null) {
         // Dismisses only when a fragment is registered under the class-name tag; otherwise the
         // call does nothing.
         dialog.dismiss();
      }
   }

   public static void showDialog(ZMActivity zMActivity) {
      new PipStatusDialogFragment()
         .show(zMActivity.getSupportFragmentManager(), PipStatusDialogFragment.class.getName());
   }

   private static PipStatusDialogFragment findDialog(@NonNull FragmentManager fragmentManager) {
      return (PipStatusDialogFragment) fragmentManager.findFragmentByTag(PipStatusDialogFragment.class.getName());
   }

   @Override
   protected void refreshContent() {
      // The view model is looked up by the ConfViewModel class name for the current activity and
      // is skipped when none is registered.
      PipViewModel pipViewModel = (PipViewModel) ConfViewModelManager.getInstance().getViewModel(getActivity(),
            ConfViewModel.class.getName());
      if (pipViewModel != null) {
         pipViewModel.onDialogAction();
      }
   }
}
