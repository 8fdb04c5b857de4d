/*
 * Level-category event with level and cause as top-level keys; the three-argument form passes a
 * null cause, so cause is left out.
 */
package com.cocos.analytics.event;

import android.content.Context;

public class LevelEvent extends BaseEvent {

    public LevelEvent(Context context, String action, String level) {
        this(context, action, level, null);
    }

    public LevelEvent(Context context, String action, String level, String cause) {
        super(context, "level", action, null);
        put("level", level);
        put("cause", cause);
    }
}
