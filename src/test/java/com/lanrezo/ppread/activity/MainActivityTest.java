/*
 * Tests the main screen's bottom tab bar and how it handles sessions. The bar's buttons are
 * labelled, shown or hidden from the button config stored under globaldata, which is fetched from
 * the server or taken from the cached copy when the server is down. Each button switches to a
 * fragment held by the fragment manager under a tag such as TAB1 or TAB2, and the others are
 * hidden rather than removed. Further tests show a stale token being replaced by a fresh login,
 * the login broadcast leaving things alone once the screen is stopped, and a session replaced
 * elsewhere sending the user to the login screen with a reason.
 */
package com.lanrezo.ppread.activity;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.gallery.GalleryFragment;
import com.lanrezo.ppread.gallery.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServers;

import static com.lanrezo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        servers();
    }

    private static String sp(String key) {
        return SpUtils.getString(MyApplication.getContext(), key);
    }

    /**
     * Looks up a tab fragment by its tag; null means that tab was never created.
     */
    private static Fragment tab(MainActivity activity, String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void tabBarFromServerConfigSwitchesFragmentsAndBackFinishes() {
        login(READER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the stored config and the first fragment must exist before the bar is checked,
        // because the labels come from the fetched config.
        idleUntil(() -> !sp("globaldata").isEmpty() && tab(activity, "TAB1") != null);
        String[] labels = {"主页", "图文", "类别", "我的"};
        int[] ids = {R.id.bottombar_content1, R.id.bottombar_content2, R.id.bottombar_content3, R.id.bottombar_content4};
        for (int i = 0; i < 4; i++) {
            RadioButton button = activity.findViewById(ids[i]);
            assertEquals(labels[i], button.getText().toString());
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        assertTrue(((RadioButton) activity.findViewById(ids[0])).isChecked());
        Fragment home = tab(activity, "TAB1");
        assertTrue(home instanceof MainFragment);

        activity.findViewById(ids[1]).performClick();
        idleUntil(() -> tab(activity, "TAB2") != null);
        assertTrue(tab(activity, "TAB2") instanceof GalleryFragment);
        // Switching tabs hides the home fragment instead of destroying it, and switching back
        // shows the very same instance again.
        assertTrue(home.isHidden());
        activity.findViewById(ids[0]).performClick();
        idleUntil(() -> !home.isHidden());
        assertSame(home, tab(activity, "TAB1"));
        assertTrue(tab(activity, "TAB2").isHidden());

        // Back is delivered as a key press, and a single press finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachedConfigIsUsedWhenTheServerIsDown() {
        login(READER);
        // Template for one cached button holding its name, open flag and label; as the assertions
        // below show, abtOpen 0 hides a button and 1 shows it, so home and my are hidden here and
        // tabs 2 and 3 get new labels.
        String button = "{\"abtName\":\"%s\",\"abtOpen\":%d,\"abtDescription\":\"%s\"}";
        SpUtils.put(MyApplication.getContext(), "globaldata", "[" + String.format(button, "btn_tabbar_homePage", 0, "主页") + ","
                + String.format(button, "btn_imagArticle", 1, "相册") + "," + String.format(button, "btn_type", 1, "工具") + ","
                + String.format(button, "btn_tabbar_my", 0, "我的") + "]");
        // With the servers down, the cached config is the only source for the bar.
        StubServers.stop();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil(() -> tab(activity, "TAB2") != null);
            assertEquals(View.GONE, activity.findViewById(R.id.bottombar_content1).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.bottombar_content4).getVisibility());
            RadioButton second = activity.findViewById(R.id.bottombar_content2);
            assertEquals("相册", second.getText().toString());
            assertEquals("工具", ((RadioButton) activity.findViewById(R.id.bottombar_content3)).getText().toString());
            // With home hidden, tab 2 is the checked one and TAB1 is never created.
            assertTrue(second.isChecked());
            assertNull(tab(activity, "TAB1"));
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void expiredSessionLogsInAgainThroughTheBroadcast() {
        login(READER);
        // The stale token is refused, and the screen logs in again with the stored phone until a
        // new token has been saved.
        SpUtils.put(MyApplication.getContext(), "token", "stale");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> !sp("token").equals("stale"));
        assertEquals(READER, sp("phone"));

        // After pause and stop, sending the login broadcast and idling for a second of looper time
        // leaves the stale token in place.
        controller.pause().stop();
        SpUtils.put(MyApplication.getContext(), "token", "stale");
        MyApplication.getContext().sendOrderedBroadcast(new Intent("com.lanrezo.ppread.action.broadcast.LOGIN2"), null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("stale", sp("token"));
    }

    @Test
    public void replacedSessionLogsOutToTheLoginScreen() {
        login(READER);
        String session = sp("sessionId"), token = sp("token");
        SpUtils.put(MyApplication.getContext(), "token", "");
        login(READER);
        // The first login's session and token are written back after a second login replaced them
        // on the server, so the screen starts with a session that was replaced elsewhere.
        SpUtils.put(MyApplication.getContext(), "sessionId", session);
        SpUtils.put(MyApplication.getContext(), "token", token);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The logout goes through an implicit intent with the login action and carries the reason
        // in tagLogout; the stored phone is cleared as well.
        assertEquals("com.lanrezo.ppread.loginactivity", next.getAction());
        assertEquals("用户在其他设备上登录", next.getStringExtra("tagLogout"));
        assertEquals("", sp("phone"));
    }
}
