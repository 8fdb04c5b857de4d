/*
 * An "event"-category event with no params; the caller's name goes in the top-level eventName key.
 */
package com.cocos.analytics.event;

import android.content.Context;

public class CustomEvent extends BaseEvent {

    public CustomEvent(Context context, String action, String eventName) {
        super(context, "event", action, null);
        put("eventName", eventName);
    }
}
