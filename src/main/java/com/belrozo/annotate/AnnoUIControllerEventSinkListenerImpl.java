/*
 * Relays callbacks from the annotation UI controller event sink to the current ZmAnnoViewModel so
 * the UI can react to them. Most callbacks wrap their arguments into one value (a plain value, a
 * Pair or an event object) and post it through one of the view model's MutableValue holders. The
 * avatar, query-user and user join, leave and role callbacks instead call view-model methods
 * directly, and the controller handle and the page list and page status go to ZmAnnotationMgr.
 * Each call looks up its target afresh and does nothing when that target, or the needed holder, is
 * null, so callbacks that arrive while no view model exists are dropped, not queued.
 */
package com.belrozo.annotate;

import android.util.Pair;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.event.AsyncRespondDASUserListEvent;
import com.belrozo.annotate.event.AsyncRespondShareLinkEvent;
import com.belrozo.annotate.event.LineEvent;
import com.belrozo.annotate.event.MultiEvent;
import com.belrozo.annotate.event.NoteEvent;
import com.belrozo.annotate.event.ScribbleEvent;
import com.belrozo.annotate.event.ShapeEvent;
import com.belrozo.annotate.event.TextEvent;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.MutableValue;

/**
 * @brief {@link AnnoUIControllerEventSink.IAnnoUIControllerEventSinkListener }的实现类，将事件转发给 ZmAnnoViewModel，更新显示和状态
 */
