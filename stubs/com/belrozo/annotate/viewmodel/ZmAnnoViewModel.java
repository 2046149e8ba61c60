// Stand-in for the meeting SDK's ZmAnnoViewModel: the whiteboard UI's view model: one live value per whiteboard event, the contacts to share with
package com.belrozo.annotate.viewmodel;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.share.ZmWhiteboardContactUser;

import java.util.ArrayList;
import java.util.EnumMap;

import com.belrozo.annotate.AnnoNewPageInfo;
import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.event.*;
import java.util.List;

import us.zoom.core.lifecycle.MutableValue;
import us.zoom.core.lifecycle.SettableLiveData;

public class ZmAnnoViewModel extends ViewModel {
    private final EnumMap<ZmAnnoLiveDataType, MutableLiveData> liveDatas = new EnumMap<>(ZmAnnoLiveDataType.class);
    private final SettableLiveData<Pair<Boolean, Boolean>> finishTextNoteEdit = new SettableLiveData<>();

    public ZmAnnoViewModel() {
        for (ZmAnnoLiveDataType t : ZmAnnoLiveDataType.values()) liveDatas.put(t, new MutableValue<>());
        liveDatas.put(ZmAnnoLiveDataType.AnnoNewFinishTextNoteEdit, finishTextNoteEdit);
    }

    public MutableLiveData getLiveData(ZmAnnoLiveDataType type) {
        return liveDatas.get(type);
    }

    @SuppressWarnings("unchecked")
    private <T> MutableValue<T> value(ZmAnnoLiveDataType type) {
        return (MutableValue<T>) liveDatas.get(type);
    }

    public MutableValue<Integer> getAnnoNewUpdateColor() { return value(ZmAnnoLiveDataType.AnnoNewUpdateColor); }
    public SettableLiveData<Pair<Boolean, Boolean>> getAnnoNewFinishTextNoteEdit() { return finishTextNoteEdit; }
    public MutableValue<List<ZmWhiteboardContactUser>> getAnnoNewContactListChanged() { return value(ZmAnnoLiveDataType.AnnoNewContactListChanged); }

