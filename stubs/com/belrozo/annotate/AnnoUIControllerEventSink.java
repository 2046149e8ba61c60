// Stand-in for the meeting SDK's AnnoUIControllerEventSink: the whiteboard core's native event sink; it hands each event to the listener the whiteboard UI registered
package com.belrozo.annotate;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.protos.AnnotationProtos;

import java.util.List;

import us.zoom.androidlib.util.IListener;

public class AnnoUIControllerEventSink {
    private IAnnoUIControllerEventSinkListener listener;

    public interface IAnnoUIControllerEventSinkListener extends IListener {
        void onAsyncRespondUserAvatar(int userId, int type, String url, String path);

        void onAsyncRespondDASUserList(int userId, int total, List<AnnotationProtos.AnnoUserInfo> userList, String inviteUrl);

        void onAsyncRespondQueryUsers(int total, String matchToken, List<AnnotationProtos.CloudWBContact> userList);

        void onAsyncRespondChangingDASUserRole(int previousUserRole, int result);

        void onAsyncRespondDASUserRemove(int userId, int result);

        void onAsyncRespondShareLink(int expiredTime, int result, String link, int status, int type);

        void onAsyncRespondSharing(int status, int type);

        void onCurrentUserUpdate();

        void hideAllMenuBar();

        void setProfileAvatarVisible(boolean visible);

        void onReady(long uiControllerApi);

        void onLoadBegin();

        void onLoadEnd(int errorType);

        void onShowContextualMenuShape(float viewX, float viewY, float viewWidth, float viewHeight, int shapeCanUndo, int shapeCanRedo, int borderColor);

        void onShowContextualMenuLine(float viewX, float viewY, float viewWidth, float viewHeight, int canAddText, int canAddNote, int canDelete, int canAddArrow, int canAddLineBack, int borderColor);

        void onShowContextualMenuNote(float viewX, float viewY, float viewWidth, float viewHeight, int borderColor, int backLastNode, int backNextNode, boolean isPreNodeHide, boolean isNextNodeHide, boolean cantEdit, String content);

        void onShowContextualMenuText(float viewX, float viewY, float viewWidth, float viewHeight, int canAddText, int canAddNote, int canDelete, boolean isPreNodeHide, boolean isNextNodeHide, boolean cantEdit, String content);

        void onShowContextualMenuScribble(float viewX, float viewY, float viewWidth, float viewHeight, int left, int top);

        void onShowContextualMenuMulti(float viewX, float viewY, float viewWidth, float viewHeight, int canCopy, boolean canDelete, boolean canCut, int width, int height);

        void onUpdateTitle(String title);

        void onUpdateUndoRedoStatus(boolean canUndo, boolean canRedo);

        void onUpdateColor(int color);

        void onUpdatePenWidth(int penWidth);

        void onUpdateCurrentTool(AnnoToolType tool);

        void onUpdateCurrentToolWidth(int width);

        void onUpdateCurrentPage(long pageId);

        void onShowTitleMenu();

        void onHideTitleMenu();

        void onShowToolMenu();

        void onHideToolMenu();

        void onShowScaleMenu();

        void onHideScaleMenu();

        void onUserJoined(int userId);

        void onUserLeft(int userId);

        void onUserRoleChanged(int userId);

        void onUpdatePageList(long[] pages);

        void onUpdateWbPageStatus(long pageId, int status);

        void onUpdateScaleFactor(int scaleFactor);

    }

    public void setListener(IAnnoUIControllerEventSinkListener listener) {
        this.listener = listener;
    }

    public IAnnoUIControllerEventSinkListener getListener() {
        return listener;
    }

    public void onAsyncRespondUserAvatar(int userId, int type, String url, String path) {
        if (listener != null) listener.onAsyncRespondUserAvatar(userId, type, url, path);
    }

    public void onAsyncRespondDASUserList(int userId, int total, List<AnnotationProtos.AnnoUserInfo> userList, String inviteUrl) {
        if (listener != null) listener.onAsyncRespondDASUserList(userId, total, userList, inviteUrl);
    }

    public void onAsyncRespondQueryUsers(int total, String matchToken, List<AnnotationProtos.CloudWBContact> userList) {
        if (listener != null) listener.onAsyncRespondQueryUsers(total, matchToken, userList);
    }

    public void onAsyncRespondChangingDASUserRole(int previousUserRole, int result) {
        if (listener != null) listener.onAsyncRespondChangingDASUserRole(previousUserRole, result);
    }

    public void onAsyncRespondDASUserRemove(int userId, int result) {
        if (listener != null) listener.onAsyncRespondDASUserRemove(userId, result);
    }

    public void onAsyncRespondShareLink(int expiredTime, int result, String link, int status, int type) {
        if (listener != null) listener.onAsyncRespondShareLink(expiredTime, result, link, status, type);
    }

    public void onAsyncRespondSharing(int status, int type) {
        if (listener != null) listener.onAsyncRespondSharing(status, type);
    }

    public void onCurrentUserUpdate() {
        if (listener != null) listener.onCurrentUserUpdate();
    }

