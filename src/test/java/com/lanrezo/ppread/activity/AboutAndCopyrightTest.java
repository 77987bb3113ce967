package com.lanrezo.ppread.activity;

import android.app.Activity;
import android.content.Intent;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.ppread.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** About and the help/copyright page show the texts of the button config, here the server's. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndCopyrightTest {
    @Before
    public void storeTheServersConfig() {
        TestSupport.servers();
        new ButtonConfigLoader().fetchButtonConfig();
        TestSupport.idleUntil(() -> !SpUtils.getString2(RuntimeEnvironment.getApplication(), "globaldata").isEmpty());
    }

    @Test
    public void aboutShowsTheTitleAndVersion() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String texts = TestSupport.texts(about.getWindow().getDecorView());
        assertTrue(texts, texts.contains("关于\n"));
        assertTrue(texts, texts.contains("V 1.0.0\n"));
    }

    private static String page(int pageTag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyrightActivity.class).putExtra("pageTag", pageTag);
        Activity page = Robolectric.buildActivity(CopyrightActivity.class, intent).setup().get();
        return TestSupport.texts(page.findViewById(R.id.tx_title)) + TestSupport.texts(page.findViewById(R.id.tx_copyright_statement));
    }

    @Test
    public void helpAndCopyrightPages() {
        assertEquals("使用说明\n单击屏幕向后翻页，双击屏幕向前翻页。\n", page(0));
        assertEquals("版权声明\n文章版权归原作者所有，如有问题请联系客服。\n", page(1));
    }
}