    public MutableValue<AsyncRespondDASUserListEvent> getAnnoNewOnResponseDASUserList() { return value(ZmAnnoLiveDataType.AnnoNewOnResponseDASUserList); }
    public MutableValue<Pair<Integer, Integer>> getAnnoNewOnResponseChangeDASUserRole() { return value(ZmAnnoLiveDataType.AnnoNewOnResponseChangeDASUserRole); }
    public MutableValue<Pair<Integer, Integer>> getAnnoNewOnResponseUserRemove() { return value(ZmAnnoLiveDataType.AnnoNewOnResponseUserRemove); }
    public MutableValue<AsyncRespondShareLinkEvent> getAnnoNewOnResponseSharingLink() { return value(ZmAnnoLiveDataType.AnnoNewOnResponseSharingLink); }
    public MutableValue<Pair<Integer, Integer>> getAnnoNewOnResponseSharing() { return value(ZmAnnoLiveDataType.AnnoNewOnResponseSharing); }
    public MutableValue<Void> getAnnoNewCurrentUserUpdate() { return value(ZmAnnoLiveDataType.AnnoNewCurrentUserUpdate); }
    public MutableValue<Void> getAnnoNewHideAllMenuBar() { return value(ZmAnnoLiveDataType.AnnoNewHideAllMenuBar); }
    public MutableValue<Boolean> getAnnoNewSetProfileAvatarVisible() { return value(ZmAnnoLiveDataType.AnnoNewSetProfileAvatarVisible); }
    public MutableValue<Void> getAnnoNewLoadBegin() { return value(ZmAnnoLiveDataType.AnnoNewLoadBegin); }
    public MutableValue<Integer> getAnnoNewLoadEnd() { return value(ZmAnnoLiveDataType.AnnoNewLoadEnd); }
    public MutableValue<ShapeEvent> getAnnoNewShowMenuShape() { return value(ZmAnnoLiveDataType.AnnoNewShowMenuShape); }
    public MutableValue<LineEvent> getAnnoNewShowMenuLine() { return value(ZmAnnoLiveDataType.AnnoNewShowMenuLine); }
    public MutableValue<NoteEvent> getAnnoNewShowMenuNote() { return value(ZmAnnoLiveDataType.AnnoNewShowMenuNote); }
    public MutableValue<TextEvent> getAnnoNewShowMenuText() { return value(ZmAnnoLiveDataType.AnnoNewShowMenuText); }
    public MutableValue<ScribbleEvent> getAnnoNewShowMenuScribble() { return value(ZmAnnoLiveDataType.AnnoNewShowMenuScribble); }
    public MutableValue<MultiEvent> getAnnoNewShowMenuMulti() { return value(ZmAnnoLiveDataType.AnnoNewShowMenuMulti); }
    public MutableValue<String> getAnnoNewUpdateTitle() { return value(ZmAnnoLiveDataType.AnnoNewUpdateTitle); }
    public MutableValue<Pair<Boolean, Boolean>> getAnnoNewUpdateUndoRedoStatus() { return value(ZmAnnoLiveDataType.AnnoNewUpdateUndoRedoStatus); }
    public MutableValue<Integer> getAnnoNewUpdatePenWidth() { return value(ZmAnnoLiveDataType.AnnoNewUpdatePenWidth); }
    public MutableValue<AnnoToolType> getAnnoNewUpdateCurrentTool() { return value(ZmAnnoLiveDataType.AnnoNewUpdateCurrentTool); }
    public MutableValue<Integer> getAnnoNewUpdateCurrentToolWidth() { return value(ZmAnnoLiveDataType.AnnoNewUpdateCurrentToolWidth); }
    public MutableValue<Long> getAnnoNewUpdateCurrentPage() { return value(ZmAnnoLiveDataType.AnnoNewUpdateCurrentPage); }
    public MutableValue<Boolean> getAnnoNewShowHideTitleMenu() { return value(ZmAnnoLiveDataType.AnnoNewShowHideTitleMenu); }
    public MutableValue<Boolean> getAnnoNewShowHideToolMenu() { return value(ZmAnnoLiveDataType.AnnoNewShowHideToolMenu); }
    public MutableValue<Boolean> getAnnoNewShowHideScale() { return value(ZmAnnoLiveDataType.AnnoNewShowHideScale); }
    public MutableValue<Integer> getAnnoNewUpdateScaleFactor() { return value(ZmAnnoLiveDataType.AnnoNewUpdateScaleFactor); }

    /** A collaborator joined, left or changed role: what I may do can change. */
    public void onUserJoined(int userId) { getAnnoNewCurrentUserUpdate().setValue(null); }
    public void onUserLeft(int userId) { getAnnoNewCurrentUserUpdate().setValue(null); }
    public void onUserRoleChanged(int userId) { getAnnoNewCurrentUserUpdate().setValue(null); }

    /** The contacts the whiteboard may be shared with, as last listed. */
    public List<ZmWhiteboardContactUser> getContactList() {
        List<ZmWhiteboardContactUser> list = getAnnoNewContactListChanged().getValue();
        if (list != null) return list;
        List<ZmWhiteboardContactUser> all = new ArrayList<>();
        for (AnnotationProtos.CloudWBContact c : ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr().getContacts()) {
            all.add(new ZmWhiteboardContactUser(c));
        }
        return all;
    }

    public void onAsyncRespondQueryUsers(List<AnnotationProtos.CloudWBContact> userList) {
        List<ZmWhiteboardContactUser> list = new ArrayList<>();
        if (userList != null) for (AnnotationProtos.CloudWBContact c : userList) list.add(new ZmWhiteboardContactUser(c));
        getAnnoNewContactListChanged().setValue(list);
    }

    public void onAsyncRespondUserAvatar(int userId, int type, String url, String path) {
        value(ZmAnnoLiveDataType.AnnoNewUserAvatarUpdate).setValue(path);
    }

    /** Shares the whiteboard with these addresses in this role. */
    public void requestShare(List<String> emails, int role) {
        ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr().asyncRequestSharing(emails, role);
    }
}
