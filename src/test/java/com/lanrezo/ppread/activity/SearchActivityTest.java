/*
 * Tests article search for readers and admins against the stub servers. Empty input is refused,
 * results come 10 at a time with pull-up to load more and pull-down to reload, and no match shows
 * the no-data view while a network failure shows the error view. Paid articles ask for payment
 * until the stub marks the reader as paid, and then they open the reader. An admin toggles an
 * article's pay flag and deletes an article, which also removes it from the local read-news table,
 * and back then finishes with RESULT_OK. open stores the activity and its list in fields for the
 * helpers, so it must run first in each test.
 */
package com.lanrezo.ppread.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrezo.TestSupport;
import com.lanrezo.paylibrary.activity.PayActivity;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.db.ReadNewsDao;
import com.lanrezo.ppread.entity.ReadNews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Set by open and read by search and row.
     */
    private SearchActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.servers();
    }

    private void open(String phone) {
        TestSupport.login(phone);
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_news_name);
    }

    private void search(String keyword) {
        // TestSupport.pastRepeatGuard runs first, so searches made one after another within a test
        // each take effect.
        TestSupport.pastRepeatGuard();
        ((EditText) activity.findViewById(R.id.et_search_content)).setText(keyword);
        activity.findViewById(R.id.bt_search).performClick();
    }

    /**
     * Same position-to-child mapping as in the collection test: idle the looper, then subtract the
     * first visible position.
     */
    private View row(int i) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    @Test
    public void searchPagesRefreshesAndFindsNothing() {
        open(TestSupport.READER);
        search("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search("。"); // in all 14 articles
        TestSupport.idleUntil(() -> list.getCount() == 10);
        assertEquals(View.GONE, row(0).findViewById(R.id.im_delete).getVisibility()); // no admin icons for a reader
        assertEquals(View.GONE, row(0).findViewById(R.id.im_change_pay).getVisibility());
        // false pulls up to load the remaining 4 of the 14 results, and true pulls down to reload
        // from the first page, which leaves 10.
        TestSupport.pull(activity.findViewById(R.id.news_list_refresh_view), false);
        TestSupport.idleUntil(() -> list.getCount() == 14);
        TestSupport.pull(activity.findViewById(R.id.news_list_refresh_view), true);
        TestSupport.idleUntil(() -> list.getCount() == 10);

        search("没有这样的文章");
        View noData = activity.findViewById(R.id.search_nodata_view);
        TestSupport.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.texts(noData).contains("未找到数据"));
    }

    @Test
    public void networkErrorShowsErrorView() {
        open(TestSupport.READER);
        StubServers.stop();
        try {
            search("社区");
            TestSupport.idleUntil(() -> activity.findViewById(R.id.search_error_view).getVisibility() == View.VISIBLE);
            assertEquals("网络开小差了", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void paidArticleLeadsToPayUntilPaidThenOpensTheReader() {
        open(TestSupport.READER);
        search("："); // newest first: 14, 13 and 12, all paid
        TestSupport.idleUntil(() -> list.getCount() == 3);
        // For a reader who has not paid, a paid article brings up a confirm dialog, and confirming
        // it starts PayActivity.
        row(0).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        TestSupport.confirm("请支付");
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the stub marks the reader as paid, the same row opens ReadActivity with the extras
        // it needs.
        StubServers.markPaid(TestSupport.READER);
        TestSupport.pastRepeatGuard();
        row(0).performClick();
        // peek waits without consuming the intent, so getNextStartedActivity below still returns
        // it.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(14, read.getIntExtra("newsKey", 0));
        // The content keeps its <img> marker, and one image url is passed along for it.
        assertEquals("本周推荐五本好书，<img>涵盖历史、科普和小说。", read.getStringExtra("contentKey"));
        assertEquals(1, read.getStringArrayListExtra("imagesKey").size());
    }

    @Test
    public void adminTogglesPayAndDeletesThenBackReportsTheChange() {
        open(TestSupport.ADMIN);
        // A read-news row for article 13 is inserted locally, so the deletion can also be checked
        // against the local table.
        ReadNewsDao dao = new ReadNewsDao(activity);
        dao.insert(new ReadNews(13, System.currentTimeMillis()));
        search("："); // 14 (pay 1), 13, 12
        TestSupport.idleUntil(() -> list.getCount() == 3);

        ImageView pay = row(0).findViewById(R.id.im_change_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // Toggling flips article 14's pay flag on the server from 1 to 0, and after the rebind the
        // row's icon is has_pay_no.
        pay.performClick();
        TestSupport.idleUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, StubServers.article(14).get("pay").getAsInt());
        ImageView payNow = row(0).findViewById(R.id.im_change_pay);
        assertEquals(R.drawable.has_pay_no, shadowOf(payNow.getDrawable()).getCreatedFromResId());

        // Row 1 is article 13; its deletion needs confirmation and removes it both from the server
        // and from the local table, checked by ,13, being absent from the query's text.
        row(1).findViewById(R.id.im_delete).performClick();
        TestSupport.confirm("确定要删除此新闻吗？");
        TestSupport.idleUntil(() -> list.getCount() == 2);
        assertFalse(StubServers.articleIds().contains(13));
        assertFalse(dao.query("SELECT * FROM readNews", null).contains(",13,"));

        // Back after the changes finishes the activity with RESULT_OK.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
