/*
 * Task-category event; action and params come straight from the caller.
 */
package com.cocos.analytics.event;

import android.content.Context;

import org.json.JSONObject;

public class TaskEvent extends BaseEvent {

    public TaskEvent(Context context, String action, JSONObject param) {
        super(context, "task", action, param);
    }
}
