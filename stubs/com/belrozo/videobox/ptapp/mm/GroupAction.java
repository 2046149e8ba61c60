// Stand-in for the meeting SDK's GroupAction: a group change carried in a message's body (the stand-in's form: {"action":"add"|"remove"|"leave"|"rename","actor":JID,"buddies":[JID...]})
package com.belrozo.videobox.ptapp.mm;

import android.content.Context;

import com.belrozo.videobox.ptapp.PTApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a group change from JSON and renders it as an English sentence; when the action or actor
 * key is missing, loadFromString returns null, and any action other than add, remove or rename
 * reads as leaving.
 */
public class GroupAction {
    private final String action;
    private final String actor;
    private final JSONArray buddies;

    public static final String MODIFY_NAME = "rename";
    private String groupId;

    private GroupAction(String action, String actor, JSONArray buddies) {
        this.action = action;
        this.actor = actor;
        this.buddies = buddies;
    }

    public GroupAction(String action, String actor, String groupId) {
        this(action, actor, new JSONArray());
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getActionOwnerId() {
        return actor;
    }

    public static GroupAction loadFromString(String body) {
        try {
            JSONObject o = new JSONObject(body);
            return new GroupAction(o.getString("action"), o.getString("actor"), o.optJSONArray("buddies"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public CharSequence toMessage(Context context) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        StringBuilder names = new StringBuilder();
        for (int i = 0; buddies != null && i < buddies.length(); i++) {
            names.append(i > 0 ? ", " : "").append(BuddyNameUtil.getBuddyDisplayName(messenger.getBuddyWithJID(buddies.optString(i)), null));
        }
        String who = BuddyNameUtil.getBuddyDisplayName(messenger.getBuddyWithJID(actor), null);
        switch (action) {
            case "add":
                return who + " added " + names;
            case "remove":
                return who + " removed " + names;
            case MODIFY_NAME:
                return who + " renamed the group";
            default:
                return who + " left";
        }
    }
}
