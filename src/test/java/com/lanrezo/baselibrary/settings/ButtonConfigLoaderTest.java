/*
 * Checks where ButtonConfigLoader's data comes from: built-in defaults first, then a list cached
 * under "globaldata" whose entries override defaults by abtName. fetchButtonConfig stores the
 * server's list and, when the server cannot be reached, falls back to the cache and then to the
 * defaults.
 */
package com.lanrezo.baselibrary.settings;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.entity.custom.GlobalData;
import com.lanrezo.baselibrary.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ButtonConfigLoaderTest {

    @Test
    public void builtInValuesUntilACachedListReplacesThemByName() {
        GlobalData d = ButtonConfigLoader.getGlobalData();
        assertEquals("我的", d.getBtn_tabbar_my().getContent());
        assertTrue(d.getBtn_tabbar_my().getOpen());
        assertFalse(d.getPay_record_but().getOpen());
        assertEquals("过,走,嗯,个,顾,灌,周,早,总,嗯嗯", d.getBtn_nextPage_android().getContent());

        // abtOpen 1 reads as open, and the description comes from abtDescription.
        SpUtils.put(MyApplication.getContext(), "globaldata", "[{\"abtName\":\"pay_record_but\",\"abtOpen\":1,\"abtDescription\":\"记录\"}]");
        d = ButtonConfigLoader.getGlobalData();
        assertTrue(d.getPay_record_but().getOpen());
        assertEquals("记录", d.getPay_record_but().getDescription());
    }

    @Test
    public void fetchCachesTheServersListAndFallsBackWhenTheServerIsDown() {
        TestSupport.servers();
        GlobalData d = fetch();
        assertTrue(d.getPay_record_but().getOpen());
        assertEquals("过,走,嗯", d.getBtn_nextPage_android().getContent());
        assertTrue(SpUtils.getString(MyApplication.getContext(), "globaldata").contains("btn_nextPage_android"));

        // With the servers stopped, the first fetch still answers from the cache written above;
        // after preferences are cleared it returns the built-in list.
        StubServers.stop();
        try {
            assertEquals("过,走,嗯", fetch().getBtn_nextPage_android().getContent());
            SpUtils.clear(MyApplication.getContext());
            assertEquals("过,走,嗯,个,顾,灌,周,早,总,嗯嗯", fetch().getBtn_nextPage_android().getContent());
        } finally {
            // Restarted in finally so later tests find the servers up even when an assertion here
            // fails.
            StubServers.start();
        }
    }

    private static GlobalData fetch() {
        AtomicReference<GlobalData> got = new AtomicReference<>();
        ButtonConfigLoader loader = new ButtonConfigLoader();
        // Whatever the callback receives is what fetch returns; idleUntil waits on the looper
        // until it arrives.
        loader.setCallback(got::set);
        loader.fetchButtonConfig();
        TestSupport.idleUntil(() -> got.get() != null);
        return got.get();
    }
}
