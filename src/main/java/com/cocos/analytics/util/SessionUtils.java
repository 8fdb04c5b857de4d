/*
 * Keeps the session id in a static field, created lazily and replaced by startSession, and tracks
 * pauses through the pause_time value in Preferences. isSessionExpired compares that stored second
 * count with the clock, and a zero value means not paused.
 */
package com.cocos.analytics.util;

import android.content.Context;

import java.util.UUID;

/**
 * A session lives for the process and ends when the app stays paused for SESSION_TIMEOUT seconds.
 */
public class SessionUtils {

    /** Seconds since the pause_time that CAAgent.onPause stores. */
    public static final long SESSION_TIMEOUT = 30L;

    /**
     * Null until the first getSessionId or startSession in this process.
     */
    private static String sessionId;

    public static boolean isSessionExpired(Context context) {
        long pauseTime = new Preferences(context).getLong("pause_time", 0L);
        // Both sides are in seconds. Paused at 1000 and checked at 1031 gives 31, which is at
        // least 30, so the session has expired; checked at 1020 gives 20, so it is still live.
        return pauseTime > 0 && System.currentTimeMillis() / 1000L - pauseTime >= SESSION_TIMEOUT;
    }

    public static void startSession(Context context) {
        sessionId = UUID.randomUUID().toString();
        // Clearing pause_time keeps the old pause from marking the new session expired.
        updateSession(context);
    }

    /** The session is live again: a pause that has ended no longer counts toward expiry. */
    public static void updateSession(Context context) {
        new Preferences(context).put("pause_time", 0L);
    }

    /** The current session, started on the first event of the process. */
    public static synchronized String getSessionId(Context context) {
        if (sessionId == null) {
            startSession(context);
        }
        return sessionId;
    }
}
