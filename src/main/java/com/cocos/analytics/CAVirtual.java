/*
 * Reports changes to a virtual currency balance as VirtualEvents through the shared CAAgent. The
 * fields are nested under a "virtual" key, and the actions are "consume", "get" and "set". Each
 * method drops the call when the agent has no context, the type is empty, or the count is
 * negative.
 */
package com.cocos.analytics;

import android.text.TextUtils;

import com.cocos.analytics.event.VirtualEvent;
import com.cocos.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CAVirtual {

    /**
     * A count of 0 is accepted; reason is optional and sent as given.
     */
    public static void consume(String type, long num, String reason) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(type)) {
            Logger.warn("type would not be an empty string!");
            return;
        }
        if (num < 0) {
            Logger.warn("count would be >= 0");
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject virtual = new JSONObject();
        try {
            virtual.put("type", type);
            // num is a long, so counts beyond the int range are kept as they are.
            virtual.put("count", num);
            virtual.put("reason", reason);
            param.put("virtual", virtual);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        VirtualEvent event = new VirtualEvent(CAAgent.sharedInstance().getContext(),
                "consume", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    /**
     * The cause parameter is stored under "reason", the same key that consume uses.
     */
    public static void get(String type, long num, String cause) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(type)) {
            Logger.warn("type would not be an empty string!");
            return;
        }
        if (num < 0) {
            Logger.warn("count would be >= 0");
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject virtual = new JSONObject();
        try {
            virtual.put("type", type);
            virtual.put("count", num);
            virtual.put("reason", cause);
            param.put("virtual", virtual);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        VirtualEvent event = new VirtualEvent(CAAgent.sharedInstance().getContext(), "get", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    /**
     * Sends an absolute balance with the "set" action rather than a change. There is no reason
     * field, and 0 is allowed.
     */
    public static void setVirtualNum(String type, long num) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(type)) {
            Logger.warn("type would not be an empty string!");
            return;
        }
        if (num < 0) {
            Logger.warn("count would be >= 0");
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject virtual = new JSONObject();
        try {
            virtual.put("type", type);
            virtual.put("count", num);
            param.put("virtual", virtual);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        VirtualEvent event = new VirtualEvent(CAAgent.sharedInstance().getContext(), "set", param);
        CAAgent.sharedInstance().dispatch(event);
    }
}
