/*
 * Opens the tools tab (third bottom-bar item) of MainActivity and checks its grid of ten tools.
 * The grid has a title, three columns, and cells a quarter of the grid's height. Each cell starts
 * its screen with tagId set to its position plus one and tagTitle set to its name.
 */
package com.lanrezo.rich.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.lanrezo.TestSupport;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {

    @Test
    public void toolsTabShowsTheGridThreeToARowAndEachToolOpensItsScreen() {
        TestSupport.servers();
        TestSupport.login(TestSupport.READER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the home tab first so the switch to the tools tab happens after the activity's
        // own start.
        TestSupport.idleUntil(() -> main.getFragmentManager().findFragmentByTag("TAB1") != null);
        main.findViewById(R.id.bottombar_content3).performClick();
        // The grid may not exist until the tab's view is attached. Ten children means every cell
        // has been laid out.
        TestSupport.idleUntil(() -> main.findViewById(R.id.search_classify) != null
                && ((GridView) main.findViewById(R.id.search_classify)).getChildCount() == 10);
        GridView grid = main.findViewById(R.id.search_classify);

        assertEquals("类别\n", TestSupport.texts(main.findViewById(R.id.classify_title)));
        assertEquals(3, grid.getNumColumns());
        List<String> names = Arrays.asList("黄金数据", "足球联赛", "新闻头条", "归属地查询", "邮编查询", "IP地址查询",
                "身份证查询", "交易汇率", "笑话大全", "二维码生成");
        List<Class<? extends Activity>> screens = Arrays.asList(SearchListActivity.class, SoccerSelectActivity.class,
                SearchListActivity.class, SearchTextActivity.class, SearchTextActivity.class, SearchTextActivity.class,
                SearchTextActivity.class, SearchTableActivity.class, SearchListActivity.class, SearchTextActivity.class);
        for (int i = 0; i < 10; i++) {
            assertEquals(names.get(i) + "\n", TestSupport.texts(grid.getChildAt(i)));
            // Ten cells in three columns make four rows. For example, a 1000 px grid gives 250 px
            // cells under integer division.
            assertEquals(grid.getHeight() / 4, grid.getChildAt(i).getHeight());
            grid.getChildAt(i).performClick();
            // Taking the next started intent removes it, so each pass sees only its own tap.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
            // tagId is one-based: cell 0, gold data, sends 1.
            assertEquals(i + 1, next.getIntExtra("tagId", 0));
            assertEquals(names.get(i), next.getStringExtra("tagTitle"));
        }
    }
}
