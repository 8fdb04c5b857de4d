/*
 * Account-category event; the two-argument form passes null params, which BaseEvent then leaves
 * out of the JSON.
 */
package com.cocos.analytics.event;

import android.content.Context;

import org.json.JSONObject;

public class AccountEvent extends BaseEvent {

    public AccountEvent(Context context, String action) {
        this(context, action, null);
    }

    public AccountEvent(Context context, String action, JSONObject param) {
        super(context, "account", action, param);
    }
}
