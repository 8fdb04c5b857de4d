/*
 * Payment-category event; action and params come straight from the caller, unchecked.
 */
package com.cocos.analytics.event;

import android.content.Context;

import org.json.JSONObject;

public class PaymentEvent extends BaseEvent {

    public PaymentEvent(Context context, String action, JSONObject param) {
        super(context, "payment", action, param);
    }
}
