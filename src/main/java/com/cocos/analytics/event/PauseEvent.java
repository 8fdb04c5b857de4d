/*
 * The session-pause event: category session, action pause, no params.
 */
package com.cocos.analytics.event;

import android.content.Context;

public class PauseEvent extends BaseEvent {

    public PauseEvent(Context context) {
        super(context, "session", "pause", null);
    }
}
