/*
 * Reports the stages of a payment (begin, cancel, failure, success) as PaymentEvents through the
 * shared CAAgent. The four methods validate and build their payloads the same way, differing only
 * in the action string they send: "start", "canceled", "failure" or "success". Each one drops the
 * call when the agent has no context, when any string argument is empty, or when the amount is not
 * positive. The amount is sent under the key "value", and the other fields sit flat in the
 * parameters with no nesting.
 */
package com.cocos.analytics;

import android.text.TextUtils;

import com.cocos.analytics.event.PaymentEvent;
import com.cocos.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CAPayment {

    /**
     * All four strings are required; amount must be at least 1, so payBegin(0, ...) only logs a
     * warning.
     */
    public static void payBegin(int amount, String orderID, String payType, String iapID, String currencyType) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(orderID) || TextUtils.isEmpty(payType)
                 || TextUtils.isEmpty(iapID)
                || TextUtils.isEmpty(currencyType)) {
            Logger.warn("orderID, payType, iapID and currencyType would not be an empty string!");
            return;
        }
        if (amount <= 0) {
            Logger.warn("amount would be > 0");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            // The amount is sent under "value", not "amount", so anything reading these events
            // must look for that key.
            param.put("value", amount);
            param.put("orderID", orderID);
            param.put("payType", payType);
            param.put("iapID", iapID);
            param.put("currencyType", currencyType);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        PaymentEvent event = new PaymentEvent(CAAgent.sharedInstance().getContext(), "start", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    /**
     * These checks are the same as in payBegin; only the "canceled" action string differs.
     */
    public static void payCanceled(int amount, String orderID, String payType, String iapID, String currencyType) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(orderID) || TextUtils.isEmpty(payType)
                || TextUtils.isEmpty(iapID)
                || TextUtils.isEmpty(currencyType)) {
            Logger.warn("orderID, payType, iapID and currencyType would not be an empty string!");
            return;
        }
        if (amount <= 0) {
            Logger.warn("amount would be > 0");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("value", amount);
            param.put("orderID", orderID);
            param.put("payType", payType);
            param.put("iapID", iapID);
            param.put("currencyType", currencyType);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        PaymentEvent event = new PaymentEvent(CAAgent.sharedInstance().getContext(), "canceled", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    /**
     * These checks are the same as in payBegin; this method sends the "failure" action.
     */
    public static void payFailed(int amount, String orderID, String payType, String iapID, String currencyType) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(orderID) || TextUtils.isEmpty(payType)
                || TextUtils.isEmpty(iapID)
                || TextUtils.isEmpty(currencyType)) {
            Logger.warn("orderID, payType, iapID and currencyType would not be an empty string!");
            return;
        }
        if (amount <= 0) {
            Logger.warn("amount would be > 0");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("value", amount);
            param.put("orderID", orderID);
            param.put("payType", payType);
            param.put("iapID", iapID);
            param.put("currencyType", currencyType);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        PaymentEvent event = new PaymentEvent(CAAgent.sharedInstance().getContext(), "failure", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    /**
     * These checks are the same as in payBegin; this method sends the "success" action. Nothing
     * here links it to an earlier payBegin call for the same orderID.
     */
    public static void paySuccess(int amount, String orderID, String payType, String iapID, String currencyType) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(orderID) || TextUtils.isEmpty(payType)
                || TextUtils.isEmpty(iapID)
                || TextUtils.isEmpty(currencyType)) {
            Logger.warn("orderID, payType, iapID and currencyType would not be an empty string!");
            return;
        }
        if (amount <= 0) {
            Logger.warn("amount would be > 0");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("value", amount);
            param.put("orderID", orderID);
            param.put("payType", payType);
            param.put("iapID", iapID);
            param.put("currencyType", currencyType);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        PaymentEvent event = new PaymentEvent(CAAgent.sharedInstance().getContext(), "success", param);
        CAAgent.sharedInstance().dispatch(event);
    }
}
