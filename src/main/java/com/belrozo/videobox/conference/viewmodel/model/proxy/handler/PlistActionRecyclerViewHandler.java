/*
 * Keeps a participant action sheet, shown in a RecyclerView, in step with conference events for
 * one filtered user. setFilter chooses the user, attachView supplies the list, and observeEvents
 * registers observers on conference LiveData, conference commands and user commands through a
 * shared registry. Each observer checks whether an event concerns the filtered user, the local
 * user, or a batch too large to scan, then calls refreshActionSheet. refreshActionSheet rebuilds
 * the items from PlistActionDataProvider and pushes them into the adapter. releaseLiveData removes
 * every registered observer at once.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.actionsheet.ZmBaseActionSheetAdapter;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ui.UserEventUiState;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ActionSheetItem;
import us.zoom.proguard.ChatMessageItem;
import us.zoom.proguard.ChatMessagesInfo;
import us.zoom.proguard.PlistActionDataProvider;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;

public class PlistActionRecyclerViewHandler {

    private static final String TAG = "ZmPlistActionRecyclerViewHandler";

    /**
     * Passed through to PlistActionDataProvider on every refresh.
     */
    private boolean largeGroup;
    private WeakReference<RecyclerView> recyclerViewRef;
    /**
     * Together with the two fields below, this identifies the participant whose actions are shown;
     * every match check compares against these values.
     */
    private int filterInstType = 0;
    private long filterUserId = 0;
    private long filterSessionId = 0;
    private ConfLiveDataImpl liveDataRegistry = new ConfLiveDataImpl();

    /**
     * Registers observers for three conference LiveData types in one call to the registry.
     */
    private void observeChatAndUserEvents(FragmentActivity activity, LifecycleOwner owner) {
        final HashMap<ZmConfLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                // A null value is handed to ZmExceptionDumpUtils, and the observer returns without
                // refreshing; the other observers follow the same pattern.
                if (result == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_IDP_VERIFY_RESULT");
                    return;
                }
                refreshActionSheet();
            }
        });
        observers.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<UserEventUiState>() {
            @Override
            public void onChanged(UserEventUiState uiState) {
                if (uiState == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
                    return;
                }

                // Only type-2 states trigger a refresh, which is the third branch of
                // UserConfPipModel.handleUserEventsInfo.
                if (uiState.getEventType() == 2) {
                    refreshIfAnyMatch(uiState.getInstType(), uiState.getUserIds());
                }
            }
        });

        observers.put(ZmConfLiveDataType.CHAT_MESSAGES_RECEIVED, new Observer<ChatMessagesInfo>() {
            @Override
            public void onChanged(ChatMessagesInfo chatMessagesInfo) {
                if (chatMessagesInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CHAT_MESSAGES_RECEIVED");
                    return;
                }

                LinkedList<ChatMessageItem> messageItems = chatMessagesInfo.getMessages();
                // Uses the same 100-item threshold as refreshIfAnyMatch. With 101 messages the
                // sheet refreshes without scanning. Otherwise it refreshes at most once, on the
                // first message whose sender or receiver is the filtered user.
                if (messageItems.size() <= 100) {
                    int instType = chatMessagesInfo.getInstType();
                    for (ChatMessageItem itemInfo : messageItems) {
                        if (MeetingUtils.isSameUser(instType, itemInfo.getSenderId(), filterInstType, filterUserId)
                                || MeetingUtils.isSameUser(instType, itemInfo.getReceiverId(), filterInstType, filterUserId)) {
                            refreshActionSheet();
                            break;
                        }
                    }
                } else {
                    refreshActionSheet();
                }
            }
        });
        liveDataRegistry.addConfLiveDataObservers(activity, owner, observers);
    }

    /**
     * Conference commands 158, 29 and 30 refresh on any non-null value; the Boolean itself is not
     * inspected.
     */
    private void observeRefreshEvents(FragmentActivity activity, LifecycleOwner owner) {
        SparseArray<Observer> observers = new SparseArray<>();
        observers.put(158, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ALLOW_PARTICIPANT_RENAME_STATUS_CHANGED");
                    return;
                }

                refreshActionSheet();
            }
        });

        observers.put(29, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_MEETING_CHAT_PRIVILEGE_STATUS_CHANGED");
                    return;
                }

                refreshActionSheet();
            }
        });


        observers.put(30, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_MEETING_PANELIST_CHAT_PRIVILEGE_STATUS_CHANGED");
                    return;
                }
                refreshActionSheet();
            }
        });
        liveDataRegistry.addConfCmdObservers(activity, owner, observers);
    }

    /**
     * Registers user-command observers. Command 1 always refreshes. Commands 50, 51 and 27 refresh
     * only when they concern the local user. The rest refresh only when they concern the filtered
     * user, and commands 5 and 10 check a whole id list.
     */
    private void observeUserStatusEvents(FragmentActivity activity, LifecycleOwner owner) {
        SparseArray<Observer> observers = new SparseArray<>();
        observers.put(1, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo typeInfo) {
                if (typeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_HOST_CHANGED");
                    return;
                }
                refreshActionSheet();
            }
        });
        observers.put(50, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo typeInfo) {
                if (typeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_ASSIGNCOHOST");
                    return;
                }
                if (MeetingUtils.isMyselfUser(typeInfo.getInstType(), typeInfo.getUserId())) {
                    refreshActionSheet();
                }
            }
        });
        observers.put(51, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo typeInfo) {
                if (typeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_REVOKECOHOST");
                    return;
                }
                if (MeetingUtils.isMyselfUser(typeInfo.getInstType(), typeInfo.getUserId())) {
                    refreshActionSheet();
                }
            }
        });
        observers.put(27, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo typeInfo) {
                if (typeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_BO_MODERATOR_CHANGED");
                    return;
                }
                if (MeetingUtils.isMyselfUser(typeInfo.getInstType(), typeInfo.getUserId())) {
                    refreshActionSheet();
                }
            }
        });

        observers.put(97, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo typeInfo) {
                if (typeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_IDP_IDENTITY_CHANGED");
                    return;
                }
                refreshIfMatches(typeInfo.getInstType(), typeInfo.getUserId());
            }
        });
        observers.put(28, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo typeInfo) {
                if (typeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CC_PRIVILEGE_CHANGED");
                    return;
                }
                refreshIfMatches(typeInfo.getInstType(), typeInfo.getUserId());
            }
        });
        observers.put(5, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo listInfo) {
                if (listInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                    return;
                }
                refreshIfAnyMatch(listInfo.getInstType(), listInfo.getUserIds());
            }
        });
        observers.put(10, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo listInfo) {
                if (listInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
                    return;
                }
                refreshIfAnyMatch(listInfo.getInstType(), listInfo.getUserIds());
            }
        });
        observers.put(41, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo typeInfo) {
                if (typeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_RAISE_HAND");
                    return;
                }
                refreshIfMatches(typeInfo.getInstType(), typeInfo.getUserId());
            }
        });
        observers.put(42, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo typeInfo) {
                if (typeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_LOWER_HAND");
                    return;
                }
                refreshIfMatches(typeInfo.getInstType(), typeInfo.getUserId());
            }
        });
        liveDataRegistry.addUserCmdObservers(activity, owner, observers);

    }

    /**
     * Compares instance type and id together through MeetingUtils.isSameUser, rather than the id
     * alone.
     */
    private void refreshIfMatches(int instType, long userId) {
        if (MeetingUtils.isSameUser(instType, userId, filterInstType, filterUserId)) {
            refreshActionSheet();
        }
    }

    // Above 100 ids the list is refreshed without checking each id.
    private void refreshIfAnyMatch(int instType, List<Long> userIds) {
        if (userIds.size() <= 100) {
            // Returns after the first match, so a batch of up to 100 ids causes at most one
            // refresh.
            for (long id : userIds) {
                if (MeetingUtils.isSameUser(instType, id, filterInstType, filterUserId)) {
                    refreshActionSheet();
                    return;
                }
            }
        } else {
            refreshActionSheet();
        }
    }

    /**
     * Returns silently when no view is attached, the view has been collected, or the adapter is
     * not an action sheet adapter. An empty item list also leaves the adapter showing its previous
     * items.
     */
    private void refreshActionSheet() {
        if (recyclerViewRef == null) {
            return;
        }
        RecyclerView plist = recyclerViewRef.get();
        if (plist == null) {
            return;
        }
        RecyclerView.Adapter adapter = plist.getAdapter();
        if (!(adapter instanceof ZmBaseActionSheetAdapter)) {
            return;
        }
        ArrayList<ActionSheetItem> actionSheetItems = PlistActionDataProvider.getActionItems(filterInstType, filterUserId, filterSessionId, largeGroup);
        if (actionSheetItems.size() == 0) {
            return;
        }
        ((ZmBaseActionSheetAdapter) adapter).setData(actionSheetItems);
    }

    /**
     * Only the filter is restored to its initial values; the attached view and the registered
     * observers stay in place.
     */
    public void reset() {
        filterInstType = 0;
        filterUserId = 0;
        filterSessionId = 0;
    }

    /**
     * Does not refresh by itself; the sheet reflects the new user only after the next matching
     * event.
     */
    public void setFilter(int instType, long userId, long sessionId) {
        filterInstType = instType;
        filterUserId = userId;
        filterSessionId = sessionId;
    }

    /**
     * Clears any earlier reference first, so only the latest view receives refreshes.
     */
    public void attachView(RecyclerView view) {
        if (recyclerViewRef != null) {
            recyclerViewRef.clear();
        }
        recyclerViewRef = new WeakReference<>(view);
        ZMLog.d(TAG, "attachView view=" + view);
    }

    public void setLargeGroup(boolean largeGroup) {
        this.largeGroup = largeGroup;
    }

    /**
     * After this, refreshActionSheet stops at the collected-view check, although the observers
     * stay registered until releaseLiveData.
     */
    public void detachView() {
        ZMLog.d(TAG, "dettachView");
        if (recyclerViewRef != null) {
            recyclerViewRef.clear();
        }
    }

    public void releaseLiveData() {
        liveDataRegistry.unregisterAll();
    }

    /**
     * All three observer groups are registered with the same activity and lifecycle owner.
     */
    public void observeEvents(FragmentActivity activity, LifecycleOwner owner) {
        observeChatAndUserEvents(activity, owner);
        observeUserStatusEvents(activity, owner);
        observeRefreshEvents(activity, owner);
    }
}
