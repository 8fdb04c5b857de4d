/*
 * Holds the one shared CAAgent, built when this class first loads.
 */
package com.cocos.analytics;

final class AgentHolder {
    static final CAAgent instance = new CAAgent();
}
