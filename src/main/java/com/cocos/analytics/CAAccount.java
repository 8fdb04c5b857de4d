/*
 * Reports account activity (login attempts, logout, role creation and profile values) as
 * AccountEvents sent through the shared CAAgent. Each method first returns silently unless the
 * agent holds a live context, which in practice means CAAgent.init has run. It then checks its
 * arguments, logs a warning and drops the call on bad input, builds an optional JSON parameter
 * object, and hands the event to CAAgent.dispatch. loginSuccess and logout also write the "uid"
 * preference, which is the only state these methods share.
 */
package com.cocos.analytics;

import android.text.TextUtils;

import com.cocos.analytics.event.AccountEvent;
import com.cocos.analytics.util.Logger;
import com.cocos.analytics.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class CAAccount {

    /**
     * Gender codes; setGender accepts only these three values and rejects any other int.
     */
    public static final int GENDER_UNKNOWN = 0;

    public static final int GENDER_MALE = 1;

    public static final int GENDER_FEMALE = 2;

    /**
     * Only roleID and userName are required; race, class_ and gameServer are passed through
     * unchecked, and JSONObject.put drops a key whose value is null.
     */
    public static void createRole(String roleID, String userName, String race, String class_, String gameServer) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(roleID) || TextUtils.isEmpty(userName)) {
            Logger.warn("roleID and userName would not be an empty string!");
            return;
        }

        JSONObject param = new JSONObject();
        JSONObject role = new JSONObject();
        // A JSONException is logged but not rethrown, so the event is still dispatched with
        // whatever fields were put before the failure.
        try {
            role.put("roleID", roleID);
            role.put("userName", userName);
            role.put("race", race);
            role.put("class", class_);
            role.put("gameServer", gameServer);
            // The role fields are nested one level down, under the "role" key of the event
            // parameters.
            param.put("role", role);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        AccountEvent event = new AccountEvent(CAAgent.sharedInstance().getContext(),
                "createRole", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    /**
     * Sends a bare "failure" action with no parameters, so nothing about the failed attempt is
     * recorded.
     */
    public static void loginFailed() {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        AccountEvent event = new AccountEvent(CAAgent.sharedInstance().getContext(), "failure");
        CAAgent.sharedInstance().dispatch(event);
    }

    public static void loginStart() {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        AccountEvent event = new AccountEvent(CAAgent.sharedInstance().getContext(),
                "start");
        CAAgent.sharedInstance().dispatch(event);
    }

    public static void loginSuccess(String uid) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        if (TextUtils.isEmpty(uid)) {
            Logger.warn("uid would not be an empty string!");
            return;
        }
        // Stores the uid before the success event is built; logout later overwrites it with an
        // empty string.
        Preferences p = new Preferences(CAAgent.sharedInstance().getContext());
        p.put("uid", uid);

        AccountEvent event = new AccountEvent(CAAgent.sharedInstance().getContext(), "success");
        CAAgent.sharedInstance().dispatch(event);
    }

    public static void logout() {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        // The logout event is created and dispatched while the previous uid is still stored, and
        // only then is the uid cleared.
        AccountEvent event = new AccountEvent(CAAgent.sharedInstance().getContext(),
                "logout");
        CAAgent.sharedInstance().dispatch(event);
        Preferences p = new Preferences(CAAgent.sharedInstance().getContext());
        // Writes an empty string instead of removing the key, so later readers see "" rather than
        // a missing value.
        p.put("uid", "");
    }

    public static void setAccountType(String accountType) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }
        if (TextUtils.isEmpty(accountType)) {
            Logger.warn("accountType would not be an empty string!");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("accountType", accountType);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        AccountEvent event = new AccountEvent(CAAgent.sharedInstance().getContext(),
                "setType", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    public static void setAge(int age) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }
        // Zero is accepted and there is no upper bound; for example, setAge(-1) only logs a
        // warning and dispatches nothing.
        if (age < 0) {
            Logger.warn("age would be >= 0");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("age", age);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        AccountEvent event = new AccountEvent(CAAgent.sharedInstance().getContext(),
                "setAge", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    public static void setGender(int gender) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }
        // Any code outside 0 to 2, for example 3, is rejected with a warning and no event.
        if (gender != GENDER_UNKNOWN && gender != GENDER_MALE && gender != GENDER_FEMALE) {
            Logger.warn("gender would be CAAccount.GENDER_UNKNOWN, CAAccount.GENDER_MALE or CAAccount.GENDER_FEMALE");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("gender", gender);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        AccountEvent event = new AccountEvent(CAAgent.sharedInstance().getContext(),
                "setGender", param);
        CAAgent.sharedInstance().dispatch(event);
    }

    public static void setLevel(int level) {
        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }
        // Same rule as setAge: 0 and above pass, negative levels are dropped.
        if (level < 0) {
            Logger.warn("level would be >= 0");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("level", level);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        AccountEvent event = new AccountEvent(CAAgent.sharedInstance().getContext(),
                "setLevel", param);
        CAAgent.sharedInstance().dispatch(event);
    }
}
