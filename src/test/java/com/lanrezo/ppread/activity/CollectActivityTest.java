/*
 * Drives the collection screen against the stub servers. A reader with 11 collections first sees a
 * page of 10, opens one in the reader and pulls up for the 11th. An admin removes both of their
 * collections through the confirm dialog, until the server holds none and the empty view shows, on
 * the same screen and again on a fresh one.
 */
package com.lanrezo.ppread.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;
import com.lanrezo.ppread.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
    @Before
    public void setUp() {
        TestSupport.servers();
    }

    /**
     * Turns an adapter position into a child index: ListView only has children for visible rows,
     * so the first visible position is subtracted after a looper idle brings the layout up to
     * date; with nothing scrolled, position 1 is child 1.
     */
    private static View row(ListView list, int i) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    @Test
    public void collectionsPageAndOpenInTheReader() {
        TestSupport.login(TestSupport.READER); // 11 collections: 14 (paid), then 11
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_collect_list);
        TestSupport.idleUntil(() -> list.getCount() == 10);
        // Row 1 is the second collection, which the fixture comment lists after the paid 14, so
        // the click goes straight to the reader; its intent is taken now and checked after the
        // pull-up.
        row(list, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TestSupport.pull(activity.findViewById(R.id.collect_list_refresh_view), false);
        TestSupport.idleUntil(() -> list.getCount() == 11);

        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        // Building ReadActivity from the captured intent opens the same article, and a counter of
        // the form 1/N shows that its pages were laid out.
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        TextView page = reader.findViewById(R.id.tx_page);
        TestSupport.idleUntil(() -> page.getText().toString().matches("1/\\d+"));
        assertTrue(TestSupport.texts(reader.findViewById(R.id.read_viewpager)).contains("全县乡村公路实现全面硬化"));
    }

    @Test
    public void removingAsksThenLeavesTheServerAndTheList() {
        TestSupport.login(TestSupport.ADMIN); // collections 3 and 1
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_collect_list);
        TestSupport.idleUntil(() -> list.getCount() == 2);
        // Each pass deletes whatever row is now first and confirms the dialog; left is the count
        // expected afterwards, 1 and then 0, and it is copied into expected because a lambda
        // cannot capture a changing loop variable.
        for (int left = 1; left >= 0; left--) {
            row(list, 0).findViewById(R.id.im_collect_delete).performClick();
            TestSupport.confirm("确定要取消收藏此新闻吗？");
            int expected = left;
            TestSupport.idleUntil(() -> list.getCount() == expected);
        }
        // The stub server's store and the on-screen empty view must both reflect the removals.
        assertEquals(List.of(), StubServers.collection(TestSupport.ADMIN));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collect_nodata_view).getVisibility());

        // A new screen loads from the server again, which proves the removals were not only local.
        CollectActivity again = Robolectric.buildActivity(CollectActivity.class).setup().get();
        View noData = again.findViewById(R.id.collect_nodata_view);
        TestSupport.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.texts(noData).contains("暂无数据"));
    }
}
