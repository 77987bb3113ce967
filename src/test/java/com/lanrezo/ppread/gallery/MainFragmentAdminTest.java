/*
 * As admin, loads the home list, toggles pay on the top article, deletes the second, and returns
 * from SearchActivity with RESULT_OK to force a reload. A ReadNews row for article 10 is inserted
 * first, so the delete can be shown to clear the local read record as well as the server's
 * article. The expectations follow the stub data: free articles 11 down to 2 fill the list, and 11
 * becomes paid. After the reload the paid 11 no longer appears, so 9 heads the list.
 */
package com.lanrezo.ppread.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrezo.TestSupport;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.activity.MainActivity;
import com.lanrezo.ppread.activity.SearchActivity;
import com.lanrezo.ppread.db.ReadNewsDao;
import com.lanrezo.ppread.entity.NewsEntity;
import com.lanrezo.ppread.entity.ReadNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The admin's delete and pay toggle on the home list, and the reload after search reports a change. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentAdminTest {
    @Test
    public void adminDeletesTogglesPayAndHomeReloadsAfterSearch() {
        TestSupport.servers();
        TestSupport.login(TestSupport.ADMIN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReadNewsDao dao = new ReadNewsDao(main);
        dao.insert(new ReadNews(10, System.currentTimeMillis()));
        TestSupport.idleUntil(() -> main.findViewById(R.id.lv_news_name) != null
                && ((ListView) main.findViewById(R.id.lv_news_name)).getCount() == 10); // free articles 11..2
        ListView list = main.findViewById(R.id.lv_news_name);
        // Idling lays out the rows, so child 0 is article 11 and child 1 is article 10.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ImageView pay = list.getChildAt(0).findViewById(R.id.im_change_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        TestSupport.idleUntil(() -> StubServers.article(11).get("pay").getAsInt() == 1);
        // The icon is looked up again on each check rather than reusing pay, because the row's
        // views may be replaced when the list refreshes.
        TestSupport.idleUntil(() -> R.drawable.has_pay == shadowOf(((ImageView) list.getChildAt(0)
                .findViewById(R.id.im_change_pay)).getDrawable()).getCreatedFromResId());

        list.getChildAt(1).findViewById(R.id.im_delete).performClick();
        TestSupport.confirm("确定要删除此新闻吗？");
        TestSupport.idleUntil(() -> list.getCount() == 9);
        assertFalse(StubServers.articleIds().contains(10));
        // The read record inserted above must go along with the deleted article.
        assertFalse(dao.query("SELECT * FROM readNews", null).contains(",10,"));

        main.findViewById(R.id.bt_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, null);
        // the reload leaves out 11, now paid
        TestSupport.idleUntil(() -> list.getCount() > 0 && ((NewsEntity) list.getItemAtPosition(0)).getId() == 9);
    }
}
