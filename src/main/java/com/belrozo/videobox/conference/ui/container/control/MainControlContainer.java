/*
 * Abstract base for the container bound to the main control layout. bindView keeps the root as a
 * ZmBaseMainControlLayout and unbindView clears it. The meeting control and status getters
 * delegate to that layout, so they return null outside the bind/unbind window. Listener
 * registration and key handling go through ConfUIHelper, while permission and activity results are
 * only logged and reported as not handled.
 */
package com.belrozo.videobox.conference.ui.container.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.conference.ui.container.BaseConfContainer;
import com.belrozo.videobox.conference.ui.view.ZmBaseMainControlLayout;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.ConfActivityEventHandler;
import us.zoom.proguard.MeetingContainerProvider;

public abstract class MainControlContainer extends BaseConfContainer
  implements MeetingContainerProvider, ConfActivityEventHandler
{
  protected ZmBaseMainControlLayout mainControlLayout;

  @Override
  public void registerListeners()
  {
    ConfUIHelper.ListenerRegistry.register(this);
  }

  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    ZMLog.i(getLogTag(), "onConfigurationChanged newConfig=%s", new Object[] { paramConfiguration.toString() });
  }

  @Override
  public void bindView(ViewGroup paramViewGroup)
  {
    super.bindView(paramViewGroup);
    // The cast requires the bound root to be a ZmBaseMainControlLayout; any other ViewGroup throws
    // ClassCastException after super.bindView has already run.
    this.mainControlLayout = ((ZmBaseMainControlLayout)paramViewGroup);
  }

  public abstract boolean onTouchEvent(View paramView, MotionEvent paramMotionEvent);

  @Override
  public void unregisterListeners()
  {
    ConfUIHelper.ListenerRegistry.unregister(this);
  }

  @Override
  public void unbindView()
  {
    super.unbindView();
    // Cleared after the superclass unbinds, so both getters below return null instead of reaching
    // a detached layout.
    this.mainControlLayout = null;
  }

  @Override
  public MeetingControlContainer getMeetingControlContainer()
  {
    if (this.mainControlLayout == null)
      return null;
    return this.mainControlLayout.getMeetingControlContainer();
  }

  @Override
  public MeetingStatusContainer getMeetingStatusContainer()
  {
    if (this.mainControlLayout == null)
      return null;
    return this.mainControlLayout.getMeetingStatusContainer();
  }

  @Override
  public boolean handleRequestPermissionResult(int requestCode, String permission, int grantResult)
  {
    ZMLog.i(getLogTag(), "handleRequestPermissionResult requestCode=%d grantResult=%d permission=%s", new Object[] { Integer.valueOf(requestCode), Integer.valueOf(grantResult), permission });
    // Returning false reports the result as not consumed by this container.
    return false;
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    ZMLog.i(getLogTag(), "onActivityResult requestCode=%d resultCode=%d", new Object[] { Integer.valueOf(requestCode), Integer.valueOf(resultCode) });
    return false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // This container is passed along, so the helper decides whether the key event is consumed.
    return ConfUIHelper.KeyHandler.onKeyDown(this, keyCode, event);
  }
}
