/*
 * The session-init event: category session, action init, no params.
 */
package com.cocos.analytics.event;

import android.content.Context;

public class InitEvent extends BaseEvent {

    public InitEvent(Context context) {
        super(context, "session", "init", null);
    }
}
