/*
 * Exercises the payment-record screen under Robolectric against the stub servers, building a fresh
 * activity through open each time so it starts with its first load. One test logs in as the
 * fixture reader, checks the first page of 15 grouped rows and one expanded detail row, then pulls
 * up for the 16th record. The other test covers three failures in turn: the empty view for a new
 * reader, a server code shown as a toast for a replaced session, and the error view when the
 * servers are stopped.
 */
package com.lanrezo.paylibrary.activity;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.settings.SecondLoginClient;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.TimeUtils;
import com.lanrezo.paylibrary.PayLibraryResources.ViewIdRes;
import com.lanrezo.ppread.api.LoginApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayRecordActivityTest {
    @Before
    public void setUp() {
        TestSupport.servers();
    }

    /**
     * Runs setup so onCreate, onStart and onResume all happen and the first page request is
     * already sent before the test starts waiting.
     */
    private static PayRecordActivity open() {
        return Robolectric.buildActivity(PayRecordActivity.class).setup().get();
    }

    @Test
    public void recordsPageByPageWithTheirDetails() {
        TestSupport.login(TestSupport.READER); // 16 records, 15 a page, newest first
        PayRecordActivity activity = open();
        ExpandableListView list = activity.findViewById(ViewIdRes.lv_pay_record);
        // The load finishes asynchronously, so the test polls until the adapter holds exactly one
        // page of 15 groups.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 15);
        list.expandGroup(0);
        // Expanding only schedules the child row, and idling the main looper lays it out so that
        // getChildAt(1) is the detail row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long time = 1711958400000L;
        // The expected time text is built with the same TimeUtils formatter the screen uses, so
        // the assertion does not depend on the time zone.
        assertEquals("9.9元\n月度会员\n" + TimeUtils.formatDate(time) + "\n", TestSupport.texts(list.getChildAt(0)));
        String child = TestSupport.texts(list.getChildAt(1));
        for (String field : new String[]{TimeUtils.formatDateTime(time), "--", "9.9元", "银行卡支付", "O2024040101", "T16"}) {
            // Each field must end in a newline inside the joined texts, so a field cannot match
            // only as part of a longer line.
            assertTrue(child, child.contains(field + "\n"));
        }

        // false pulls up for the next page, which holds the one remaining record and brings the
        // total to 16.
        TestSupport.pull(activity.findViewById(ViewIdRes.pay_record_refresh_view), false);
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 16);
    }

    @Test
    public void noRecordsErrorCodeAndNetworkError() {
        new LoginApi(null).login("13800000009"); // a new reader
        // Waiting for the stored phone makes sure the session is saved before the screen asks for
        // records.
        TestSupport.idleUntil(() -> "13800000009".equals(SpUtils.getString(MyApplication.getContext(), "phone")));
        View noData = open().findViewById(ViewIdRes.pay_record_nodata_view);
        TestSupport.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.texts(noData).contains("暂无支付记录"));

        Context app = MyApplication.getContext();
        String sessionId = SpUtils.getString(app, "sessionId"), token = SpUtils.getString(app, "token");
        new SecondLoginClient(null).loginWithPhone("13800000009"); // a login elsewhere replaces that session
        TestSupport.idleUntil(() -> !token.equals(SpUtils.getString(app, "token")));
        // The old session and token are written back after the second login replaced them, so the
        // next request carries a pair the server no longer accepts and answers with code -500.
        SpUtils.put(app, "sessionId", sessionId);
        SpUtils.put(app, "token", token);
        open();
        TestSupport.idleUntil(() -> "-500".equals(ShadowToast.getTextOfLatestToast()));

        StubServers.stop();
        try {
            View error = open().findViewById(ViewIdRes.pay_record_error_view);
            TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE);
            assertEquals("网络开小差了", ShadowToast.getTextOfLatestToast());
        } finally {
            // The servers are restarted even if the assertions fail, so later tests still reach
            // them.
            StubServers.start();
        }
    }
}
