// Stand-in for the meeting SDK's OnFragmentResultListener: a fragment that hands a result bundle back to its opener
package us.zoom.androidlib.data;

import android.os.Bundle;

public interface OnFragmentResultListener {
    void onFragmentResult(Bundle result);
}
