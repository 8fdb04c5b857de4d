package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilTest {
    @Test
    public void reportsFallbackChannelCpuDeviceAndOs() {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        AppInfoUtil info = AppInfoUtil.getInstance();
        assertEquals("znds", AppInfoUtil.getChannelInstance());
        assertFalse(info.getCpu().isEmpty());
        assertFalse(info.getDeviceId().isEmpty());
        assertEquals("15", info.getOs());
    }
}
