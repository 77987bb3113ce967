/*
 * Gathers helpers the Robolectric tests share, most of which rely on the main looper being idled
 * by hand while network replies arrive on other threads. idleUntil is the wait that the other
 * helpers build on. servers must run before login, because login talks to the servers. pull and
 * confirm drive the UI through real touch and click paths, and texts reads back what a screen
 * shows.
 */
package com.lanrezo;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.settings.SecondLoginClient;
import com.lanrezo.baselibrary.utils.SpUtils;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: fresh stand-in servers, waiting on the main looper, a stored login, visible texts. */
public final class TestSupport {
    /**
     * SecondLoginClientTest expects ADMIN to log in with userType 1 and DISABLED to be refused
     * with code 300.
     */
    public static final String READER = "13800000001", ADMIN = "13800000002", DISABLED = "13800000003";

    private TestSupport() {}

    /** Servers up, with the state of their data file. */
    public static void servers() {
        StubServers.start();
        // Called after start, so each test sees the data file's state rather than what an earlier
        // test wrote, even when the servers were already running.
        StubServers.reset();
    }

    /** Runs the main looper (clock included) until the condition holds, while other threads answer; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // Uses the wall clock, not the shadowed uptime, so the limit counts real waiting while
        // idleFor moves the looper's own clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the looper's clock by 10 ms and runs whatever is due, so a 1 s
            // postDelayed runs after 100 rounds, well within the limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on the main looper");
            // The real sleep gives network threads time to answer before the next check.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Stores a login for the phone as the app does after its second login (sessionId, token, userType). */
    public static void login(String phone) {
        SpUtils.put(MyApplication.getContext(), "phone", phone);
        // Clearing the token first lets the wait below see the new one; a token left from an
        // earlier login would end the wait at once.
        SpUtils.put(MyApplication.getContext(), "token", "");
        // No callback is passed, so the only sign of success is the token that the login stores.
        new SecondLoginClient(null).loginWithPhone(phone);
        idleUntil(() -> !SpUtils.getString(MyApplication.getContext(), "token").isEmpty());
    }

    /**
     * Pulls a PullToRefreshLayout with a finger, after scrolling its list (the pullable child) to
     * the start: down to refresh; or to the end: up to load more.
     */
    public static void pull(ViewGroup layout, boolean down) {
        // Only AbsListView children are scrolled; a layout whose pullable child is another kind of
        // view is pulled as it stands.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AbsListView) {
                AbsListView list = (AbsListView) layout.getChildAt(i);
                list.setSelection(down ? 0 : list.getCount() - 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a finished pull hides its result first
        // Starts 5 px below the top edge for a pull down, or 5 px above the bottom edge for a pull
        // up, at mid-width; the sign of step carries the direction.
        float y = down ? 5 : layout.getHeight() - 5, step = down ? 50 : -50, x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // For a pull down the offsets are 0, 50, 2000 and 2000, so the finger travels far before
        // lifting; on an 800 px layout pulled up, the finger starts at 795 and ends at -1205.
        float[] dy = {0, step, step * 40, step * 40};
        for (int i = 0; i < actions.length; i++) {
            // All events share one downTime and are 10 ms apart, so the layout sees a single
            // gesture; recycle returns each event to the pool after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], x, y + dy[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The latest dialog must say the message; its positive button (CustomDialog's) is clicked. */
    public static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the whole decor view, so title, message and buttons all count toward the match,
        // and a failure reports everything that was shown.
        String shown = texts(dialog.getWindow().getDecorView());
        if (!shown.contains(message)) throw new AssertionError(shown);
        // Works only for dialogs whose layout holds baselibrary's dialog_positive id.
        dialog.findViewById(com.lanrezo.baselibrary.R.id.dialog_positive).performClick();
    }

    /** Waits out StringUtils.isRepeatedClick, which ignores a second tap on one button within a second. */
    public static void pastRepeatGuard() {
        // 1001 ms is one millisecond past the one-second window; a shorter sleep would let the
        // next tap be ignored.
        try { Thread.sleep(1001); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    /** The texts of the visible TextViews (buttons and edits included) under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so its children are skipped even if
        // they are themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields extend TextView and are collected too; each text ends in a
        // newline, so a single TextView gives "text\n", which is the form the pay tests compare.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
