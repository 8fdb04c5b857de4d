/*
 * Launches AppActivity against StubServer and checks that its lifecycle reaches the analytics
 * collector. The launch must init CAAgent and send a session init on the app's channel, and
 * pausing must send a pause. Uploads are flattened from their JSON-array batches into one list
 * before counting.
 */
package org.db.tvgamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.analytics.CAAgent;

import org.db.tvgamecenter.stubs.CollectorRoutes;
import org.db.tvgamecenter.stubs.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSendsInitOnTheAppChannelAndPauseReachesAnalytics() throws Exception {
        StubServer.start();
        // Registers the same id and secret that AppActivity passes to CAAgent.init, then clears
        // the uploads so only this launch's events count.
        CollectorRoutes.addApp("YOUR_ANALYTICS_APP_ID", "YOUR_ANALYTICS_APP_SECRET");
        CollectorRoutes.clear();
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(CAAgent.isInited());
        app.pause();
        // Stops the agent before the uploads are read, as the other analytics tests do.
        CAAgent.onDestroy();
        JSONArray events = new JSONArray();
        for (String upload : CollectorRoutes.uploads()) {
            JSONArray batch = new JSONArray(upload);
            for (int i = 0; i < batch.length(); i++) events.put(batch.get(i));
        }
        assertEquals(2, events.length());
        JSONObject init = events.getJSONObject(0);
        assertEquals("session init znds", init.getString("category") + " " + init.getString("action") + " " + init.getString("channel"));
        assertEquals("pause", events.getJSONObject(1).getString("action"));
    }
}
