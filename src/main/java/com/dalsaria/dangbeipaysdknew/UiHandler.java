/*
 * Receives result codes posted by the worker threads and turns them into screen changes on the
 * main thread. Failure codes and the delayed success end the activity through finishWithResult,
 * while 1009 and 1010 show a status overlay over the faded page. 1007 moves the SMS page to its
 * code step and starts a once-a-second timer; the timer feeds 1011 back here, and each 1011 counts
 * the retry button down.
 */
package com.dalsaria.dangbeipaysdknew;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.dalsaria.dangbeipaysdknew.common.util.LayoutScaler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Codes: 1001 order loaded (menu), 1002 order not loaded, 1003/1005/1006 failed checks (these three and 1002
 * end the screen with that result), 1004 left with Back, 1007 SMS code sent, 1008 paid (success result),
 * 1009 SMS code not sent, 1010 wrong SMS code, 1011 retry countdown tick.
 */
final class UiHandler extends Handler {

    private final DalsaRiaPayActivity activity;

    UiHandler(DalsaRiaPayActivity activity) {
        // Bound to the main looper, so messages from any thread are handled on the UI thread,
        // where views may be changed.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed are ignored.
        switch (msg.what) {
            case 1001:
                activity.showPayStyleMenu();
                break;
            case 1002:
            case 1003:
            case 1005:
            case 1006:
                activity.finishWithResult(msg.what);
                break;
            case 1007:
                showCodeStep();
                break;
            case 1008:
                showOverlay(1, "支付成功");
                // The two-second delay leaves the success overlay on screen before the activity
                // finishes.
                postDelayed(() -> activity.finishWithResult(1008), 2000);
                break;
            case 1009:
                showOverlay(0, "验证码获取失败");
                break;
            case 1010:
                showOverlay(0, "验证码错误");
                break;
            case 1011:
                countDown();
                break;
        }
    }

    private void showOverlay(int iconType, String text) {
        if (activity.smsMode > 0) {
            activity.fadeOutForOverlay();
        } else {
            activity.fadeOutQrPage();
        }
        // Clears any earlier overlay first, so a second status does not stack on the first.
        activity.overlayLayout.removeAllViews();
        activity.overlayView = activity.buildStatusView(iconType, text);
        activity.overlayLayout.addView(activity.overlayView);
    }

    // The code-entry step: the keypad now types the code; back, retry (after a 60 s countdown) and commit.
    private void showCodeStep() {
        DalsaRiaPayActivity a = activity;
        // Only the first 1007 builds the code step. A later one, after a retry, just restarts the
        // countdown, so the buttons are not added twice.
        if (a.smsStep == 0) {
            a.smsStep = 1;
            // Focus moves to the "1" key before the get-code button, which may hold focus, is
            // hidden.
            a.contentLayout.findViewById(1).requestFocus();
            a.getCodeButton.setVisibility(View.GONE);
            a.phoneNumber = "";
            a.phoneInput.setText("");
            a.phoneInput.setHint(" 请输入验证码");
            Button back = addButton("buttonBack", "返回", 177);
            back.setOnFocusChangeListener(new CommitFocusListenerBack(a));
            back.setOnClickListener(v -> {
                a.smsStep = 0;
                a.phoneNumber = "";
                a.smsChannelLayout.requestFocus();
            });
            Button retry = addButton("getYzmRetry", "", 365);
            retry.setOnFocusChangeListener(new CommitFocusListener(a));
            retry.setOnClickListener(new GetCodeClickListener(a));
            a.commitButton.setLayoutParams(LayoutScaler.layoutParams(553, 740, 170, 100, false));
            a.commitButton.setVisibility(View.VISIBLE);
        }
        View retry = a.contentLayout.findViewWithTag("getYzmRetry");
        // Disabled until the countdown ends, so no new code can be requested during it.
        retry.setEnabled(false);
        ((Button) retry).setText("60s");
        a.timerCount = 60;
        a.timerTask = new TimerTask() {
            @Override
            public void run() {
                a.postMessage(1011);
            }
        };
        // The first tick comes after one second and then every second. Each posts 1011, so the
        // count changes on the main thread.
        new Timer(true).schedule(a.timerTask, 1000, 1000);
    }

    private Button addButton(String tag, String text, int left) {
        Button button = new Button(activity);
        button.setTag(tag);
        button.setText(text);
        // The pixel size is copied from the commit button so the new buttons' text matches it.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.commitButton.getTextSize());
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(LayoutScaler.layoutParams(left, 740, 170, 100, false));
        activity.setButtonAsset(button, "input_box_nor.png");
        activity.contentLayout.addView(button);
        return button;
    }

    private void countDown() {
        Button retry = (Button) activity.contentLayout.findViewWithTag("getYzmRetry");
        // Example: starting from 60, the ticks show 59s, 58s and so on; the sixtieth tick reaches
        // 0, cancels the task and re-enables the button. A missing button or a destroyed activity
        // also ends it early.
        if (--activity.timerCount > 0 && retry != null && !activity.destroyed) {
            retry.setText(activity.timerCount + "s");
            return;
        }
        activity.timerTask.cancel();
        if (retry != null) {
            retry.setText("重新获取");
            retry.setEnabled(true);
        }
    }
}
