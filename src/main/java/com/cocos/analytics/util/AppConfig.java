/*
 * Holds three process-wide strings in static fields with plain setters and getters; every later
 * event and upload reads whatever was set last.
 */
package com.cocos.analytics.util;

/**
 * Credentials and channel given to CAAgent.init, read by the events and the dispatcher.
 */
public class AppConfig {

    /**
     * All three stay null until their setter runs. An event built before that gets no appId or
     * channel key, because BaseEvent drops null values.
     */
    private static String channelId;
    private static String appId;
    private static String appSecret;

    public static void setChannelId(String channelId) {
        AppConfig.channelId = channelId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setAppId(String appId) {
        AppConfig.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppSecret(String appSecret) {
        AppConfig.appSecret = appSecret;
    }

    public static String getAppSecret() {
        return appSecret;
    }
}
