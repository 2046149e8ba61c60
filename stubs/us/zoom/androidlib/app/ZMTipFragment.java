// Stand-in for the meeting SDK's ZMTipFragment: a tip over the meeting (shown as a notice here), known by its tag while it shows
package us.zoom.androidlib.app;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import us.zoom.proguard.NoticeDialogFragment;

public class ZMTipFragment extends NoticeDialogFragment {
    private static final Set<String> shownTips = new HashSet<>();

    public static boolean isTipShown(String tag) {
        return shownTips.contains(tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shownTips.add(getTag());
    }

    @Override
    public void onDestroy() {
        shownTips.remove(getTag());
        super.onDestroy();
    }
}
