/*
 * Chooses the phone for an SMS code request, checks its length, stores it as pendingPhone and
 * starts the request thread.
 */
package com.dalsaria.dangbeipaysdknew;

import android.view.View;

/** Get code (and retry): needs an 11-digit phone, else shows a hint; then requests the code. */
final class GetCodeClickListener implements View.OnClickListener {

    private final DalsaRiaPayActivity activity;

    GetCodeClickListener(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // After step 0 the entry holds the code, so a retry uses the phone already taken.
        String phone = activity.smsStep == 0 ? activity.phoneNumber.replace(" ", "") : activity.pendingPhone;
        // Example: "123 4567 8901" loses its spaces, leaving 11 digits, and passes; "123 4567" has
        // 7 digits and shows the hint.
        if (phone.length() != 11) {
            activity.phoneHintView.setText("请输入正确的手机号");
            return;
        }
        activity.phoneHintView.setText("");
        // SmsRequestThread and CommitClickListener read this field.
        activity.pendingPhone = phone;
        activity.startSmsRequestThread();
    }
}
