/*
 * Reports level progress as LevelEvents through the shared CAAgent. The level name is passed
 * directly to the event, with no JSON wrapper. Calls are dropped when the agent has no context or
 * the level is empty. The actions are "start", "success" and "failure", and their order is not
 * checked.
 */
package com.cocos.analytics;

import android.text.TextUtils;

import com.cocos.analytics.event.LevelEvent;
import com.cocos.analytics.util.Logger;

public class CALevels {

    public static void begin(String level) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(level)) {
            Logger.warn("level would not be an empty string!");
            return;
        }

        LevelEvent event = new LevelEvent(CAAgent.sharedInstance().getContext(),
                "start", level);
        CAAgent.sharedInstance().dispatch(event);
    }

    public static void complete(String level) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(level)) {
            Logger.warn("level would not be an empty string!");
            return;
        }

        LevelEvent event = new LevelEvent(CAAgent.sharedInstance().getContext(),
                "success", level);
        CAAgent.sharedInstance().dispatch(event);
    }

    /**
     * Only level is checked; cause is forwarded as given, even when it is null or empty.
     */
    public static void failed(String level, String cause) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(level)) {
            Logger.warn("level would not be an empty string!");
            return;
        }

        LevelEvent event = new LevelEvent(CAAgent.sharedInstance().getContext(),
                "failure", level, cause);
        CAAgent.sharedInstance().dispatch(event);
    }
}