    public void hideAllMenuBar() {
        if (listener != null) listener.hideAllMenuBar();
    }

    public void setProfileAvatarVisible(boolean visible) {
        if (listener != null) listener.setProfileAvatarVisible(visible);
    }

    public void onReady(long uiControllerApi) {
        if (listener != null) listener.onReady(uiControllerApi);
    }

    public void onLoadBegin() {
        if (listener != null) listener.onLoadBegin();
    }

    public void onLoadEnd(int errorType) {
        if (listener != null) listener.onLoadEnd(errorType);
    }

    public void onShowContextualMenuShape(float viewX, float viewY, float viewWidth, float viewHeight, int shapeCanUndo, int shapeCanRedo, int borderColor) {
        if (listener != null) listener.onShowContextualMenuShape(viewX, viewY, viewWidth, viewHeight, shapeCanUndo, shapeCanRedo, borderColor);
    }

    public void onShowContextualMenuLine(float viewX, float viewY, float viewWidth, float viewHeight, int canAddText, int canAddNote, int canDelete, int canAddArrow, int canAddLineBack, int borderColor) {
        if (listener != null) listener.onShowContextualMenuLine(viewX, viewY, viewWidth, viewHeight, canAddText, canAddNote, canDelete, canAddArrow, canAddLineBack, borderColor);
    }

    public void onShowContextualMenuNote(float viewX, float viewY, float viewWidth, float viewHeight, int borderColor, int backLastNode, int backNextNode, boolean isPreNodeHide, boolean isNextNodeHide, boolean cantEdit, String content) {
        if (listener != null) listener.onShowContextualMenuNote(viewX, viewY, viewWidth, viewHeight, borderColor, backLastNode, backNextNode, isPreNodeHide, isNextNodeHide, cantEdit, content);
    }

    public void onShowContextualMenuText(float viewX, float viewY, float viewWidth, float viewHeight, int canAddText, int canAddNote, int canDelete, boolean isPreNodeHide, boolean isNextNodeHide, boolean cantEdit, String content) {
        if (listener != null) listener.onShowContextualMenuText(viewX, viewY, viewWidth, viewHeight, canAddText, canAddNote, canDelete, isPreNodeHide, isNextNodeHide, cantEdit, content);
    }

    public void onShowContextualMenuScribble(float viewX, float viewY, float viewWidth, float viewHeight, int left, int top) {
        if (listener != null) listener.onShowContextualMenuScribble(viewX, viewY, viewWidth, viewHeight, left, top);
    }

    public void onShowContextualMenuMulti(float viewX, float viewY, float viewWidth, float viewHeight, int canCopy, boolean canDelete, boolean canCut, int width, int height) {
        if (listener != null) listener.onShowContextualMenuMulti(viewX, viewY, viewWidth, viewHeight, canCopy, canDelete, canCut, width, height);
    }

    public void onUpdateTitle(String title) {
        if (listener != null) listener.onUpdateTitle(title);
    }

    public void onUpdateUndoRedoStatus(boolean canUndo, boolean canRedo) {
        if (listener != null) listener.onUpdateUndoRedoStatus(canUndo, canRedo);
    }

    public void onUpdateColor(int color) {
        if (listener != null) listener.onUpdateColor(color);
    }

    public void onUpdatePenWidth(int penWidth) {
        if (listener != null) listener.onUpdatePenWidth(penWidth);
    }

    public void onUpdateCurrentTool(AnnoToolType tool) {
        if (listener != null) listener.onUpdateCurrentTool(tool);
    }

    public void onUpdateCurrentToolWidth(int width) {
        if (listener != null) listener.onUpdateCurrentToolWidth(width);
    }

    public void onUpdateCurrentPage(long pageId) {
        if (listener != null) listener.onUpdateCurrentPage(pageId);
    }

    public void onShowTitleMenu() {
        if (listener != null) listener.onShowTitleMenu();
    }

    public void onHideTitleMenu() {
        if (listener != null) listener.onHideTitleMenu();
    }

    public void onShowToolMenu() {
        if (listener != null) listener.onShowToolMenu();
    }

    public void onHideToolMenu() {
        if (listener != null) listener.onHideToolMenu();
    }

    public void onShowScaleMenu() {
        if (listener != null) listener.onShowScaleMenu();
    }

    public void onHideScaleMenu() {
        if (listener != null) listener.onHideScaleMenu();
    }

    public void onUserJoined(int userId) {
        if (listener != null) listener.onUserJoined(userId);
    }

    public void onUserLeft(int userId) {
        if (listener != null) listener.onUserLeft(userId);
    }

    public void onUserRoleChanged(int userId) {
        if (listener != null) listener.onUserRoleChanged(userId);
    }

    public void onUpdatePageList(long[] pages) {
        if (listener != null) listener.onUpdatePageList(pages);
    }

    public void onUpdateWbPageStatus(long pageId, int status) {
        if (listener != null) listener.onUpdateWbPageStatus(pageId, status);
    }

    public void onUpdateScaleFactor(int scaleFactor) {
        if (listener != null) listener.onUpdateScaleFactor(scaleFactor);
    }
}