public class AnnoUIControllerEventSinkListenerImpl implements
        AnnoUIControllerEventSink.IAnnoUIControllerEventSinkListener {

    private static final String TAG = "AnnoUIControllerEventSink";


    /**
     * Nothing is captured here; every callback fetches its target at call time, so one listener
     * can serve view models that are created and destroyed after it.
     */
    public AnnoUIControllerEventSinkListenerImpl() {
    }

    /**
     * Forwards the four arguments unchanged to the view model's method of the same name rather
     * than posting them to a holder.
     */
    @Override
    public void onAsyncRespondUserAvatar(int userId, int type, String url, String path) {
        ZMLog.d(TAG, "onAsyncRespondUserAvatar: ");
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            viewModel.onAsyncRespondUserAvatar(userId, type, url, path);
        }
    }

    @Override
    public void onAsyncRespondDASUserList(int userId, int total, List<AnnotationProtos.AnnoUserInfo> userList, String inviteUrl) {
        // A null userList is logged as an empty string instead of a size, and it is passed on
        // unchanged in the event below.
        ZMLog.d(TAG, "onAsyncRespondDASUserList: %1$s, accountName:%2$s", userList == null ? "" : userList.size(), inviteUrl);
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // The four arguments are bundled into one AsyncRespondDASUserListEvent, so observers
            // receive them together in a single update.
            MutableValue<AsyncRespondDASUserListEvent> event = viewModel.getAnnoNewOnResponseDASUserList();
            if (event != null) {
                event.setValue(new AsyncRespondDASUserListEvent(userId, total, userList, inviteUrl));
            }
        }
    }

    @Override
    public void onAsyncRespondQueryUsers(int total, String matchToken, List<AnnotationProtos.CloudWBContact> userList) {
        ZMLog.d(TAG, "onAsyncRespondQueryUsers: %1$s, filter:%2$s", userList == null ? "" : userList.size(), matchToken);
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        // Only userList reaches the view model; total and matchToken are not passed on, and
        // matchToken appears only in the log.
        if (viewModel != null) {
            viewModel.onAsyncRespondQueryUsers(userList);
        }
    }

    @Override
    public void onAsyncRespondChangingDASUserRole(int previousUserRole, int result) {
        ZMLog.d(TAG, "onAsyncRespondChangingDASUserRole: ");
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // The Pair carries previousUserRole as first and result as second; both are Integers,
            // so only this order tells observers which is which.
            MutableValue<Pair<Integer, Integer>> event = viewModel.getAnnoNewOnResponseChangeDASUserRole();
            if (event != null) {
                event.setValue(new Pair<>(previousUserRole, result));
            }
        }
    }

    @Override
    public void onAsyncRespondDASUserRemove(int userId, int result) {
        ZMLog.d(TAG, "onAsyncRespondDASUserRemove: ");
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Same Pair layout as the role change: first is userId, second is result.
            MutableValue<Pair<Integer, Integer>> event = viewModel.getAnnoNewOnResponseUserRemove();
            if (event != null) {
                event.setValue(new Pair<>(userId, result));
            }
        }
    }

    @Override
    public void onAsyncRespondShareLink(int expiredTime, int result, String link, int status, int type) {
        ZMLog.d(TAG, "onAsyncRespondShareLink: %1$s, %2$d, %3$d", link, status, type);
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // All five arguments go into the event, including expiredTime and result, which the
            // log line leaves out.
            MutableValue<AsyncRespondShareLinkEvent> event = viewModel.getAnnoNewOnResponseSharingLink();
            if (event != null) {
                event.setValue(new AsyncRespondShareLinkEvent(expiredTime, result, link, status, type));
            }
        }
    }

    @Override
    public void onAsyncRespondSharing(int status, int type) {
        ZMLog.d(TAG, "onAsyncRespondSharing: ");
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Pair of status first and type second, both Integers, so order is what distinguishes
            // them.
            MutableValue<Pair<Integer, Integer>> event = viewModel.getAnnoNewOnResponseSharing();
            if (event != null) {
                event.setValue(new Pair<>(status, type));
            }
        }
    }

    @Override
    public void onCurrentUserUpdate() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // A Void holder can only hold null, so posting null is itself the whole notification.
            MutableValue<Void> event = viewModel.getAnnoNewCurrentUserUpdate();
            if (event != null) {
                event.setValue(null);
            }
        }
    }

    @Override
    public void hideAllMenuBar() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Same null-only signal as onCurrentUserUpdate, on its own holder.
            MutableValue<Void> event = viewModel.getAnnoNewHideAllMenuBar();
            if (event != null) {
                event.setValue(null);
            }
        }
    }

    @Override
    public void setProfileAvatarVisible(boolean visible) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // True and false both go through this one holder, so it holds whichever value was
            // posted last.
            MutableValue<Boolean> event = viewModel.getAnnoNewSetProfileAvatarVisible();
            if (event != null) {
                event.setValue(visible);
            }
        }
    }

    @Override
    public void onReady(long uiControllerApi) {
        // The handle is logged before any check, so it shows in the log even when storing it is
        // skipped.
        ZMLog.i(TAG, "mEventSinkListener onReady uiControllerHandle=%s", uiControllerApi);
        // Without a manager instance the handle is stored nowhere and is lost; nothing here
        // replays it later.
        if (ZmAnnotationMgr.getInstance() == null) {
            return;
        }

        // Unlike most callbacks here, this one bypasses the view model and hands the raw handle to
        // the UI controller manager, so it does not depend on a view model existing.
        ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr().setUIControllerApi(uiControllerApi);
    }

    @Override
    public void onLoadBegin() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Begin and end of loading use separate holders: begin posts a null-only signal, while
            // end posts errorType.
            MutableValue<Void> event = viewModel.getAnnoNewLoadBegin();
            if (event != null) {
                event.setValue(null);
            }
        }
    }

    @Override
    public void onLoadEnd(int errorType) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // errorType is forwarded as received; this class does not interpret it.
            MutableValue<Integer> event = viewModel.getAnnoNewLoadEnd();
            if (event != null) {
                event.setValue(errorType);
            }
        }
    }

    @Override
    public void onShowContextualMenuShape(float viewX, float viewY, float viewWidth, float viewHeight, int shapeCanUndo, int shapeCanRedo, int borderColor) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Each contextual-menu callback copies its arguments into an event object in parameter
            // order, so adding or reordering a parameter means changing the event's constructor to
            // match.
            MutableValue<ShapeEvent> event = viewModel.getAnnoNewShowMenuShape();
            if (event != null) {
                // shapeCanUndo and shapeCanRedo are passed as ints; no conversion to boolean
                // happens here.
                event.setValue(new ShapeEvent(viewX, viewY, viewWidth, viewHeight, shapeCanUndo, shapeCanRedo, borderColor));
            }
        }
    }

    @Override
    public void onShowContextualMenuLine(float viewX, float viewY, float viewWidth, float viewHeight, int canAddText, int canAddNote, int canDelete, int canAddArrow, int canAddLineBack, int borderColor) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // The five can* flags stay ints, with borderColor last, matching the LineEvent
            // constructor order.
            MutableValue<LineEvent> event = viewModel.getAnnoNewShowMenuLine();
            if (event != null) {
                event.setValue(new LineEvent(viewX, viewY, viewWidth, viewHeight, canAddText, canAddNote, canDelete, canAddArrow, canAddLineBack, borderColor));
            }
        }
    }

    @Override
    public void onShowContextualMenuNote(float viewX, float viewY, float viewWidth, float viewHeight, int borderColor, int backLastNode, int backNextNode, boolean isPreNodeHide, boolean isNextNodeHide, boolean cantEdit, String content) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Note menus carry node navigation values and the note's content string, which is
            // passed without a null check.
            MutableValue<NoteEvent> event = viewModel.getAnnoNewShowMenuNote();
            if (event != null) {
                event.setValue(new NoteEvent(viewX, viewY, viewWidth, viewHeight, borderColor, backLastNode, backNextNode, isPreNodeHide, isNextNodeHide, cantEdit, content));
            }
        }
    }

    @Override
    public void onShowContextualMenuText(float viewX, float viewY, float viewWidth, float viewHeight, int canAddText, int canAddNote, int canDelete, boolean isPreNodeHide, boolean isNextNodeHide, boolean cantEdit, String content) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Text menus share the three can* flags with line menus but add the hide flags,
            // cantEdit and content, as note menus do.
            MutableValue<TextEvent> event = viewModel.getAnnoNewShowMenuText();
            if (event != null) {
                event.setValue(new TextEvent(viewX, viewY, viewWidth, viewHeight, canAddText, canAddNote, canDelete, isPreNodeHide, isNextNodeHide, cantEdit, content));
            }
        }
    }

    @Override
    public void onShowContextualMenuScribble(float viewX, float viewY, float viewWidth, float viewHeight, int left, int top) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // left and top are ints, passed beside the float view bounds without conversion.
            MutableValue<ScribbleEvent> event = viewModel.getAnnoNewShowMenuScribble();
            if (event != null) {
                event.setValue(new ScribbleEvent(viewX, viewY, viewWidth, viewHeight, left, top));
            }
        }
    }

    @Override
    public void onShowContextualMenuMulti(float viewX, float viewY, float viewWidth, float viewHeight,
                                          int canCopy, boolean canDelete, boolean canCut, int width, int height) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // The multi-selection menu mixes an int canCopy with boolean canDelete and canCut;
            // both kinds are passed through as received.
            MutableValue<MultiEvent> event = viewModel.getAnnoNewShowMenuMulti();
            if (event != null) {
                event.setValue(new MultiEvent(viewX, viewY, viewWidth, viewHeight, canCopy, canDelete, canCut, width, height));
            }
        }
    }

    @Override
    public void onUpdateTitle(String title) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // title is posted without a null check.
            MutableValue<String> event = viewModel.getAnnoNewUpdateTitle();
            if (event != null) {
                event.setValue(title);
            }
        }
    }

    @Override
    public void onUpdateUndoRedoStatus(boolean canUndo, boolean canRedo) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Pair with canUndo first and canRedo second; both are Booleans, so order is what
            // distinguishes them.
            MutableValue<Pair<Boolean, Boolean>> event = viewModel.getAnnoNewUpdateUndoRedoStatus();
            if (event != null) {
                event.setValue(new Pair<>(canUndo, canRedo));
            }
        }
    }

    @Override
    public void onUpdateColor(int color) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            MutableValue<Integer> event = viewModel.getAnnoNewUpdateColor();
            if (event != null) {
                event.setValue(color);
            }
        }
    }

    @Override
    public void onUpdatePenWidth(int penWidth) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            MutableValue<Integer> event = viewModel.getAnnoNewUpdatePenWidth();
            if (event != null) {
                event.setValue(penWidth);
            }
        }
    }

    @Override
    public void onUpdateCurrentTool(AnnoToolType tool) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // The tool enum value is posted as given, including null.
            MutableValue<AnnoToolType> event = viewModel.getAnnoNewUpdateCurrentTool();
            if (event != null) {
                event.setValue(tool);
            }
        }
    }

    @Override
    public void onUpdateCurrentToolWidth(int width) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            MutableValue<Integer> event = viewModel.getAnnoNewUpdateCurrentToolWidth();
            if (event != null) {
                event.setValue(width);
            }
        }
    }

    @Override
    public void onUpdateCurrentPage(long pageId) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // pageId is boxed to Long for the holder; changes to the page list go to the page
            // manager in onUpdatePageList instead.
            MutableValue<Long> event = viewModel.getAnnoNewUpdateCurrentPage();
            if (event != null) {
                event.setValue(pageId);
            }
        }
    }

    @Override
    public void onShowTitleMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Show and hide of the title menu share this Boolean holder, true from onShowTitleMenu
            // and false from onHideTitleMenu, so it holds whichever call came last.
            MutableValue<Boolean> event = viewModel.getAnnoNewShowHideTitleMenu();
            if (event != null) {
                event.setValue(true);
            }
        }
    }

    @Override
    public void onHideTitleMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            MutableValue<Boolean> event = viewModel.getAnnoNewShowHideTitleMenu();
            if (event != null) {
                event.setValue(false);
            }
        }
    }

    @Override
    public void onShowToolMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Show and hide of the tool menu share one holder in the same way, with true for show.
            MutableValue<Boolean> event = viewModel.getAnnoNewShowHideToolMenu();
            if (event != null) {
                event.setValue(true);
            }
        }
    }

    @Override
    public void onHideToolMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            MutableValue<Boolean> event = viewModel.getAnnoNewShowHideToolMenu();
            if (event != null) {
                event.setValue(false);
            }
        }
    }

    @Override
    public void onShowScaleMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // Scale menu visibility follows the same shared true/false pattern; the scale value
            // itself arrives separately through onUpdateScaleFactor.
            MutableValue<Boolean> event = viewModel.getAnnoNewShowHideScale();
            if (event != null) {
                event.setValue(true);
            }
        }
    }

    @Override
    public void onHideScaleMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            MutableValue<Boolean> event = viewModel.getAnnoNewShowHideScale();
            if (event != null) {
                event.setValue(false);
            }
        }
    }

    @Override
    public void onUserJoined(int userId) {
        // These three user callbacks pass only the userId to view-model methods of the same name
        // instead of posting to a holder.
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            viewModel.onUserJoined(userId);
        }
    }

    @Override
    public void onUserLeft(int userId) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            viewModel.onUserLeft(userId);
        }
    }

    @Override
    public void onUserRoleChanged(int userId) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            viewModel.onUserRoleChanged(userId);
        }
    }

    @Override
    public void onUpdatePageList(long[] pages) {
        // Page list and page status bypass the view model and go to the cloud whiteboard page
        // manager, so they are applied whenever a manager instance exists, even with no view
        // model.
        if (ZmAnnotationMgr.getInstance() != null) {
            ZmAnnotationMgr.getInstance().getCloudWhiteboardPageMgr().updatePageIdList(pages);
        }
    }

    @Override
    public void onUpdateWbPageStatus(long pageId, int status) {
        if (ZmAnnotationMgr.getInstance() != null) {
            ZmAnnotationMgr.getInstance().getCloudWhiteboardPageMgr().updateSinglePageStatus(pageId, status);
        }
    }

    @Override
    public void onUpdateScaleFactor(int scaleFactor) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            // scaleFactor is posted unchanged as an Integer.
            MutableValue<Integer> event = viewModel.getAnnoNewUpdateScaleFactor();
            if (event != null) {
                event.setValue(scaleFactor);
            }
        }
    }
}
