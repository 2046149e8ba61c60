/*
 * Concrete filter fragment that subscribes to conference UI commands so that download completions
 * reach the handler in the base class. The handler is added for the Video_Effects session in
 * onActivityCreated and removed in onDestroyView with the same handler and command set, so the two
 * calls must stay paired. A static nested handler reaches the fragment only through mRef and
 * forwards FACE_MAKEUP_DATA_DOWNLOADED payloads to onFaceMakeupDataDownloaded.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.videofilter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.handler.ConfUIExternalHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashSet;

import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.ConfUIHandlerRegistry;
import us.zoom.proguard.FaceMakeupDownloadResult;

public class ZmVideoFilterFragmentImpl extends ZmVideoFilterFragment {

  @NonNull
  private final MyWeakConfUIExternalHandler mConfUIHandler;

  /**
   * Shared by every instance and filled once in the static block; it holds only the
   * download-complete command, so no other command is routed to this fragment.
   */
  private static final HashSet<ZmConfUICmdType> sMonitorConfUICmdTypes = new HashSet<>();

  static {
    sMonitorConfUICmdTypes.add(ZmConfUICmdType.FACE_MAKEUP_DATA_DOWNLOADED);
  }

  public static ZmVideoFilterFragmentImpl newInstance() {
    return new ZmVideoFilterFragmentImpl();
  }

  public ZmVideoFilterFragmentImpl() {
    mConfUIHandler = new MyWeakConfUIExternalHandler(this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    ConfUIHandlerRegistry.addConfUIExternalHandler(this, ZmUISessionType.Video_Effects, mConfUIHandler, sMonitorConfUICmdTypes);
  }


  @Override
  public void onDestroyView() {
    // Removed before the base teardown runs, using the same arguments as the registration.
    ConfUIHandlerRegistry.removeConfUIExternalHandler(this, ZmUISessionType.Video_Effects, mConfUIHandler, sMonitorConfUICmdTypes);
    super.onDestroyView();
  }

  /**
   * Being a static nested class, it holds no implicit reference to the fragment; it reaches the
   * fragment only through mRef.
   */
  private static class MyWeakConfUIExternalHandler extends ConfUIExternalHandler<ZmVideoFilterFragmentImpl> {

    public MyWeakConfUIExternalHandler(ZmVideoFilterFragmentImpl obj) {
      super(obj);
    }

    @Override
    public <T> boolean handleUICommand(ConfUICmd<T> cmdObj) {
      // Returns false, meaning not handled, once the fragment is no longer reachable.
      if (mRef == null) {
        return false;
      }
      ZmVideoFilterFragmentImpl fragment = mRef.get();
      if (fragment == null) {
        return false;
      }
      ZmConfUICmdType type = cmdObj.getCmdKey().getCmdType();
      switch(type) {
        case FACE_MAKEUP_DATA_DOWNLOADED: {
          T item = cmdObj.getData();
          // A payload of any other type is ignored, yet the command is still reported as handled.
          if (item instanceof FaceMakeupDownloadResult) {
            FaceMakeupDownloadResult mgr = (FaceMakeupDownloadResult) item;
            fragment.onFaceMakeupDataDownloaded(mgr.isSuccess(), mgr.getType(), mgr.getIndex(), mgr.getErrorCode());
          }
          return true;
        }
      }
      return false;
    }
  }
}
