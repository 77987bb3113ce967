/*
 * Robolectric tests for the home tab (fragment tagged TAB1) of MainActivity, run against the stub
 * servers. They cover the article list and its paging, the empty and error views, the pay gate on
 * the recommend tab, and read marks (import, expiry, saved page). They also cover the
 * storage-permission import and the recent list shown when both tab buttons are closed. Each test
 * starts the stub servers, logs in as READER and clears the tap guard in setUp. open() builds the
 * activity and fills the fragment field. The list(), adapter(), row() and shown() helpers all read
 * that field, so open() must run before any of them.
 */
package com.lanrezo.ppread.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.utils.StringUtils;
import com.lanrezo.paylibrary.activity.PayActivity;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.activity.MainActivity;
import com.lanrezo.ppread.activity.ReadActivity;
import com.lanrezo.ppread.adapter.NewsListAdapter;
import com.lanrezo.ppread.db.ReadNewsDao;
import com.lanrezo.ppread.entity.ReadNews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;

import stubserver.StubServers;

import static com.lanrezo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * One day in milliseconds, 86,400,000. The 24L makes the product long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Application context, used to build ReadNewsDao instances outside any activity.
     */
    private final Context app = MyApplication.getContext();
    private MainActivity activity;
    private MainFragment fragment;

    @Before
    public void setUp() {
        servers();
        login(READER);
        ReflectionHelpers.setStaticField(StringUtils.class, "lastClickCode", -1); // taps of earlier tests
    }

    /** Starts the main screen and waits until the home tab has answered (rows, empty or error view). */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is looked up again on every poll because it may not be attached yet. The
        // wait ends when rows exist or the refresh view is hidden, which happens when the empty or
        // error view took its place.
        idleUntil(() -> (fragment = (MainFragment) activity.getFragmentManager().findFragmentByTag("TAB1")) != null
                && fragment.getView() != null && (adapter().getCount() > 0 || !shown(R.id.news_list_refresh_view)));
    }

    private ListView list() { return fragment.getView().findViewById(R.id.lv_news_name); }

    private NewsListAdapter adapter() { return (NewsListAdapter) list().getAdapter(); }

    /**
     * Builds a fresh row view from the adapter's current data with no convertView. After the data
     * changes, call row again rather than reusing an old view.
     */
    private View row(int i) { return adapter().getView(i, null, list()); }

    private boolean shown(int id) { return fragment.getView().findViewById(id).getVisibility() == View.VISIBLE; }

    private PullToRefreshLayout.OnRefreshListener pull() {
        // Reads the layout's private onRefreshListener so tests can call onLoadMore and onRefresh
        // directly instead of simulating a drag.
        return ReflectionHelpers.getField(fragment.getView().findViewById(R.id.news_list_refresh_view), "onRefreshListener");
    }

    /** The next started screen (permission requests skipped). */
    private Intent started() {
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            // Drains queued intents that have no component (the permission requests) and stops at
            // the first explicit one. If none is queued yet, the lambda returns false and
            // idleUntil polls again.
            while ((next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() == null) { }
            return next[0] != null;
        });
        return next[0];
    }

    /** Sets the open flag of these buttons in the server's button config. */
    private static void serverButtons(int open, String... names) {
        // Each entry of the seed's button list is a JSON array of name then open flag. Changing it
        // in place changes what the server answers from then on.
        JsonArray buttons = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StubServers.class, "seed"), "buttons");
        for (JsonElement b : buttons) {
            if (List.of(names).contains(b.getAsJsonArray().get(0).getAsString())) b.getAsJsonArray().set(1, new JsonPrimitive(open));
        }
    }

    @Test
    public void homeListShowsRowsPagesUpAndRefreshes() {
        open();
        // The first page holds ten articles.
        assertEquals(10, adapter().getCount());
        String first = texts(row(0));
        // The prefix 2024-05-1 matches any date from the 10th to the 19th.
        assertTrue(first, first.contains("乡村公路全面硬化") && first.contains("全县乡村公路实现全面硬化")
                && first.contains("2024-05-1"));
        PullToRefreshLayout layout = fragment.getView().findViewById(R.id.news_list_refresh_view);
        // Loading more appends one article (10 to 11), and a refresh reloads only the first page
        // (back to 10).
        pull().onLoadMore(layout);
        idleUntil(() -> adapter().getCount() == 11);
        pull().onRefresh(layout);
        idleUntil(() -> adapter().getCount() == 10);
    }

    @Test
    public void emptyAnswerShowsNoData() {
        ((List<?>) ReflectionHelpers.getStaticField(StubServers.class, "articles")).clear();
        open();
        assertTrue(shown(R.id.main_nodata_view));
        assertEquals("暂无数据", ((TextView) fragment.getView().findViewById(R.id.tx_no_data_tip)).getText().toString());
    }

    @Test
    public void networkErrorRetryOpensSettingsAndReloadsOnReturn() {
        // With the servers stopped the first load fails. The finally block restarts them even if
        // an assertion fails.
        StubServers.stop();
        try {
            open();
            assertTrue(shown(R.id.main_error_view));
            assertEquals("网络开小差了", ShadowToast.getTextOfLatestToast());
            fragment.getView().findViewById(R.id.bt_try_again).performClick();
        } finally {
            StubServers.start();
        }
        // Retry opens the system settings. Handing back a cancelled result is enough to trigger
        // the reload, so the result code is not inspected.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idleUntil(() -> adapter().getCount() == 10 && shown(R.id.news_list_refresh_view));
    }

    @Test
    public void recommendTabNeedsAPaidUser() throws InterruptedException {
        open();
        TextView recommend = fragment.getView().findViewById(R.id.tx_recommend_title);
        // While unpaid, the tap starts PayActivity and leaves the home list of ten rows as it was.
        recommend.performClick();
        assertEquals(PayActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(10, adapter().getCount());

        StubServers.markPaid(READER);
        // Waits out the one-second tap guard so the second tap on the same view is not dropped.
        Thread.sleep(1000);
        recommend.performClick();
        // The paid recommend list has three rows, led by article 14.
        idleUntil(() -> adapter().getCount() == 3);
        assertTrue(texts(row(0)).contains(StubServers.article(14).get("title").getAsString()));
    }

    @Test
    public void readMarksAreImportedKeptForThirtyDaysAndAddedWithTheTimeOfReading() throws Exception {
        // Old read-mark file in external storage, holding ids between commas.
        File old = new File(Environment.getExternalStorageDirectory(), "com.lanrezo.ppread/newsid.txt");
        old.getParentFile().mkdirs();
        Files.writeString(old.toPath(), ",3,4,");
        ReadNewsDao dao = new ReadNewsDao(app);
        // Id 5 was read 31 days ago and id 6 29 days ago. After start, 5 is dropped, 6 is kept,
        // and 3 and 4 come in from the file, which is deleted, giving ",6,3,4,".
        dao.insert(new ReadNews(5, System.currentTimeMillis() - 31 * DAY));
        dao.insert(new ReadNews(6, System.currentTimeMillis() - 29 * DAY));
        open();
        idleUntil(() -> !old.exists());
        assertEquals(",6,3,4,", dao.query("SELECT * FROM readNews", null));

        TextView title = row(0).findViewById(R.id.tx_news_title);
        // The title colour before the tap stands for an unread row.
        int unread = title.getCurrentTextColor();
        row(0).findViewById(R.id.rl_adapter_news_list).performClick();
        Intent read = started();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // Row 0 is article 11. Its id, text and one image travel in the newsKey, contentKey and
        // imagesKey extras.
        assertEquals(11, read.getIntExtra("newsKey", 0));
        assertTrue(read.getStringExtra("contentKey").startsWith("全县乡村公路实现全面硬化"));
        assertEquals(1, read.getStringArrayListExtra("imagesKey").size());
        assertTrue(dao.query("SELECT * FROM readNews", null).contains(",11,"));
        // Row 0 is rebuilt here so the new read colour shows.
        assertNotEquals(unread, ((TextView) row(0).findViewById(R.id.tx_news_title)).getCurrentTextColor());

        dao.saveProgress(2, 11); // the reader's page 2
        open(); // a new start drops the marks read over 30 days ago
        idleUntil(() -> ((TextView) row(0).findViewById(R.id.tx_news_title)).getCurrentTextColor() != unread);
        // The saved page outlives the restart.
        assertEquals(2, dao.queryCurrentPage("SELECT * FROM readNews where newsid = ?", new String[]{"11"}));
    }

    @Test
    public void grantingStorageImportsTheReadMarksFileAtOnce() throws Exception {
        open();
        // The adapter's selectedIds turning non-empty is taken as the sign that the start's import
        // is over.
        idleUntil(() -> !"".equals(ReflectionHelpers.getField(adapter(), "selectedIds"))); // the start's own import has run
        File old = new File(Environment.getExternalStorageDirectory(), "com.lanrezo.ppread/newsid.txt");
        old.getParentFile().mkdirs();
        // Written after the first import, so only the permission result can pick it up.
        Files.writeString(old.toPath(), ",4,");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        // Replays a grant for request code 0 with the permissions that were asked for.
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> !old.exists());
        // The DAO ends up holding only id 4 from this file.
        assertEquals(",4,", new ReadNewsDao(app).query("SELECT * FROM readNews", null));
    }

    @Test
    public void recentListWhenBothTabsClosedAndPaidOnlyArticleLeadsToPay() {
        // Closing both buttons hides the classify bar and leaves the recent list.
        serverButtons(0, "btn_homePage", "btn_recommend");
        open();
        assertFalse(shown(R.id.ll_news_classify));
        // Row 1 carries article 13, which this test opens as a paid-only article.
        assertTrue(texts(row(1)).contains(StubServers.article(13).get("title").getAsString()));
        row(1).findViewById(R.id.rl_adapter_news_list).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("开通会员后可阅读全部文章"));
        // The positive button of the dialog sends the reader to PayActivity.
        dialog.findViewById(com.lanrezo.baselibrary.R.id.dialog_positive).performClick();
        assertEquals(PayActivity.class.getName(), started().getComponent().getClassName());
    }
}
