/*
 * Item-category event; action and params come straight from the caller.
 */
package com.cocos.analytics.event;

import android.content.Context;

import org.json.JSONObject;

public class ItemEvent extends BaseEvent {

    public ItemEvent(Context context, String action, JSONObject param) {
        super(context, "item", action, param);
    }
}
