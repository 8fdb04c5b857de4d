/*
 * Robolectric tests of the pay screen, driven as a TV remote would drive it: no touch mode, focus
 * changes and key presses, with StubServer answering. The helpers start the screen from a sample
 * product intent, pump the main looper until a condition holds, read tagged views, type on the
 * on-screen keypad by view id and read the int "back" code the screen finishes with. Each flow
 * ends with a code: 1002, 1003, 1005 or 1006 for bad input or setup, 1004 after BACK from the
 * menu, and 1008 after a completed payment.
 */
package com.dalsaria.dangbeipaysdknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.dalsaria.dangbeipaysdknew.common.util.Base64Codec;
import com.dalsaria.dangbeipaysdknew.common.util.SignUtil;

import org.db.tvgamecenter.stubs.PayRoutes;
import org.db.tvgamecenter.stubs.StubServer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class DalsaRiaPayActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void remote() {
        // Outside touch mode, requestFocus succeeds on views that are only focusable, and the
        // channel switching below depends on this.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    static Intent intent() {
        return new Intent().putExtra("PID", "p1").putExtra("Pname", "Gold").putExtra("Pdesc", "100 gold")
                .putExtra("Pprice", "6").putExtra("Pchannel", "znds").putExtra("order", "o1").putExtra("extra", "x");
    }

    static DalsaRiaPayActivity start(Intent intent) {
        return Robolectric.buildActivity(DalsaRiaPayActivity.class, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            // Each round advances the paused main looper by 100 ms and sleeps 20 ms of real time
            // so other threads can answer; the wait fails after 200 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static DalsaRiaPayActivity menu() throws InterruptedException {
        DalsaRiaPayActivity a = start(intent());
        // The channel layouts exist only once loading has finished and the menu has been built.
        waitFor(() -> a.wechatChannelLayout != null);
        return a;
    }

    static String text(DalsaRiaPayActivity a, Object tag) {
        return ((TextView) a.rootLayout.findViewWithTag(tag)).getText().toString();
    }

    static Object qr(DalsaRiaPayActivity a) {
        return ((ImageView) a.contentLayout.findViewWithTag("erweima")).getDrawable();
    }

    static int back(DalsaRiaPayActivity a) {
        // Returns 0 when the screen set no back code.
        return shadowOf(a).getResultIntent().getIntExtra("back", 0);
    }

    static void keys(DalsaRiaPayActivity a, String digits) {
        for (char c : digits.toCharArray()) {
            // Keypad buttons have ids 0 to 9 for the digits and 11 for 'x', which deletes the last
            // character (see p3).
            a.contentLayout.findViewById(c == 'x' ? 11 : c - '0').performClick();
        }
    }

    static void press(DalsaRiaPayActivity a, int key, int times) {
        for (int i = 0; i < times; i++) {
            a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    @Test
    public void p1_opensLoadingThenMenuWithWeChatQrAndAmount() throws Exception {
        ActivityController<DalsaRiaPayActivity> c = Robolectric.buildActivity(DalsaRiaPayActivity.class, intent()).create();
        DalsaRiaPayActivity a = c.get();
        // Right after create(), before start, the loading image is already showing inside
        // contentLayout.
        assertNotNull(a.loadingImage.getDrawable());
        assertEquals(a.contentLayout, a.loadingImage.getParent());
        c.start().resume().visible();
        waitFor(() -> a.wechatChannelLayout != null);
        // A price of "6" is shown with two decimals.
        assertEquals("支付金额：6.00 元", text(a, "ZhiFuJinE"));
        assertNotNull(qr(a));
        assertNotNull(a.smsChannelLayout);
        assertTrue(a.wxPolling);
    }

    @Test
    public void p1_missingNameReturns1003() throws Exception {
        Intent intent = intent();
        intent.removeExtra("Pname");
        DalsaRiaPayActivity a = start(intent);
        waitFor(a::isFinishing);
        assertEquals(1003, back(a));
    }

    @Test
    public void p2_alipayQrPaidEndsWithSuccessAndOrder() throws Exception {
        DalsaRiaPayActivity a = menu();
        Object wx = qr(a);
        // Moving focus to the Alipay channel swaps in a new QR drawable and moves polling from
        // WeChat to Alipay.
        assertTrue(a.alipayChannelLayout.requestFocus());
        assertTrue(qr(a) != null && qr(a) != wx);
        assertTrue(a.alPolling && !a.wxPolling);
        // Polling picks up the paid mark on the server; an overlay shows first, then the screen
        // finishes with 1008 and returns its order number.
        PayRoutes.markPaid(a.orderNo);
        waitFor(() -> a.overlayView != null);
        waitFor(a::isFinishing);
        assertEquals(1008, back(a));
        assertEquals(a.orderNo, shadowOf(a).getResultIntent().getStringExtra("Out_trade_no"));
    }

    @Test
    public void p3_smsPhoneCodeWrongThenRight() throws Exception {
        DalsaRiaPayActivity a = menu();
        assertTrue(a.smsChannelLayout.requestFocus());
        // 'x' deletes the 4 and leaves 138, which is too short for the code request below.
        keys(a, "1384x");
        assertEquals("138", a.phoneInput.getText().toString());
        a.getCodeButton.performClick();
        assertEquals("请输入正确的手机号", a.phoneHintView.getText().toString());
        keys(a, "123456789");
        // Only eleven digits are kept (138 plus 12345678), grouped 3-4-4; the trailing 9 is
        // dropped.
        assertEquals("138 1234 5678", a.phoneInput.getText().toString());
        a.getCodeButton.performClick();
        waitFor(() -> a.smsStep == 1);
        assertNotNull(a.contentLayout.findViewWithTag("buttonBack"));
        // Step 1 is the code-entry page, with a back button and a 60-second retry countdown.
        assertEquals("60s", text(a, "getYzmRetry"));
        String code = PayRoutes.codeFor("13812345678");
        // Types six digits whose first digit differs from the real code, so the first commit must
        // fail.
        keys(a, code.startsWith("1") ? "222222" : "111111");
        a.commitButton.performClick();
        waitFor(() -> a.overlayView != null);
        // BACK closes the error overlay without leaving the screen.
        press(a, KeyEvent.KEYCODE_BACK, 1);
        assertNull(a.overlayView);
        // Six deletes clear the wrong code before the right one is typed.
        keys(a, "xxxxxx" + code);
        a.commitButton.performClick();
        waitFor(a::isFinishing);
        assertEquals(1008, back(a));
    }

    @Test
    public void p4_backAndTripleMenu() throws Exception {
        DalsaRiaPayActivity a = menu();
        // Three MENU presses in a row open an overlay that closes by itself within 3 s of
        // main-looper time.
        press(a, KeyEvent.KEYCODE_MENU, 3);
        assertNotNull(a.overlayView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(a.overlayView);
        press(a, KeyEvent.KEYCODE_MENU, 3);
        // While the overlay is open, the first BACK only closes it; the second one ends the screen
        // with 1004.
        press(a, KeyEvent.KEYCODE_BACK, 1);
        assertTrue(a.overlayLayout.getChildCount() == 0 && !a.isFinishing());
        press(a, KeyEvent.KEYCODE_BACK, 1);
        waitFor(a::isFinishing);
        assertEquals(1004, back(a));
    }

    static int finished(Intent intent) throws InterruptedException {
        DalsaRiaPayActivity a = start(intent);
        waitFor(a::isFinishing);
        return back(a);
    }

    @Test
    public void checksEndTheScreenWithTheirCode() throws Exception {
        // A price that is not a number ends the screen with 1002.
        assertEquals(1002, finished(intent().putExtra("Pprice", "six")));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(1006, finished(intent()));
        // The network stays off from here on, so with APPKEY missing, 1005 wins over 1006; a null
        // metaData bundle counts as a missing key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("APPKEY");
        assertEquals(1005, finished(intent()));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals(1005, finished(intent()));
    }

    @Test
    public void signAndBase64() {
        // The MD5 of "abc" in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.sign("abc"));
        assertEquals("R29sZA==", Base64Codec.encode("Gold"));
        assertEquals("Gold", Base64Codec.decode("R29sZA=="));
        // The literal text "null", a null input to decode and a null input to encode all give an
        // empty string.
        assertEquals("", Base64Codec.decode("null") + Base64Codec.decode(null) + Base64Codec.encode(null));
    }
}
