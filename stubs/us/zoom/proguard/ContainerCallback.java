// Stand-in for the meeting SDK's ContainerCallback: a container that makes and shows its panels' views on request
package us.zoom.proguard;

import android.content.Context;
import android.view.View;

public interface ContainerCallback {
    View createView(Context context, int contentLayoutId);

    void onResume();

    void showPanel(int contentLayoutId);
}
