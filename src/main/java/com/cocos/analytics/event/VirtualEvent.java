/*
 * Virtual-category event; action and params come straight from the caller, unchecked.
 */
package com.cocos.analytics.event;

import android.content.Context;

import org.json.JSONObject;

public class VirtualEvent extends BaseEvent {

    public VirtualEvent(Context context, String action, JSONObject param) {
        super(context, "virtual", action, param);
    }
}
