/*
 * Holds one user's entry in the whiteboard share lists, copied from an
 * `AnnotationProtos.AnnoUserInfo`; only the role can change after construction. `convertList`
 * turns a protobuf list into items. `getShowAvatarPath` returns a cached local avatar file, or
 * starts an asynchronous fetch when none is cached. Equality and hashing use the name, id and
 * index but not the role, so an item whose role is updated still matches the same entry in a set
 * or a list lookup.
 */
package com.belrozo.annotate.share;

import com.belrozo.annotate.ZmAnnotateGlobalInst;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.protos.AnnotationProtos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

public class ZmWhiteboardShareUserItem implements Serializable {

    private static final long serialVersionUID = -5999351344149179272L;

    private final String userName;
    private final String userId;
    /**
     * Left mutable so a role change can be stored without rebuilding the item; it takes no part in
     * `equals` or `hashCode`.
     */
    private int role;
    private final String url;
    private final long userIndex;

    private static final String TAG = "ZmWhiteboardShareUserItem";

    public ZmWhiteboardShareUserItem(AnnotationProtos.AnnoUserInfo userInfo) {
        this.userName = userInfo.getName();
        this.userId = userInfo.getId();
        this.url = userInfo.getAvatar();
        this.role = userInfo.getRole();
        this.userIndex = userInfo.getIndex();
    }

    /**
     * A null input gives an empty mutable list, never null; the order follows the input.
     */
    public static List<ZmWhiteboardShareUserItem> convertList(List<AnnotationProtos.AnnoUserInfo> permissionItemsList) {

        List<ZmWhiteboardShareUserItem> resultList = new ArrayList<>();
        if (permissionItemsList == null) {
            return resultList;
        }
        for (AnnotationProtos.AnnoUserInfo permissionItems : permissionItemsList) {
            resultList.add(new ZmWhiteboardShareUserItem(permissionItems));
        }

        return resultList;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getUserIndex() {
        return userIndex;
    }

    /**
     * Returns "" whenever no local file is ready: missing id or url, no manager, avatars hidden,
     * or no cached path. On a cache miss, a fetch is sent only when `startRequestAvatar` returns
     * true, and a later call returns the path once `getAvatarPath` yields it.
     */
    public String getShowAvatarPath() {
        if (ZmStringUtils.isEmptyOrNull(userId) || ZmStringUtils.isEmptyOrNull(url)) {
            return "";
        }
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return "";
        }

        if (!annotationMgr.getAnnoUIControllerMgr().isProfileAvatarVisible()) {
            return "";
        }
        ZmAnnotateGlobalInst globalInst = ZmAnnotateGlobalInst.getInstance();
        String path = globalInst.getAvatarPath(userId);

        if (path == null) {
            ZMLog.d(TAG, "getShowAvatarPath asyncRequestUserAvatar =" + this);
            if (globalInst.startRequestAvatar(userId)) {
                annotationMgr.getAnnoUIControllerMgr().asyncRequestUserAvatar(0, userId, url);
            }
        }

        if (path == null) {
            return "";
        }
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ZmWhiteboardShareUserItem that = (ZmWhiteboardShareUserItem) o;
        // The role is not compared, to match `hashCode` below.
        return userIndex == that.userIndex && Objects.equals(userName, that.userName) && Objects.equals(userId, that.userId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userName, userId, userIndex);
    }

    @Override
    public String toString() {
        return "ZmWhiteboardShareUserItem{" +
                "userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", role=" + role +
                ", url=" + url +
                ", userIndex=" + userIndex +
                '}';
    }
}
