// Stand-in for the meeting SDK's tablet ringtone dialog: the ringtone list shown as a dialog; its result goes back under the request key
package us.zoom.proguard;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.settings.ringtone.RingtoneSelectFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.FragmentResultHelper;

public class RingtoneSelectDialogFragment extends RingtoneSelectFragment {
    public static void show(FragmentManager fm, int requestCode, String requestKey, String selectedRingtoneId, Bundle args) {
        if (fm == null || !ZMDialogFragment.shouldShow(fm, RingtoneSelectDialogFragment.class.getName(), null)) return;
        Bundle b = args == null ? new Bundle() : new Bundle(args);
        b.putString(FragmentResultHelper.ARG_REQUEST_KEY, requestKey);
        b.putInt("requestCode", requestCode);
        if (selectedRingtoneId != null) b.putString(EXTRA_SELECTED_RINGTONE_ID, selectedRingtoneId);
        RingtoneSelectDialogFragment f = new RingtoneSelectDialogFragment();
        f.setArguments(b);
        f.show(fm, RingtoneSelectDialogFragment.class.getName());
    }
}
