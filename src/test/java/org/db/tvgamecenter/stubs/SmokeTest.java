package org.db.tvgamecenter.stubs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void runs() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(StubServer.start().startsWith("http://127.0.0.1:"));
        android.os.Bundle md = a.getPackageManager().getApplicationInfo(a.getPackageName(), 128).metaData;
        System.out.println("META " + md.getString("APPKEY") + " " + System.getProperty("dalsaria.pay.url"));
    }
}
