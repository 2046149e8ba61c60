// Stand-in for the meeting SDK's UpgradeReminderDialog: the reminder to upgrade the account
package us.zoom.proguard;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class UpgradeReminderDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Upgrade your account to hold longer meetings.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new UpgradeReminderDialog(), UpgradeReminderDialog.class.getName(), TITLE, MESSAGE);
    }

    public static void dismiss(FragmentManager fm) {
        dismiss(fm, UpgradeReminderDialog.class.getName());
    }
}
