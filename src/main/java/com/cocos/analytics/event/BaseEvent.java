/*
 * Builds the JSON object for one event at construction time. Subclasses pass category, action and
 * params to the constructor and may add their own keys through put afterwards. The dispatcher then
 * takes the object from toJSON and queues it.
 */
package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.util.AppConfig;
import com.cocos.analytics.util.Logger;
import com.cocos.analytics.util.Preferences;
import com.cocos.analytics.util.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event as the collector gets it: category, action and params, with the app, channel,
 * session and stored uid at the time the event is created.
 */
public abstract class BaseEvent {

    private final JSONObject data = new JSONObject();

    protected BaseEvent(Context context, String category, String action, JSONObject param) {
        put("category", category);
        put("action", action);
        put("params", param);
        put("appId", AppConfig.getAppId());
        put("channel", AppConfig.getChannelId());
        put("session", SessionUtils.getSessionId(context));
        put("uid", new Preferences(context).getString("uid", ""));
        // Milliseconds, unlike the seconds stored as pause_time.
        put("time", System.currentTimeMillis());
    }

    /** A null value leaves the key out. */
    protected final void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // A rejected value is logged and that key is left unset; the event is still built.
            Logger.logException(e);
        }
    }

    /**
     * Returns the live object, not a copy, so a later put shows up in what was already returned.
     */
    public JSONObject toJSON() {
        return data;
    }
}
