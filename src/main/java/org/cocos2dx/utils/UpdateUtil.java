/*
 * Starts an update check for the given activity through the library's Update object and tags the
 * check with the channel from AppInfoUtil. It then registers update and install callbacks, each of
 * which only writes a debug log line under the tag "test". startUpdate(true) runs before the
 * channel and listeners are set.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.util.Log;

import com.dalsaria.update.Update;

public class UpdateUtil {

    public static void check(final Activity appActivity) {
        final Update update = new Update(appActivity, "YOUR_UPDATE_APP_KEY");
        update.startUpdate(true);
        update.setChannel(AppInfoUtil.getInstance().getChannel());// 渠道参数设置
        update.setUpdateLisener(new Update.UpdateCallback() {

            @Override
            public void whetherUpdate(boolean updateHave) {
                // Logs "111" when an update is available and "000" when none is. No other action
                // follows either way.
                if (updateHave) {
                    Log.d("test", "whetherUpdate: 111");
                } else {
                    Log.d("test", "whetherUpdate: 000");
                }
            }

            @Override
            public void onUpdateDialogShow() {
                Log.d("test", "onUpdateDialogShow: 111");
            }

            @Override
            public void onUpdateDialogDismiss() {
                Log.d("test", "onUpdateDialogDismiss: 111");

            }
        });
        // Install success and failure are only logged. Nothing retries or informs the user.
        update.setInstallLinsener(new Update.InstallCallback() {
            @Override
            public void installSucess() {
                Log.d("test", "installSucess: 111");

            }

            @Override
            public void installFail() {
                Log.d("test", "installFail: 111");

            }
        });

         }

}
