/*
 * Reports task progress as TaskEvents through the shared CAAgent, using the actions "start",
 * "success" and "failure". Each method drops the call when the agent has no context or the taskID
 * is empty. Only begin takes and checks a task type.
 */
package com.cocos.analytics;

import android.text.TextUtils;

import com.cocos.analytics.event.TaskEvent;
import com.cocos.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CATask {

    /**
     * Task type codes; begin rejects any value that is not one of these six constants.
     */
    public static final int GuideLine = 0x01;

    public static final int MainLine = 0x02;

    public static final int BranchLine = 0x03;

    public static final int Daily = 0x04;

    public static final int Activity = 0x05;

    /**
     * Other is 0x64, which is 100 in decimal and sits well apart from the codes 1 to 5 above.
     */
    public static final int Other = 0x64;

    public static void begin(String taskID, int taskType) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(taskID)) {
            Logger.warn("taskID would not be an empty string!");
            return;
        }
        // For example, a taskType of 6 or 0 fails this check, logs a warning and sends nothing.
        if (taskType != GuideLine && taskType != MainLine && taskType != BranchLine
                && taskType != Daily && taskType != Activity && taskType != Other) {
            Logger.warn("taskType would be CATask.GuideLine, CATask.MainLine, CATask.BranchLine, CATask.Daily, CATask.Activity, CATask.Other!");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("taskID", taskID);
            param.put("taskType", taskType);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        TaskEvent event = new TaskEvent(CAAgent.sharedInstance().getContext(), "start", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    public static void complete(String taskID) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(taskID)) {
            Logger.warn("taskID would not be an empty string!");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("taskID", taskID);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        TaskEvent event = new TaskEvent(CAAgent.sharedInstance().getContext(), "success", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    /**
     * cause is not checked, and it is sent under the key "reason".
     */
    public static void failed(String taskID, String cause) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(taskID)) {
            Logger.warn("taskID would not be an empty string!");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("taskID", taskID);
            // A null cause is dropped by JSONObject.put, so the payload then carries only taskID.
            param.put("reason", cause);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        TaskEvent event = new TaskEvent(CAAgent.sharedInstance().getContext(), "failure", param);
        CAAgent.sharedInstance().dispatch(event);
    }
}
