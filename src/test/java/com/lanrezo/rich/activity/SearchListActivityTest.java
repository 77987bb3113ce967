/*
 * Robolectric tests for SearchListActivity (gold prices, news headlines, jokes) and for the error
 * view shared with the table and soccer detail screens. The static helpers are reused by the other
 * screen tests. open builds any screen with the tagId and tagTitle extras the tools grid sends.
 * loaded waits until a list has its rows and has laid out at least one child.
 */
package com.lanrezo.rich.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanrezo.TestSupport;
import com.lanrezo.ppread.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    @Before
    public void setUp() {
        TestSupport.servers();
    }

    static <T extends Activity> T open(Class<T> screen, int tagId, String title) {
        Intent intent = new Intent().putExtra("tagId", tagId).putExtra("tagTitle", title);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static ListView loaded(Activity screen, int listId, int rows) {
        ListView list = screen.findViewById(listId);
        // The count must equal rows exactly. The child count check makes getChildAt safe for the
        // caller.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void goldPricesListWithItsHeaderRow() {
        SearchListActivity screen = open(SearchListActivity.class, 1, "黄金数据");
        ListView list = loaded(screen, R.id.lv_search_list, 5);
        assertEquals("黄金数据\n", TestSupport.texts(screen.findViewById(R.id.tx_search_list_title)));
        assertEquals("品种\n最新价\n开盘价\n涨跌幅\n", TestSupport.texts(screen.findViewById(R.id.ll_gold)));
        // Each row's columns follow the header's order: name, latest price, opening price, change.
        assertEquals("Au99.99\n548.50\n545.00\n0.51%\n", TestSupport.texts(list.getChildAt(0)));
        assertEquals("Ag(T+D)\n7.35\n7.40\n-0.94%\n", TestSupport.texts(list.getChildAt(3)));
        assertEquals("Pt99.95\n225.00\n226.10\n--\n", TestSupport.texts(list.getChildAt(4)));
    }

    @Test
    public void newsHeadlinesOpenTheirPageInTheWebView() {
        SearchListActivity screen = open(SearchListActivity.class, 3, "新闻头条");
        ListView list = loaded(screen, R.id.lv_search_list, 3);
        assertEquals("全国铁路迎来暑运客流高峰\n交通日报\n2024-07-10 08:30\n", TestSupport.texts(list.getChildAt(0)));
        int[] pics = {R.id.im_news_pic1, R.id.im_news_pic2, R.id.im_news_pic3};
        // Pictures shown per row: three in row 0, one in row 1, none in row 2. Slots past that
        // count must be GONE.
        int[] shown = {3, 1, 0};
        for (int row = 0; row < 3; row++)
            for (int k = 0; k < 3; k++)
                assertEquals(k < shown[row] ? View.VISIBLE : View.GONE, list.getChildAt(row).findViewById(pics[k]).getVisibility());

        list.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        // The web view is the first child of the detail screen's root layout.
        WebView web = (WebView) ((RelativeLayout) detail.findViewById(R.id.activity_news_detail)).getChildAt(0);
        assertEquals("http://v.juhe.cn/toutiao/page/2.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void jokesPullDownForOthersAndUpForMore() {
        SearchListActivity screen = open(SearchListActivity.class, 9, "笑话大全");
        loaded(screen, R.id.lv_search_list, 5);
        ViewGroup layout = screen.findViewById(R.id.pull_search_list);
        // Pulling down (true) refreshes; pulling up (false) loads more.
        TestSupport.pull(layout, true);
        TestSupport.idleUntil(() -> TestSupport.texts(layout).contains("刷新成功"));
        // Waits for the header to return to its idle label so the next gesture does not start
        // while the refresh is still closing.
        TestSupport.idleUntil(() -> TestSupport.texts(layout).contains("下拉刷新"));
        TestSupport.pull(layout, false);
        TestSupport.idleUntil(() -> TestSupport.texts(layout).contains("加载成功"));
        // Five jokes plus five more from the load make ten rows.
        loaded(screen, R.id.lv_search_list, 10);
    }

    @Test
    public void networkErrorShowsTheErrorViewAndRetryReloadsAfterTheSettings() {
        // Stopped before any screen is built, so all three first loads fail.
        StubServers.stop();
        Activity[] screens = {open(SearchListActivity.class, 1, "黄金数据"), open(SearchTableActivity.class, 8, "交易汇率"),
                Robolectric.buildActivity(SoccerDetailActivity.class, new Intent().putExtra("tagLeagueName", "中超")).setup().get()};
        int[] errors = {R.id.search_list_error, R.id.search_table_error, R.id.soccer_detail_error};
        int[] lists = {R.id.lv_search_list, R.id.lv_search_table, R.id.lv_soccer_detail};
        for (int i = 0; i < 3; i++) {
            View error = screens[i].findViewById(errors[i]);
            TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE);
            // The list is hidden while the error view shows.
            assertFalse(screens[i].findViewById(lists[i]).isShown());
        }
        // Restarted before retry, so the reload after settings can succeed.
        StubServers.start();
        for (int i = 0; i < 3; i++) {
            screens[i].findViewById(errors[i]).findViewById(R.id.bt_try_again).performClick();
            Intent settings = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
            shadowOf(screens[i]).receiveResult(settings, Activity.RESULT_CANCELED, null);
            ListView list = screens[i].findViewById(lists[i]);
            // More than one row shows real data has come back, not only a header row.
            TestSupport.idleUntil(() -> list.isShown() && list.getAdapter().getCount() > 1);
            assertEquals(View.GONE, screens[i].findViewById(errors[i]).getVisibility());
        }
    }
}
