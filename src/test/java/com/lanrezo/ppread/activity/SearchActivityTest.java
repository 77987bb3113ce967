package com.lanrezo.ppread.activity;

import android.app.Dialog;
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
import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;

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

    /** Types the keyword and taps search (a second tap on the same button within a second is ignored). */
    private void search(String keyword) {
        sleepPastRepeatGuard();
        ((EditText) activity.findViewById(R.id.et_search_content)).setText(keyword);
        activity.findViewById(R.id.bt_search).performClick();
    }

    static void sleepPastRepeatGuard() {
        try { Thread.sleep(1001); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    private View row(int i) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    @Test
    public void searchPagesRefreshesAndFindsNothing() {
        open(TestSupport.READER);
        search("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        search("。"); // every article has one: 14 over two pages
        TestSupport.idleUntil(() -> list.getCount() == 10);
        assertEquals(View.GONE, row(0).findViewById(R.id.im_delete).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.im_change_pay).getVisibility());
        PullToRefreshLayout layout = activity.findViewById(R.id.news_list_refresh_view);
        TestSupport.pull(layout, false);
        TestSupport.idleUntil(() -> list.getCount() == 14);
        TestSupport.pull(layout, true);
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
            View error = activity.findViewById(R.id.search_error_view);
            TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE);
            assertEquals("网络开小差了", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void tappingOpensReaderAndPaidOnlyLeadsToPay() {
        open(TestSupport.READER);
        search("："); // newest first: 14 (free), 13 and 12 (paid-only)
        TestSupport.idleUntil(() -> list.getCount() == 3);
        row(0).performClick();
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(14, read.getIntExtra("newsKey", 0));
        assertEquals("本周推荐五本好书，<img>涵盖历史、科普和小说。", read.getStringExtra("contentKey"));
        assertEquals(1, read.getStringArrayListExtra("imagesKey").size());

        sleepPastRepeatGuard();
        row(1).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("请支付"));
        dialog.findViewById(com.lanrezo.baselibrary.R.id.dialog_positive).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminTogglesPayAndDeletesThenBackReportsTheChange() {
        open(TestSupport.ADMIN);
        ReadNewsDao dao = new ReadNewsDao(activity);
        dao.insert(new ReadNews(13, System.currentTimeMillis()));
        search("："); // 14 (pay 1), 13, 12
        TestSupport.idleUntil(() -> list.getCount() == 3);

        ImageView pay = row(0).findViewById(R.id.im_change_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        TestSupport.idleUntil(() -> StubServers.article(14).get("pay").getAsInt() == 0);
        TestSupport.idleUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        ImageView payNow = row(0).findViewById(R.id.im_change_pay);
        assertEquals(R.drawable.has_pay_no, shadowOf(payNow.getDrawable()).getCreatedFromResId());

        row(1).findViewById(R.id.im_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("确定要删除此新闻吗？"));
        dialog.findViewById(com.lanrezo.baselibrary.R.id.dialog_positive).performClick();
        TestSupport.idleUntil(() -> list.getCount() == 2);
        assertFalse(StubServers.articleIds().contains(13));
        assertFalse(dao.query("SELECT * FROM readNews", null).contains(",13,"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
