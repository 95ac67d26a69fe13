/*
 * Tests the launch screen. On first run it shows the agreement and waits. Accepting stores
 * KEY_HAS_AGREED and moves to login, while declining hides the agreement until the next touch.
 * Once the flag is set, routing follows the stored session: the main page with a session and login
 * without one. The last test covers back presses. Every test starts through start, which uses the
 * launcher intent and idles so the first screen can settle.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.blankj.utilcode.util.SPUtils;
import com.solvator.fig.AppTest;
import com.solvator.fig.R;
import com.solvator.fig.other.DoubleClickHelper;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.utils.MMKVHelper;

import org.junit.Test;

import java.time.Duration;

/** J1: the agreement on first launch, then routing by the stored session. */
public class SplashActTest extends AppTest {

    /**
     * Launches with the package's launcher intent, as a tap on the home screen would, then idles
     * 1500 ms before the caller checks anything.
     */
    private SplashAct start() {
        SplashAct splash = launch(SplashAct.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        idle(1500);
        return splash;
    }

    @Test
    public void acceptingTheAgreementLeadsToLogin() {
        SplashAct splash = start();
        assertNotNull("agreement shown", splash.findViewById(R.id.stv_btn_accept));
        // Nothing may start while the agreement waits for an answer.
        assertNull(nextStarted());

        splash.findViewById(R.id.stv_btn_accept).performClick();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SPUtils.getInstance().getBoolean("KEY_HAS_AGREED", false));
    }

    @Test
    public void decliningKeepsTheAgreementComingBack() {
        SplashAct splash = start();
        splash.findViewById(R.id.tv_btn_refuse).performClick();
        idle(500);
        assertNull(splash.findViewById(R.id.stv_btn_accept));
        assertNull(nextStarted());

        long now = SystemClock.uptimeMillis();
        // A touch anywhere on the screen brings the agreement back. The flag stays false because
        // nothing was accepted.
        splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(300);
        assertNotNull("agreement shown again", splash.findViewById(R.id.stv_btn_accept));
        assertTrue(!SPUtils.getInstance().getBoolean("KEY_HAS_AGREED", false));
    }

    @Test
    public void afterAgreeingAStoredSessionGoesToTheMainPage() {
        SPUtils.getInstance().put("KEY_HAS_AGREED", true);
        signInNewUser();
        start();
        // start has already idled 1500 ms. The extra 1500 ms gives the routing delay time to pass
        // before the started intent is read.
        idle(1500);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void afterAgreeingNoSessionGoesToLogin() {
        SPUtils.getInstance().put("KEY_HAS_AGREED", true);
        MMKVHelper.clearLoginInfo();
        start();
        idle(1500);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** J45: back first closes the agreement; then twice in quick succession leaves, once only hints. */
    @Test
    public void backTwiceExits() {
        SplashAct splash = start();
        back(splash);
        assertNull(splash.findViewById(R.id.stv_btn_accept));
        // One call to the double-click check, followed by two seconds of looper time, leaves no
        // recent press behind. The next back therefore only shows the hint.
        DoubleClickHelper.isOnDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        back(splash);
        assertEquals(splash.getString(R.string.home_exit_hint), toast());
        assertTrue(!splash.isFinishing());
        // A second press straight after the first counts as a double press and finishes the
        // screen.
        back(splash);
        assertTrue(splash.isFinishing());
    }

    /**
     * Sends a key-down for back straight to onKeyDown, with no key-up after it.
     */
    private static void back(SplashAct splash) {
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
