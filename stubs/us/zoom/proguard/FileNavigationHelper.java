// Stand-in for the meeting SDK's FileNavigationHelper: on tablets, the share-a-file picker for the page shown under a tag
package us.zoom.proguard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.FileFragmentLauncher;

public final class FileNavigationHelper {
    private FileNavigationHelper() {
    }

    public static void showShareFile(FragmentManager fm, String targetTag, Bundle args, boolean fromChat, boolean multiSelect,
                                     boolean myNotes, int fileType, boolean integration, int requestCode) {
        Fragment target = fm == null ? null : fm.findFragmentByTag(targetTag);
        if (target != null) FileFragmentLauncher.showShareFile(target, args, fromChat, multiSelect, myNotes, fileType, integration, requestCode);
    }
}
