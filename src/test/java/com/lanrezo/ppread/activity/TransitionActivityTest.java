/*
 * Drives the splash screen with Robolectric against the stub servers. One test waits for the
 * picture sent by the server, then advances the main looper in 10 ms steps to just under two
 * seconds. It checks that LoginActivity has not started yet, and that it has started 100 ms later.
 * The other test stops the stub servers, so the splash must hand over to login at once. Its
 * finally block restarts the servers so later tests still find them running.
 */
package com.lanrezo.ppread.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lanrezo.TestSupport;
import com.lanrezo.ppread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransitionActivityTest {

    @Test
    public void splashFromServerForTwoSecondsThenLoginForm() throws Exception {
        TestSupport.servers();
        TransitionActivity splash = Robolectric.buildActivity(TransitionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // the clock stands still until the server's answer has set the splash's placeholder and scheduled the jump
        // (background threads may move the clock on a little, so the splash is checked at 1.9 s)
        ImageView image;
        // The ten-second limit uses the wall clock, not the looper clock, so a server that never
        // answers fails the assertion instead of hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while ((image = splash.findViewById(R.id.im_whole_bg)).getDrawable() == null) {
            assertTrue("no answer from the server", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // 190 steps of 10 ms take the looper to 1.9 s after the placeholder appeared. Each real
        // sleep gives background threads a chance to post their work.
        for (int i = 0; i < 190; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertNull(shadow.peekNextStartedActivity());
        // The extra 100 ms crosses the two-second mark, so the scheduled start of LoginActivity
        // must now have fired and the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int id : new int[]{R.id.et_tel, R.id.et_code, R.id.btn_get_code, R.id.btn_login, R.id.tv_protocol}) {
            assertTrue(login.findViewById(id).isShown());
        }
    }

    @Test
    public void serversDownGoesStraightToLogin() {
        StubServers.stop();
        try {
            TransitionActivity splash = Robolectric.buildActivity(TransitionActivity.class).setup().get();
            TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertNotNull(splash);
        } finally {
            StubServers.start();
        }
    }
}
