/*
 * Runs UpdateUtil.check against StubServer twice, first with nothing published and then with
 * version 2 published for the update key and channel. It follows the outcome through the messages
 * that the callbacks log under the tag "test".
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.db.tvgamecenter.stubs.StubServer;
import org.db.tvgamecenter.stubs.UpdateRoutes;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void reportsUpdateOnlyWhenNewerIsPublished() throws Exception {
        Activity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        UpdateUtil.check(activity);
        await("whetherUpdate: 000");
        // After this, the next check has to report an update and show a dialog.
        UpdateRoutes.publish("YOUR_UPDATE_APP_KEY", "znds", 2);
        UpdateUtil.check(activity);
        await("onUpdateDialogShow: 111");
        assertTrue(logged("whetherUpdate: 111"));
        // Dismissing the dialog must reach onUpdateDialogDismiss.
        ShadowDialog.getLatestDialog().dismiss();
        await("onUpdateDialogDismiss: 111");
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.equals(msg));
    }

    private static void await(String msg) throws InterruptedException {
        // Up to 500 rounds of running queued main-thread work and sleeping 10 ms, about 5 s in
        // all, because the answer arrives asynchronously.
        for (int i = 0; i < 500 && !logged(msg); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(msg, logged(msg));
    }
}
