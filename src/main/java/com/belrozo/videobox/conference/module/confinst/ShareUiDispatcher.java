/*
 * Tracks which source is sharing in two slots, primary (key 1) and secondary (key 2), and fans
 * share and remote-control events out to every registered IZoomShareUIListener. One lazily built
 * singleton holds both the slot map and the listener list, and reset() drops it so the next
 * getInstance() builds a fresh one. Setting the primary slot also overwrites the secondary slot,
 * while setting the secondary slot leaves the primary untouched. isUserSharing reads a slot and
 * falls back to the conference status to decide whether an id means the local user. Each On*
 * method takes a snapshot of the listener list and forwards its arguments unchanged.
 */
package com.belrozo.videobox.conference.module.confinst;

import android.util.SparseArray;

import com.belrozo.videobox.conference.jni.share.IZoomShareUIListener;

import us.zoom.androidlib.data.ListenerList;
import us.zoom.androidlib.util.IListener;
import us.zoom.proguard.ConfStatus;
import us.zoom.proguard.ShareSourceState;

public class ShareUiDispatcher {
   /**
    * Public names for the two slot keys; the methods below use the literals 1 and 2 directly, so
    * these constants must stay in step with them.
    */
   public static final int SLOT_PRIMARY = 1;
   public static final int SLOT_SECONDARY = 2;
   /**
    * Lazily created by getInstance and set back to null by reset; both guard it with the class
    * lock.
    */
   private static ShareUiDispatcher instance = null;
   /**
    * Always holds exactly keys 1 and 2 from construction onward, so getShareState never returns
    * null for either flag value; entries are replaced, never mutated.
    */
   private final SparseArray<ShareSourceState> shareStates = new SparseArray();
   /**
    * Holds listeners that the dispatch methods cast to IZoomShareUIListener; addListener only
    * accepts that type, so the casts hold as long as nothing else adds to this list.
    */
   protected ListenerList listeners = new ListenerList();

   /**
    * Seeds both slots with the current conference context's instance type and source id 0, so
    * ConfInstManager must already have a conference context when getInstance first runs.
    */
   private ShareUiDispatcher() {
      this.shareStates.put(1, new ShareSourceState(ConfInstManager.getInstance().getConfContext().getConfinstType(), 0L));
      this.shareStates.put(2, new ShareSourceState(ConfInstManager.getInstance().getConfContext().getConfinstType(), 0L));
   }

   /**
    * After this, the next getInstance call constructs a new dispatcher, which re-reads the
    * instance type and drops both slot states and every registered listener.
    */
   public static synchronized void reset() {
      synchronized(ShareUiDispatcher.class) {
         instance = null;
      }
   }

   public static synchronized ShareUiDispatcher getInstance() {
      synchronized(ShareUiDispatcher.class) {
         if (instance == null) {
            instance = new ShareUiDispatcher();
         }

         return instance;
      }
   }

   /**
    * Returns the instance type stored in the chosen slot; straight after construction this is the
    * context type captured when the singleton was built.
    */
   public int getConfinstType2(boolean secondary) {
      ShareSourceState state = this.getShareState(secondary);
      return state.getInstType();
   }

