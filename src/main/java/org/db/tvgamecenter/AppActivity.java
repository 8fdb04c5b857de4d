/*
 * Ties CAAgent to this activity's lifecycle: each callback runs the Cocos2dxActivity step first
 * and the agent call after it, except on destroy. The agent is inited with the channel that
 * AppInfoUtil reports, and the update check starts right after that.
 */
package org.db.tvgamecenter;

import android.os.Bundle;

import com.cocos.analytics.CAAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.AppInfoUtil;
import org.cocos2dx.utils.UpdateUtil;

/**
 * The launcher: starts the analytics on the app's channel, checks for an update, and hands its
 * lifecycle to CAAgent.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CAAgent.init(this, AppInfoUtil.getChannelInstance(), "YOUR_ANALYTICS_APP_ID", "YOUR_ANALYTICS_APP_SECRET");
        UpdateUtil.check(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CAAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CAAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The agent is stopped before super.onDestroy, which is the reverse of the order used in
        // the other callbacks.
        CAAgent.onDestroy();
        super.onDestroy();
    }
}
