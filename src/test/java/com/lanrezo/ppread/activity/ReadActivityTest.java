/*
 * Tests the article reader. Covered are tapping to turn pages with wrap-around, reopening at the
 * page reached without the tip, the text-size button and the full-screen image viewer, timed
 * auto-turn with pause and memory, and voice control through speech events and the record-audio
 * permission. Whether the auto and voice buttons are shown depends on the button config and on
 * userType, so the later tests fetch the server config first. Each test starts with the servers
 * running and the reader logged in.
 */
package com.lanrezo.ppread.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.ppread.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServers;

import static com.lanrezo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    @Before
    public void setUp() {
        servers();
        login(READER);
    }

    /** Opens the article as the home list does, and waits for its pages. */
    private static ReadActivity open(int id) {
        // The extras are newsKey, the article's content and full image urls built from the stub
        // article's image names; the wait on a non-empty page label means the content has been
        // split into pages.
        Intent intent = new Intent(MyApplication.getContext(), ReadActivity.class);
        intent.putExtra("newsKey", id);
        intent.putExtra("contentKey", StubServers.article(id).get("content").getAsString());
        ArrayList<String> images = new ArrayList<>();
        StubServers.article(id).get("images").getAsJsonArray().forEach(e -> images.add("http://www.reader.example:8309/files/" + e.getAsString()));
        intent.putStringArrayListExtra("imagesKey", images);
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        idleUntil(() -> !page(activity).isEmpty());
        return activity;
    }

    private static String page(ReadActivity activity) {
        return ((TextView) activity.findViewById(R.id.tx_page)).getText().toString();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by the given time and runs the delayed tasks that
        // fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One tap (two when double) on the shown page, as the finger gives it. */
    private static void tap(ReadActivity activity, boolean twice) {
        View page = activity.findViewById(R.id.view_news_detail);
        // Each press gives a down and, 50 ms later, an up at (5,5); a second press starts 100 ms
        // after the first, close enough to count as a double tap, and the 500 ms idle afterwards
        // lets delayed tap handling run.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < (twice ? 2 : 1); i++, t += 100) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        idle(500);
    }

    private static void click(ReadActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Stores the server's button config in globaldata and waits until it is there; without it, the
     * built-in config leaves the auto and voice buttons hidden.
     */
    private static void fetchServerConfig() {
        new ButtonConfigLoader().fetchButtonConfig();
        idleUntil(() -> !SpUtils.getString(MyApplication.getContext(), "globaldata").isEmpty());
    }

    @Test
    public void tapsTurnPagesWithWrapAndTheReachedPageIsRestored() {
        ReadActivity activity = open(3);
        View tip = activity.findViewById(R.id.rl_read_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Ten seconds of looper time is enough for the tip to hide itself.
        idle(10000);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("1/2", page(activity));
        // With two pages, a single tap goes forward and wraps from 2/2 to 1/2, while a double tap
        // goes back and wraps from 1/2 to 2/2.
        tap(activity, false);
        assertEquals("2/2", page(activity));
        tap(activity, false);
        assertEquals("1/2", page(activity));
        tap(activity, true);
        assertEquals("2/2", page(activity));

        // Reopening the same article resumes at 2/2 and does not show the tip again.
        ReadActivity again = open(3);
        assertEquals("2/2", page(again));
        assertEquals(View.GONE, again.findViewById(R.id.rl_read_tip).getVisibility());
    }

    @Test
    public void textSizeSwitchesAndImagesOpenFullScreen() {
        ReadActivity activity = open(3);
        // Each press changes the size of the page's text: the first gives 18 and the second 20.
        click(activity, R.id.bt_text_size);
        idleUntil(() -> first(activity, TextView.class).getTextSize() == 18f);
        click(activity, R.id.bt_text_size);
        idleUntil(() -> first(activity, TextView.class).getTextSize() == 20f);

        View viewer = activity.findViewById(R.id.parent);
        // The first image on the page opens the viewer; clicking the viewer's image or pressing
        // back closes it, and back is taken by the viewer instead of finishing the activity.
        first(activity, ImageView.class).performClick();
        assertEquals(View.VISIBLE, viewer.getVisibility());
        activity.findViewById(R.id.img).performClick();
        idle(500);
        assertEquals(View.GONE, viewer.getVisibility());
        first(activity, ImageView.class).performClick();
        activity.onBackPressed();
        idle(500);
        assertEquals(View.GONE, viewer.getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** The first view of that kind on the shown page. */
    private static <T extends View> T first(ReadActivity activity, Class<T> kind) {
        // Returns the first child of the shown page that is of the given class.
        ViewGroup page = activity.findViewById(R.id.view_news_detail);
        for (int i = 0; ; i++) if (kind.isInstance(page.getChildAt(i))) return kind.cast(page.getChildAt(i));
    }

    @Test
    public void autoTurnShowsByConfigRunsPausesStopsAndIsRemembered() throws InterruptedException {
        ReadActivity builtIn = open(3); // the built-in config closes btn_auto and btn_voice
        assertEquals(View.GONE, builtIn.findViewById(R.id.bt_auto_page).getVisibility());
        assertEquals(View.GONE, builtIn.findViewById(R.id.bt_go_page).getVisibility());
        // userType 1 shows the voice button even under the built-in config; the type is set back
        // to 0 before the server config is fetched.
        SpUtils.put(MyApplication.getContext(), "userType", "1");
        assertEquals(View.VISIBLE, open(3).findViewById(R.id.bt_go_page).getVisibility());
        SpUtils.put(MyApplication.getContext(), "userType", "0");

        fetchServerConfig();
        ReadActivity activity = open(3);
        TextView auto = activity.findViewById(R.id.bt_auto_page);
        assertEquals(View.VISIBLE, auto.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_go_page).getVisibility());
        click(activity, R.id.bt_auto_page);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The interval picker lists 10 as its first entry and 20 as its sixth.
        assertEquals("10 20", picker.getListView().getItemAtPosition(0) + " " + picker.getListView().getItemAtPosition(5));
        // Picking the first interval starts auto-turning: the button then shows the end label, and
        // the voice button is disabled while it runs.
        shadowOf(picker).clickOnItem(0);
        assertEquals("结束", auto.getText().toString());
        assertFalse(activity.findViewById(R.id.bt_go_page).isEnabled());
        first(activity, ImageView.class).performClick(); // the image pauses the turning, back goes on
        activity.onBackPressed();
        idle(500);
        // Nine seconds of real time pass before the wait for the first automatic turn to 2/2.
        Thread.sleep(9000);
        idleUntil(() -> page(activity).equals("2/2"));

        // While auto-turning, a tap toggles between pause and resume instead of turning the page.
        tap(activity, false);
        assertEquals("已暂停自动翻页", ShadowToast.getTextOfLatestToast());
        tap(activity, false);
        assertEquals("已开启自动翻页", ShadowToast.getTextOfLatestToast());

        // Auto-turn carries over to the next article, which opens already turning; ending it
        // stores 0 in autoPageGap.
        ReadActivity next = open(1);
        TextView nextAuto = next.findViewById(R.id.bt_auto_page);
        assertEquals("结束", nextAuto.getText().toString());
        click(next, R.id.bt_auto_page);
        assertEquals("自动", nextAuto.getText().toString());
        assertEquals("0", SpUtils.getString(MyApplication.getContext(), "autoPageGap"));
    }

    private static void heard(ReadActivity activity, String words) {
        // Feeds the activity a final speech-recognition result in the way the recognizer callback
        // would, with the words in best_result.
        activity.onEvent("asr.partial", "{\"result_type\":\"final_result\",\"best_result\":\"" + words + "\"}", null, 0, 0);
    }

    @Test
    public void voiceControlStartsOnThePressAfterGrantingTurnsPagesAndQuits() {
        fetchServerConfig();
        ReadActivity activity = open(3);
        click(activity, R.id.bt_go_page);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The first press only asks for permissions; granting them on the application and
        // reporting an all-zero result array, where 0 is PERMISSION_GRANTED, lets the second press
        // start listening.
        shadowOf(MyApplication.getInstance()).grantPermissions(asked);
        activity.onRequestPermissionsResult(0, asked, new int[asked.length]);
        click(activity, R.id.bt_go_page);
        assertEquals("结束", ((TextView) activity.findViewById(R.id.bt_go_page)).getText().toString());
        // While listening, isInSpeech is stored as the string true.
        assertEquals("true", SpUtils.getString(MyApplication.getContext(), "isInSpeech"));
        assertFalse(activity.findViewById(R.id.bt_auto_page).isEnabled());
        // One recognized word turns the page forward, and another finishes the activity.
        heard(activity, "过");
        assertEquals("2/2", page(activity));
        heard(activity, "退");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voiceWithoutPermissionAsksThenPointsToSettings() {
        fetchServerConfig();
        ReadActivity activity = open(3);
        click(activity, R.id.bt_go_page);
        assertEquals("声控", ((TextView) activity.findViewById(R.id.bt_go_page)).getText().toString());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));
        // The same all-zero results as in the granted case still bring up the dialog, since here
        // the permission was never granted on the application.
        activity.onRequestPermissionsResult(0, asked, new int[asked.length]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启录音权限", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent next;
        // Earlier permission-request intents are skipped until the one started by the dialog's
        // positive button, which opens the app's details settings.
        do next = shadowOf(activity).getNextStartedActivity(); while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
    }
}
