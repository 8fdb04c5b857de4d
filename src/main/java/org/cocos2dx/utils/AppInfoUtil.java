/*
 * Collects device facts once into a lazily created singleton: CPU ABI, a device identifier, the
 * model name and a distribution channel. getInstance builds it from the Cocos2dxActivity context,
 * and the constructor fills each field through the static helpers getCPU and getDeviceId. The
 * channel comes from the channel reader and falls back to "znds" when none is found. getOs reads
 * the OS release on each call instead of caching it.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.leon.channel.helper.ChannelReaderUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppInfoUtil {

    private String cpu;
    public String getCpu() {
        return cpu;
    }

    private String channel;
    public String getChannel() {
        return channel;
    }

    private String deviceId;
    public String getDeviceId() {
        return deviceId;
    }

    private String deviceName;
    public String getDeviceName() {
        return deviceName;
    }

    private static AppInfoUtil instance;
    public static AppInfoUtil getInstance(){
        if(instance==null){
            // Built on first call only. The Cocos2dxActivity context must already exist here,
            // because the constructor calls getApplicationContext on it outside any try.
            instance = new AppInfoUtil(Cocos2dxActivity.getContext());
        }
        return instance;
    }

    private AppInfoUtil(Context context) {
        cpu = getCPU();
        deviceId = getDeviceId(context);
        deviceName = Build.MODEL;
        channel = ChannelReaderUtil.getChannel(context.getApplicationContext());
        // A null channel becomes "znds", so getChannel never returns null.
        if (channel == null) {
            channel = "znds";
        }
    }

    public String getOs(){
        return Build.VERSION.RELEASE;
    }

    public static String getCPU() {
        String cpuType;
        // Before Lollipop the single CPU_ABI is used. From Lollipop on, the first entry of
        // SUPPORTED_ABIS is used, which is the device's preferred ABI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cpuType = Build.CPU_ABI;
        } else {
            cpuType = Build.SUPPORTED_ABIS[0];
        }
        return cpuType;
    }

    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Throwable th) {
        }
        try {
            // A value of length 0 or 1, such as "0", counts as unusable and also falls back.
            if (deviceId == null || deviceId.length() <= 1) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
        } catch (Throwable th) {
        }
        // A refused or missing phone id falls back to android_id; only when both fail is the id
        // null, which yields "Unknown".
        if (deviceId == null) {
                deviceId = "Unknown";
        }
        return deviceId;
    }

    /**
     * Static shortcut that creates the singleton if needed.
     */
    public static String getChannelInstance(){
        return AppInfoUtil.getInstance().getChannel();
    }

}