   /**
    * Every On* method follows the same pattern: take a snapshot array from the listener list, skip
    * dispatch if it is null, and call each listener in array order. A listener added or removed
    * during dispatch does not change the array already being walked.
    */
   public void OnDeclineRemoteControlResponseReceived(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnDeclineRemoteControlResponseReceived(instType, userId);
         }
      }

   }

   public void OnNewShareSourceViewable(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnNewShareSourceViewable(instType, userId);
         }
      }

   }

   /**
    * The three strings and the flag are handed to each listener as received; no checks are made
    * for null or empty values.
    */
   public void OnPTStartAppShare(int instType, String appId, String appName, String appPath, boolean enabled) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnPTStartAppShare(instType, appId, appName, appPath, enabled);
         }
      }

   }

   public void OnRemoteControllingStatusChanged(int instType, long sourceId, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnRemoteControllingStatusChanged(instType, sourceId, userId);
         }
      }

   }

   public void OnShareContentSizeChanged(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareContentSizeChanged(instType, userId);
         }
      }

   }

   public void OnShareSourceAnnotationSupportPropertyChanged(int instType, long userId, boolean value) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareSourceAnnotationSupportPropertyChanged(instType, userId, value);
         }
      }

   }

   public void OnShareSourceAudioSharingPropertyChanged(int instType, long userId, boolean value) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareSourceAudioSharingPropertyChanged(instType, userId, value);
         }
      }

   }

   public void OnShareSourceClosed(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareSourceClosed(instType, userId);
         }
      }

   }

   public void OnShareSourceRemoteControlSupportPropertyChanged(int instType, long userId, boolean value) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareSourceRemoteControlSupportPropertyChanged(instType, userId, value);
         }
      }

   }

   public void OnShareSourceSendStatusChanged(int instType, long userId, boolean value) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareSourceSendStatusChanged(instType, userId, value);
         }
      }

   }

   public void OnShareSourceVideoMergeStatusChanged(int instType, long userId, boolean value) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareSourceVideoMergeStatusChanged(instType, userId, value);
         }
      }

   }

   /**
    * Forwards to the same listener callback as OnShareSourceVideoMergeStatusChanged with identical
    * arguments, so listeners cannot tell which of the two entry points was used.
    */
   public void dispatchShareSourceVideoMergeStatusChanged(int instType, long userId, boolean value) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareSourceVideoMergeStatusChanged(instType, userId, value);
         }
      }

   }

   public void OnShareSourceVideoSharingPropertyChanged(int instType, long userId, boolean value) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareSourceVideoSharingPropertyChanged(instType, userId, value);
         }
      }

   }

   public void OnStartReceivingShareContent(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnStartReceivingShareContent(instType, userId);
         }
      }

   }

   /**
    * Start and stop of sending carry only the instance type; there is no user id, unlike most
    * other events here.
    */
   public void OnStartSendShare(int instType) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnStartSendShare(instType);
         }
      }

   }

   public void OnStartViewPureComputerAudio(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnStartViewPureComputerAudio(instType, userId);
         }
      }

   }

   public void OnStopSendShare(int instType) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnStopSendShare(instType);
         }
      }

   }

   public void OnStopViewPureComputerAudio(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnStopViewPureComputerAudio(instType, userId);
         }
      }

   }

   public void OnActiveShareSourceChanged(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnActiveShareSourceChanged(instType, userId);
         }
      }

   }

   public void OnEnterRemoteControllingStatus(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnEnterRemoteControllingStatus(instType, userId);
         }
      }

   }

   public void OnGotRemoteControlPrivilege(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnGotRemoteControlPrivilege(instType, userId);
         }
      }

   }

   public void OnLeaveRemoteControllingStatus(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnLeaveRemoteControllingStatus(instType, userId);
         }
      }

   }

   public void OnLostRemoteControlPrivilege(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnLostRemoteControlPrivilege(instType, userId);
         }
      }

   }

   /**
    * The three-argument remote-control events pass both a source id and a user id, in that order,
    * straight through to the listener.
    */
   public void OnRemoteControlPrivilegeChanged(int instType, long sourceId, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnRemoteControlPrivilegeChanged(instType, sourceId, userId);
         }
      }

   }

   public void OnRemoteControlRequestReceived(int instType, long userId) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnRemoteControlRequestReceived(instType, userId);
         }
      }

   }

   /**
    * The type, status and reason integers are not interpreted here; listeners receive them as
    * given.
    */
   public void OnShareCapturerStatusChanged(int instType, int type, int status, int reason) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareCapturerStatusChanged(instType, type, status, reason);
         }
      }

   }

   public void OnShareSettingTypeChanged(int instType, int settingType) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareSettingTypeChanged(instType, settingType);
         }
      }

   }

   public void OnShareSourceContentTypeChanged(int instType, long userId, int contentType) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareSourceContentTypeChanged(instType, userId, contentType);
         }
      }

   }

   public void OnShareToBORoomsAvailableStatusChanged(int instType, boolean available) {
      IListener[] all = this.listeners.getAll();
      if (all != null) {
         IListener[] items = all;
         int count = all.length;

         for(int index = 0; index < count; ++index) {
            ((IZoomShareUIListener)items[index]).OnShareToBORoomsAvailableStatusChanged(instType, available);
         }
      }

   }

   /**
    * Ignores null. If the same instance is already registered, it is removed first, so a listener
    * is held once and moves to the end of the dispatch order.
    */
   public void addListener(IZoomShareUIListener listener) {
      if (listener != null) {
         IListener[] all = this.listeners.getAll();

         // drop an earlier registration of the same listener before adding it again
         for(int index = 0; index < all.length; ++index) {
            if (all[index] == listener) {
               this.removeListener((IZoomShareUIListener)all[index]);
            }
         }

         this.listeners.add(listener);
      }
   }

   /**
    * Maps false to slot 1 and true to slot 2; the result is the current immutable state object for
    * that slot.
    */
   public ShareSourceState getShareState(boolean secondary) {
      return (ShareSourceState)this.shareStates.get(secondary ? 2 : 1);
   }

   /**
    * Returns false when instType differs from the slot's type. When both ids are 0 it returns
    * true, and when both are non-zero it returns true only on an exact match. When exactly one is
    * zero, it asks the conference status whether the non-zero id is the local user. For example,
    * slot (type 1, source 0) and userId 42 returns isMyself(42), while a missing status returns
    * false.
    */
   public boolean isUserSharing(int instType, long userId, boolean secondary) {
      ShareSourceState state = this.getShareState(secondary);
      int stateInstType = state.getInstType();
      boolean result = false;
      if (instType != stateInstType) {
         return false;
      } else {
         if (userId == 0L && state.getSourceId() == 0L) {
            result = true;
         } else {
            if (userId != 0L && state.getSourceId() != 0L) {
               if (state.getSourceId() == userId) {
                  result = true;
               }

               return result;
            }

            // Reached only when exactly one of userId and the slot's source id is 0.
            ConfStatus confStatus = ConfInstManager.getInstance().getConfStatus(instType);
            if (confStatus == null) {
               return false;
            }

            if (userId != 0L) {
               return confStatus.isMyself(userId);
            }

            result = confStatus.isMyself(state.getSourceId());
         }

         return result;
      }
   }

   public void removeListener(IZoomShareUIListener listener) {
      this.listeners.remove(listener);
   }

   /**
    * Writing the primary slot also copies the same state into the secondary slot. For example,
    * setShareState(3, 7, false) leaves both slots at (3, 7), while setShareState(3, 7, true)
    * changes only slot 2.
    */
   public void setShareState(int instType, long sourceId, boolean secondary) {
      this.shareStates.put(secondary ? 2 : 1, new ShareSourceState(instType, sourceId));
      if (!secondary) {
         this.shareStates.put(2, new ShareSourceState(instType, sourceId));
      }

   }

   /**
    * Keeps the chosen slot's instance type and replaces only its source id. As with setShareState,
    * a primary update also overwrites slot 2 with the primary's type and the new id.
    */
   public void setSourceId(long sourceId, boolean secondary) {
      ShareSourceState state = this.getShareState(secondary);
      int instType = state.getInstType();
      // A new state object is built rather than mutating the old one, so any caller still holding
      // the previous state from getShareState keeps seeing the old values.
      state = new ShareSourceState(instType, sourceId);
      SparseArray states = this.shareStates;
      byte key;
      if (secondary) {
         key = 2;
      } else {
         key = 1;
      }

      states.put(key, state);
      if (!secondary) {
         this.shareStates.put(2, new ShareSourceState(instType, sourceId));
      }

   }
}
