// Stand-in for the meeting SDK's RevokeAction: a deleted message's body that says who deleted it and why (the stand-in's form: {"revoker":JID,"reason":TEXT})
package com.belrozo.videobox.ptapp.mm;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RevokeAction {
    private final String reason;

    private RevokeAction(String reason) {
        this.reason = reason;
    }

    public static RevokeAction loadFromString(String body) {
        try {
            return new RevokeAction(new JSONObject(body).getString("reason"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public CharSequence toMessage(Context context) {
        return reason;
    }
}
