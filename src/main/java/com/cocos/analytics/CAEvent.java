/*
 * Reports custom named events as CustomEvents through the shared CAAgent, dropping the call when
 * the agent has no context or the name is empty. onEvent sends a single action tagged "success".
 * onEventStart and onEventEnd send "start" and "end" for a name, and nothing here checks that the
 * two calls are paired or made in order.
 */
package com.cocos.analytics;

import android.text.TextUtils;

import com.cocos.analytics.event.CustomEvent;
import com.cocos.analytics.util.Logger;

public class CAEvent {

    /**
     * This one-shot form uses the "success" action, so it can be told apart from the start and end
     * calls made for the same name.
     */
    public static void onEvent(String eventName) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(eventName)) {
            Logger.warn("eventName would not be an empty string!");
            return;
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "success", eventName);
        CAAgent.sharedInstance().dispatch(event);
    }

    public static void onEventEnd(String eventName) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(eventName)) {
            Logger.warn("eventName would not be an empty string!");
            return;
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "end", eventName);
        CAAgent.sharedInstance().dispatch(event);
    }

    public static void onEventStart(String eventName) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(eventName)) {
            Logger.warn("eventName would not be an empty string!");
            return;
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "start", eventName);
        CAAgent.sharedInstance().dispatch(event);
    }
}
