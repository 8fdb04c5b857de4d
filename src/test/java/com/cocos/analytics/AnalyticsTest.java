/*
 * Robolectric tests that call the public CA* analytics methods against StubServer, then read back
 * what CollectorRoutes received and check the category/action order and the payload fields. Setup
 * runs once per class (start the server, register the app) and once per test (a fresh activity,
 * agent init, a cleared upload list), so each test counts from an empty upload list. Events are
 * compared through seq, which joins them as "category/action" words, and through p, which returns
 * an event's params object.
 */
package com.cocos.analytics;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.Log;

import com.cocos.analytics.util.Preferences;
import com.cocos.analytics.util.SessionUtils;

import org.db.tvgamecenter.stubs.CollectorRoutes;
import org.db.tvgamecenter.stubs.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    Activity act;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        // Registers the id and secret that @Before inits with;
        // nothingBeforeInitOrWithBadCredentials relies on any other secret being refused.
        CollectorRoutes.addApp("app1", "s1");
    }

    @Before
    public void init() throws Exception {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        CAAgent.init(act, "ch1", "app1", "s1");
        // init sends a session/init event (nothingBeforeInitOrWithBadCredentials counts it), so
        // stopping the agent and clearing the uploads keeps that event out of every test's count.
        CAAgent.onDestroy();
        CollectorRoutes.clear();
    }

    /** Waits (5 s at most) until the collector stand-in holds n events and returns them. */
    static List<JSONObject> events(int n) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Each upload body is a JSON array of events; the list is rebuilt from scratch every
        // round, so a batch is never counted twice, and the loop stops at the first round with n
        // or more.
        for (int i = 0; i < 100 && out.size() < n; i++, Thread.sleep(50)) {
            out.clear();
            for (String s : CollectorRoutes.uploads()) {
                JSONArray a = new JSONArray(s);
                for (int j = 0; j < a.length(); j++) out.add(a.getJSONObject(j));
            }
        }
        // Fails on too many events as well as too few.
        assertEquals(n, out.size());
        return out;
    }

    static String seq(List<JSONObject> e) throws Exception {
        StringBuilder b = new StringBuilder();
        // For example, two events give "session/pause session/init".
        for (JSONObject o : e) b.append(o.getString("category")).append('/').append(o.getString("action")).append(' ');
        return b.toString().trim();
    }

    static JSONObject p(List<JSONObject> e, int i) throws Exception {
        return e.get(i).getJSONObject("params");
    }

    @Test
    public void a1StartAndSessions() throws Exception {
        CAAgent.enableDebug(true);
        // The agent still reports inited, although @Before called onDestroy.
        assertTrue(CAAgent.isInited());
        CAAgent.onResume(act);
        CAAgent.onPause(act);
        // Backdating pause_time by SESSION_TIMEOUT seconds makes the pause old enough that the
        // next onResume starts a new session, so the second event must carry a different session
        // id. The first onResume sends nothing of its own.
        new Preferences(act).put("pause_time", System.currentTimeMillis() / 1000 - SessionUtils.SESSION_TIMEOUT);
        CAAgent.onResume(act);
        CAAgent.onDestroy();
        List<JSONObject> e = events(2);
        assertEquals("session/pause session/init", seq(e));
        assertEquals("app1", e.get(1).getString("appId"));
        assertEquals("ch1", e.get(1).getString("channel"));
        assertNotEquals(e.get(0).getString("session"), e.get(1).getString("session"));
    }

    @Test
    public void a2AccountStoresAndClearsUid() throws Exception {
        CAAccount.createRole("r1", "bob", null, "mage", "s9");
        CAAccount.loginStart();
        CAAccount.loginSuccess("u1");
        CAAccount.setAccountType("guest");
        CAAccount.setAge(20);
        // An unknown gender value (3) sends no event, which is why ten calls give nine events;
        // GENDER_FEMALE arrives as 2.
        CAAccount.setGender(3);
        CAAccount.setGender(CAAccount.GENDER_FEMALE);
        CAAccount.loginFailed();
        CAAccount.logout();
        CAAccount.setLevel(7);
        List<JSONObject> e = events(9);
        assertEquals("account/createRole account/start account/success account/setType account/setAge"
                + " account/setGender account/failure account/logout account/setLevel", seq(e));
        assertEquals("mage", p(e, 0).getJSONObject("role").getString("class"));
        assertEquals("guest", p(e, 3).getString("accountType"));
        assertEquals(2, p(e, 5).getInt("gender"));
        assertEquals(7, p(e, 8).getInt("level"));
        // uid is empty before loginSuccess, set after it and cleared again by logout, both in the
        // events and in the stored preference.
        assertEquals("", e.get(1).getString("uid"));
        assertEquals("u1", e.get(7).getString("uid"));
        assertEquals("", e.get(8).getString("uid"));
        assertEquals("", new Preferences(act).getString("uid", null));
    }

    @Test
    public void a3CustomEvents() throws Exception {
        // An empty name is dropped with a WARN log under CocosAnalytics instead of an event; a
        // plain onEvent arrives as event/success.
        CAEvent.onEvent("");
        CAEvent.onEventStart("boss");
        CAEvent.onEventEnd("boss");
        CAEvent.onEvent("shop");
        List<JSONObject> e = events(3);
        assertEquals("event/start event/end event/success", seq(e));
        assertEquals("shop", e.get(2).getString("eventName"));
        assertTrue(ShadowLog.getLogsForTag("CocosAnalytics").stream().anyMatch(l -> l.type == Log.WARN));
    }

    @Test
    public void a4Items() throws Exception {
        CAItem.buy("sword", "weapon", 1, 50, "gold", "shop");
        CAItem.consume("potion", "drug", 2, "fight");
        CAItem.get("gem", "stone", 3, "gift");
        List<JSONObject> e = events(3);
        assertEquals("item/buy item/consume item/get", seq(e));
        assertEquals("sword", p(e, 0).getJSONObject("item").getString("itemID"));
        assertEquals(3, p(e, 2).getJSONObject("item").getInt("itemCount"));
    }

    @Test
    public void a5Levels() throws Exception {
        CALevels.begin("1-1");
        CALevels.complete("1-1");
        CALevels.failed("1-2", "boss");
        List<JSONObject> e = events(3);
        assertEquals("level/start level/success level/failure", seq(e));
        assertEquals("1-2", e.get(2).getString("level"));
        assertEquals("boss", e.get(2).getString("cause"));
    }

    @Test
    public void a6Payments() throws Exception {
        CAPayment.payBegin(600, "o1", "wechat", "gem60", "CNY");
        CAPayment.payCanceled(600, "o1", "wechat", "gem60", "CNY");
        CAPayment.payFailed(600, "o2", "alipay", "gem60", "CNY");
        CAPayment.paySuccess(600, "o3", "alipay", "gem60", "CNY");
        List<JSONObject> e = events(4);
        assertEquals("payment/start payment/canceled payment/failure payment/success", seq(e));
        assertEquals(600, p(e, 3).getInt("value"));
        assertEquals("o3", p(e, 3).getString("orderID"));
    }

    @Test
    public void a7Tasks() throws Exception {
        CATask.begin("t1", CATask.Daily);
        CATask.complete("t1");
        CATask.failed("t2", "timeout");
        List<JSONObject> e = events(3);
        assertEquals("task/start task/success task/failure", seq(e));
        assertEquals(CATask.Daily, p(e, 0).getInt("taskType"));
        assertEquals("timeout", p(e, 2).getString("reason"));
    }

    @Test
    public void a8Virtual() throws Exception {
        CAVirtual.consume("gold", 5, "shop");
        CAVirtual.get("gold", 10, "quest");
        CAVirtual.setVirtualNum("gold", 105);
        List<JSONObject> e = events(3);
        assertEquals("virtual/consume virtual/get virtual/set", seq(e));
        assertEquals(105, p(e, 2).getJSONObject("virtual").getLong("count"));
    }

    @Test
    public void nothingBeforeInitOrWithBadCredentials() throws Exception {
        // Nulling the private mContext of the shared instance through reflection puts the agent
        // back in the not-inited state without starting a new process.
        java.lang.reflect.Field f = CAAgent.class.getDeclaredField("mContext");
        f.setAccessible(true);
        f.set(CAAgent.sharedInstance(), null);
        CAEvent.onEvent("early");
        CAAccount.loginSuccess("u1");
        CAAgent.onPause(act);
        assertFalse(CAAgent.isInited());
        // An empty app id is rejected at once; a wrong secret passes init, but nothing is
        // uploaded, not even after onDestroy.
        assertThrows(IllegalArgumentException.class, () -> CAAgent.init(act, "ch1", "", "s1"));
        CAAgent.init(act, "ch1", "app1", "wrong");
        CAAgent.onDestroy();
        assertEquals(0, CollectorRoutes.uploads().size());
        CAAgent.init(act, "ch1", "app1", "s1");
        assertEquals("session/init", seq(events(1)));
        // The loginSuccess call made before init left no uid behind.
        assertEquals("", new Preferences(act).getString("uid", ""));
    }

    @Test
    public void nothingLostWhileCollectorIsDown() throws Exception {
        String url = System.getProperty("cocos.analytics.url");
        // Port 1 on the loopback address refuses connections, so every upload fails until the
        // property is restored.
        System.setProperty("cocos.analytics.url", "http://127.0.0.1:1/collect");
        CAEvent.onEvent("offline");
        CAAgent.onPause(act);
        CAAgent.onDestroy();
        int sent = CollectorRoutes.uploads().size();
        System.setProperty("cocos.analytics.url", url);
        // Nothing reached the collector during the outage, yet after the URL is restored the next
        // onResume delivers the held-back event and pause, in their original order.
        assertEquals(0, sent);
        CAAgent.onResume(act);
        assertEquals("event/success session/pause", seq(events(2)));
    }
}
