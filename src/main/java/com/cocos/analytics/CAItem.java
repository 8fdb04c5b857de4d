/*
 * Reports item purchases, consumption and acquisition as ItemEvents through the shared CAAgent.
 * Each method returns silently without a context, checks its required strings and counts, and logs
 * a warning and sends nothing on bad input. Otherwise it nests the fields under an "item" key and
 * dispatches the event with the action "buy", "consume" or "get".
 */
package com.cocos.analytics;

import android.text.TextUtils;

import com.cocos.analytics.event.ItemEvent;
import com.cocos.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CAItem {

    /**
     * itemId, itemType and virtualType are required, while consumePoint is optional. itemCount
     * must be at least 1 and virtualCoin at least 0, so buy(..., 1, 0, ...) records a free item,
     * but an itemCount of 0 is rejected.
     */
    public static void buy(String itemId, String itemType, int itemCount, int virtualCoin, String virtualType, String consumePoint) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(itemType) || TextUtils.isEmpty(virtualType)) {
            Logger.warn("itemID, itemType and virtualType would not be an empty string!");
            return;
        }
        if (itemCount <= 0) {
            Logger.warn("itemCount would be > 0");
            return;
        }
        if (virtualCoin < 0) {
            Logger.warn("virtualCoin would be >= 0");
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject item = new JSONObject();
        try {
            item.put("itemID", itemId);
            item.put("itemType", itemType);
            item.put("itemCount", itemCount);
            item.put("virtualCoin", virtualCoin);
            item.put("virtualType", virtualType);
            item.put("consumePoint", consumePoint);
            param.put("item", item);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        ItemEvent event = new ItemEvent(CAAgent.sharedInstance().getContext(), "buy", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    /**
     * reason is optional. This method and get validate and build their payloads the same way,
     * differing only in the action string.
     */
    public static void consume(String itemId, String itemType, int itemCount, String reason) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(itemType)) {
            Logger.warn("itemID and itemType would not be an empty string!");
            return;
        }
        if (itemCount <= 0) {
            Logger.warn("itemCount would be > 0");
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject item = new JSONObject();
        try {
            item.put("itemID", itemId);
            item.put("itemType", itemType);
            item.put("itemCount", itemCount);
            item.put("reason", reason);
            param.put("item", item);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        ItemEvent event = new ItemEvent(CAAgent.sharedInstance().getContext(), "consume", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    /**
     * Same rules as consume: itemCount must be greater than 0, and an empty reason is allowed.
     */
    public static void get(String itemId, String itemType, int itemCount, String reason) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(itemType)) {
            Logger.warn("itemID and itemType would not be an empty string!");
            return;
        }
        if (itemCount <= 0) {
            Logger.warn("itemCount would be > 0");
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject item = new JSONObject();
        try {
            item.put("itemID", itemId);
            item.put("itemType", itemType);
            item.put("itemCount", itemCount);
            item.put("reason", reason);
            param.put("item", item);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        ItemEvent event = new ItemEvent(CAAgent.sharedInstance().getContext(),
                "get", param);
        CAAgent.sharedInstance().dispatch(event);
    }
}
