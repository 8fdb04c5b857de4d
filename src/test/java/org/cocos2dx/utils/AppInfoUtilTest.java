/*
 * Checks AppInfoUtil's reports under Robolectric. Once a Cocos2dxActivity is set up, the channel
 * falls back to a fixed value and the CPU, device id and OS values are filled in. Without the
 * phone-state permission, the device id comes from the secure android_id setting.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilTest {
    @Test
    public void reportsFallbackChannelCpuDeviceAndOs() {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        AppInfoUtil info = AppInfoUtil.getInstance();
        assertEquals("znds", AppInfoUtil.getChannelInstance());
        assertFalse(info.getCpu().isEmpty());
        assertFalse(info.getDeviceId().isEmpty());
        // Under this Robolectric setup the OS value is expected to be "15".
        assertEquals("15", info.getOs());
    }

    @Test
    public void deviceIdFallsBackToAndroidIdWithoutPhoneStatePermission() {
        Context app = RuntimeEnvironment.getApplication();
        // Denying the phone-state permission forces the device id onto its android_id fallback.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3");
        assertEquals("a1b2c3", AppInfoUtil.getDeviceId(app));
    }
}
