package com.dalsaria.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

// Stand-in for the update SDK: asks the update service (system property dalsaria.update.url)
// whether a newer version is published, answers whetherUpdate and shows a plain dialog when there is.
public class Update {

    public interface UpdateCallback {
        void whetherUpdate(boolean updateHave);

        void onUpdateDialogShow();

        void onUpdateDialogDismiss();
    }

    public interface InstallCallback {
        void installSucess();

        void installFail();
    }

    private final Activity activity;
    private final String appKey;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private UpdateCallback updateCallback;

    public Update(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUpdateLisener(UpdateCallback callback) {
        updateCallback = callback;
    }

    public void setInstallLinsener(InstallCallback callback) {
        // the stand-in installs nothing, so it never reports an install
    }

    /** Asks on the next main-thread turn, once the caller has set the channel and listeners. */
    public void startUpdate(final boolean showDialog) {
        main.post(() -> {
            final String askedChannel = channel;
            new Thread(() -> {
                JSONObject answer = ask(askedChannel);
                main.post(() -> answer(answer, showDialog));
            }).start();
        });
    }

    private JSONObject ask(String askedChannel) {
        try {
            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            URL url = new URL(System.getProperty("dalsaria.update.url", "https://update.vendor.example")
                    + "?key=" + URLEncoder.encode(appKey, "UTF-8")
                    + "&channel=" + URLEncoder.encode(String.valueOf(askedChannel), "UTF-8")
                    + "&versionCode=" + versionCode);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(s.hasNext() ? s.next() : "{}");
            }
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void answer(JSONObject answer, boolean showDialog) {
        boolean updateHave = answer.optBoolean("update");
        updateCallback.whetherUpdate(updateHave);
        if (!updateHave || !showDialog) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Update")
                .setMessage("Version " + answer.optInt("versionCode") + " is available.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> updateCallback.onUpdateDialogDismiss());
        dialog.show();
        updateCallback.onUpdateDialogShow();
    }
}
