/*
 * Plays the whole flow on one thread: idle alternates between pumping the main looper and short
 * real sleeps so that server answers can arrive. Robolectric records startActivityForResult
 * instead of launching anything, so the pay activity is built by hand from the recorded intent.
 * The agent is paused and stopped last, so the uploads printed at the end include the pause.
 */
package org.db.tvgamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.cocos.analytics.CAAccount;
import com.cocos.analytics.CAAgent;
import com.cocos.analytics.CAEvent;
import com.cocos.analytics.CALevels;
import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;

import org.db.tvgamecenter.stubs.CollectorRoutes;
import org.db.tvgamecenter.stubs.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The README's start command, an example and not a test: starts the stub server, launches the app,
 * plays the game's part (a few analytics calls, the pay screen for a sample product), saves each
 * screen under target/screens/ and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stub server at " + StubServer.start());
        CollectorRoutes.addApp("YOUR_ANALYTICS_APP_ID", "YOUR_ANALYTICS_APP_SECRET");
        // Outside touch mode, as on a TV, so focus and keys behave as they do with a remote.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);

        ActivityController<AppActivity> launcher = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity app = launcher.get();
        // A condition that never holds just runs the looper for the full second, so the launcher's
        // startup work, such as the update check, can settle before the capture.
        idle(() -> false, 1000);
        save(app, "1-launcher");

        CAAccount.loginSuccess("player1");
        CALevels.begin("1-1");
        CAEvent.onEvent("open_shop");

        app.startActivityForResult(new Intent(app, DalsaRiaPayActivity.class)
                .putExtra("PID", "gold100").putExtra("Pname", "100 Gold").putExtra("Pdesc", "A bag of 100 gold")
                .putExtra("Pprice", "6").putExtra("Pchannel", "znds").putExtra("order", "game-order-1")
                .putExtra("extra", "player1"), 1);
        // Only the request is recorded, so the pay activity is built from its intent here, and its
        // result never returns to app.
        Intent payIntent = shadowOf(app).getNextStartedActivityForResult().intent;
        DalsaRiaPayActivity pay = Robolectric.buildActivity(DalsaRiaPayActivity.class, payIntent).setup().get();
        View payScreen = pay.getWindow().getDecorView();
        // The QR view appears once the menu is built; the wait lasts 10 s at most.
        idle(() -> payScreen.findViewWithTag("erweima") != null, 10000);
        save(pay, "2-pay-menu");
        System.out.println("pay screen shows: " + ((android.widget.TextView) payScreen.findViewWithTag("ZhiFuJinE")).getText());

        // BACK from the menu finishes the screen; DalsaRiaPayActivityTest expects the code for
        // this to be 1004.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(pay::isFinishing, 5000);
        Intent result = shadowOf(pay).getResultIntent();
        System.out.println("pay screen returned back=" + result.getIntExtra("back", 0)
                + " Out_trade_no=" + result.getStringExtra("Out_trade_no"));

        // Pause first and then stop the agent, the same order AppActivityTest uses to get the
        // pause event uploaded.
        launcher.pause();
        CAAgent.onDestroy();
        for (String upload : CollectorRoutes.uploads()) {
            System.out.println("collector received: " + upload);
        }
    }

    private static void idle(BooleanSupplier done, long millis) throws InterruptedException {
        // Loops until the condition holds or the real-time deadline passes; unlike waitFor in the
        // tests, it never fails but simply stops.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; the path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
