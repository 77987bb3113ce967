/*
 * Robolectric tests for the soccer screens. SoccerSelectActivity starts SoccerDetailActivity for
 * the tapped league, and the test builds that screen from the same intent. One list serves every
 * tab: three round tabs, a standings tab with the score header, and a scorers tab with the shooter
 * header. Each tab swaps which header is visible and reloads the list. A league with no schedule
 * shows only its scorers tab and opens on it.
 */
package com.lanrezo.rich.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrezo.TestSupport;
import com.lanrezo.ppread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lanrezo.rich.activity.SearchListActivityTest.loaded;
import static com.lanrezo.rich.activity.SearchListActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoccerDetailActivityTest {

    @Test
    public void leagueOpensItsDetailWithScheduleTableAndScorerTabs() {
        TestSupport.servers();
        SoccerSelectActivity select = open(SoccerSelectActivity.class, 2, "足球联赛");
        assertEquals("足球联赛\n", TestSupport.texts(select.findViewById(R.id.tx_soccer_select_title)));
        select.findViewById(R.id.ll_CSL).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(SoccerDetailActivity.class.getName(), next.getComponent().getClassName());

        SoccerDetailActivity detail = Robolectric.buildActivity(SoccerDetailActivity.class, next).setup().get();
        // The first round tab is open at start and lists two matches.
        ListView list = loaded(detail, R.id.lv_soccer_detail, 2);
        assertEquals("中超\n", TestSupport.texts(detail.findViewById(R.id.tx_soccer_detail_title)));
        assertEquals("第1轮\n第2轮\n第3轮\n积分榜\n射手榜\n", TestSupport.texts(detail.findViewById(R.id.soccer_tabbar)));
        assertEquals("2024-03-01  19:35\n已结束\n上海海港\n2:1\n北京国安\n", TestSupport.texts(list.getChildAt(0)));
        // Score and shooter headers, fetched once and checked as each tab changes their
        // visibility.
        View score = detail.findViewById(R.id.ll_soccer_score), shooter = detail.findViewById(R.id.ll_soccer_shooter);

        detail.findViewById(R.id.soccer_tab4).performClick();
        // Standings fill four rows, with the score header shown and the shooter header hidden.
        loaded(detail, R.id.lv_soccer_detail, 4);
        assertEquals(View.VISIBLE, score.getVisibility());
        assertEquals(View.GONE, shooter.getVisibility());
        assertEquals("1\n成都蓉城\n2\n1\n1\n0\n2\n4\n", TestSupport.texts(list.getChildAt(0)));

        detail.findViewById(R.id.soccer_tab5).performClick();
        TestSupport.idleUntil(() -> shooter.getVisibility() == View.VISIBLE && score.getVisibility() == View.GONE);
        assertEquals("1\n李四\n成都蓉城\n3\n0\n", TestSupport.texts(list.getChildAt(0)));

        detail.findViewById(R.id.soccer_tab3).performClick();
        TestSupport.idleUntil(() -> shooter.getVisibility() == View.GONE);
        // A match not yet played shows VS in place of a score.
        assertEquals("2024-03-15  19:35\n未开始\n上海海港\nVS\n山东泰山\n", TestSupport.texts(list.getChildAt(0)));
    }

    @Test
    public void leagueWithoutScheduleOpensOnTheFirstTabShown() {
        TestSupport.servers();
        SoccerSelectActivity select = open(SoccerSelectActivity.class, 2, "足球联赛");
        select.findViewById(R.id.ll_Bundesliga).performClick();
        // The detail screen is built straight from the intent the tap started.
        SoccerDetailActivity detail = Robolectric.buildActivity(SoccerDetailActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        // The only tab left is scorers, so the list opens on it with one row.
        ListView list = loaded(detail, R.id.lv_soccer_detail, 1);
        assertEquals("射手榜\n", TestSupport.texts(detail.findViewById(R.id.soccer_tabbar)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_soccer_shooter).getVisibility());
        assertEquals("1\n球员丁\n拜仁\n1\n0\n", TestSupport.texts(list.getChildAt(0)));
    }
}
