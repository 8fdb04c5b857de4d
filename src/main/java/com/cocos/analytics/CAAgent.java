/*
 * Single process-wide agent that weakly holds the app Context and forwards every event from the
 * CA* reporting classes to one EventDispatcher. init must be called first. It checks the
 * credentials, stores them in AppConfig, sets the context and dispatches an InitEvent. Until a
 * context is set, or after it has been garbage-collected, isReady is false and every reporter
 * returns early. onPause and onResume refresh the context, record the pause time or roll over to a
 * new session, and then notify the dispatcher.
 */
package com.cocos.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.analytics.dispatch.EventDispatcher;
import com.cocos.analytics.event.BaseEvent;
import com.cocos.analytics.event.InitEvent;
import com.cocos.analytics.event.PauseEvent;
import com.cocos.analytics.util.AppConfig;
import com.cocos.analytics.util.Logger;
import com.cocos.analytics.util.Preferences;
import com.cocos.analytics.util.SessionUtils;

import java.lang.ref.WeakReference;

public class CAAgent {

    /**
     * The agent holds the context weakly so that it does not keep it alive. Once the context is
     * collected, isReady turns false, and only init can set it again, because onPause and onResume
     * return early when the agent is not ready.
     */
    private WeakReference<Context> mContext;
    private EventDispatcher dispatcher = null;

    private void setContext(Context context) {
        mContext = new WeakReference<>(context);
    }

    // Used by AgentHolder to create the singleton instance.
    CAAgent() {
        // The dispatcher is created once here and never replaced, so every event goes through the
        // same dispatcher instance.
        dispatcher = new EventDispatcher();
    }

    public static void enableDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    /**
     * Synchronized on the class. Every argument is checked before anything is written, so an
     * IllegalArgumentException leaves the config and readiness unchanged. Calling init again
     * overwrites the config and sends another InitEvent.
     */
    public static synchronized void init(Context context, String channelID, String appID, String appSecret) {
        Logger.debug("init() sdk version : 1.0.5");

        if (context == null) throw new IllegalArgumentException("valid context is required");
        if (TextUtils.isEmpty(channelID)) throw new IllegalArgumentException("valid channelID is required");
        if (TextUtils.isEmpty(appID)) throw new IllegalArgumentException("valid appID is required");
        if (TextUtils.isEmpty(appSecret)) throw new IllegalArgumentException("valid appSecret is required");

        AppConfig.setChannelId(channelID);
        AppConfig.setAppId(appID);
        AppConfig.setAppSecret(appSecret);

        sharedInstance().setContext(context);

        InitEvent event = new InitEvent(context);
        sharedInstance().dispatch(event);
    }

    public static boolean isInited() {
        return sharedInstance().isReady();
    }

    /**
     * This does nothing when the agent is not ready, and it does not clear the context, so
     * reporting can continue after the call.
     */
    public static void onDestroy() {
        CAAgent agent = sharedInstance();
        if (agent.isReady()) {
            agent.dispatcher.onDestroy();
        }
    }

    public static void onPause(Context context) {
        Logger.debug("onPause()");

        // A null context throws even before init has run, because this check comes before the
        // readiness check.
        if (context == null) throw new IllegalArgumentException("valid context is required");

        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        CAAgent.sharedInstance().setContext(context);

        PauseEvent event = new PauseEvent(context);
        CAAgent.sharedInstance().dispatch(event);

        Preferences p = new Preferences(context);
        // Stored in whole seconds; for example, 1500 ms becomes 1, because integer division drops
        // the remainder.
        long time = System.currentTimeMillis() / 1000L;
        p.put("pause_time", time);

        CAAgent agent = sharedInstance();
        if (agent.isReady()) {
            agent.dispatcher.onPause();
        }
    }

    public static void onResume(Context context) {
        Logger.debug("onResume()");

        if (context == null) throw new IllegalArgumentException("valid context is required");

        if (!CAAgent.sharedInstance().isReady()) {
            return;
        }

        sharedInstance().setContext(context);

        // Begin a new session and report it when needed.
        if (SessionUtils.isSessionExpired(context)) {
            SessionUtils.startSession(context);

            InitEvent event = new InitEvent(context);
            sharedInstance().dispatch(event);
        }

        // The session is refreshed on every resume, whether or not a new session was just started.
        SessionUtils.updateSession(context);
        CAAgent agent = sharedInstance();
        if (agent.isReady()) {
            agent.dispatcher.onResume();
        }
    }

    public static CAAgent sharedInstance() {
        return AgentHolder.instance;
    }

    public Context getContext() {
        return mContext == null ? null : mContext.get();
    }

    /**
     * Package-private, so only the reporting classes in this package can send events.
     */
    final void dispatch(BaseEvent event) {
        if (dispatcher != null) {
            dispatcher.dispatch(event);
        }
    }

    /**
     * The agent counts as ready exactly when the weakly held context is still reachable.
     */
    final boolean isReady() {
        return getContext() != null;
    }
}
