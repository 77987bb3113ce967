package com.lanrezo.ppread.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.paylibrary.activity.PayRecordActivity;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.activity.AboutActivity;
import com.lanrezo.ppread.activity.CopyrightActivity;
import com.lanrezo.ppread.activity.FeedbackActivity;
import com.lanrezo.ppread.activity.MainActivity;
import com.lanrezo.ppread.activity.UpdateActivity;
import com.lanrezo.ppread.dialog.CustomerDialog;

import org.json.JSONArray;
import org.json.JSONException;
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
public class MineFragmentTest {
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() {
        TestSupport.servers();
    }

    /** Opens the mine tab once the server's button config is stored, with the named switches closed or opened. */
    private void openMine(String phone, String switchName, int open) throws JSONException {
        TestSupport.login(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> !SpUtils.getString2(main, "globaldata").isEmpty());
        JSONArray config = new JSONArray(SpUtils.getString2(main, "globaldata"));
        for (int i = 0; i < config.length(); i++) {
            if (config.getJSONObject(i).getString("abtName").equals(switchName)) config.getJSONObject(i).put("abtOpen", open);
        }
        SpUtils.put(main, "globaldata", config.toString());
        main.findViewById(R.id.bottombar_content4).performClick();
        TestSupport.idleUntil(() -> main.getFragmentManager().findFragmentByTag("TAB4") != null
                && main.getFragmentManager().findFragmentByTag("TAB4").getView() != null);
        tab = main.getFragmentManager().findFragmentByTag("TAB4").getView();
    }

    private String opened(int row) {
        tab.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getShortClassName().replaceFirst(".*\\.", "") + next.getIntExtra("pageTag", -1);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return TestSupport.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void rowsFollowTheConfigAndOpenTheirScreens() throws JSONException {
        openMine(TestSupport.ADMIN, "pay_record_but", 0);
        String texts = TestSupport.texts(tab);
        for (String label : new String[]{"我的", "登录账号 13800000002", "退款", "关于", "反馈", "使用说明", "客服", "版权声明", "上传文章"}) {
            assertTrue(label, texts.contains(label + "\n"));
        }
        assertFalse(texts.contains("支付记录"));
        assertEquals("UpdateActivity-1", opened(R.id.rl_add_news));
        assertEquals("AboutActivity-1", opened(R.id.rl_about));
        assertEquals("FeedbackActivity-1", opened(R.id.rl_feedback));
        assertEquals("CopyrightActivity0", opened(R.id.rl_help));
        assertEquals("CopyrightActivity1", opened(R.id.rl_copyright));

        tab.findViewById(R.id.rl_refund).performClick();
        assertTrue(dialogText().contains("缴费后7天内可联系客服申请退款"));
    }

    @Test
    public void readerSeesPayRecordsButNoAddNews() throws JSONException {
        openMine(TestSupport.READER, "pay_record_but", 1);
        assertEquals(View.GONE, tab.findViewById(R.id.rl_add_news).getVisibility());
        assertEquals("PayRecordActivity-1", opened(R.id.rl_payrecord));
    }

    @Test
    public void customerServiceFromTheServerOrTheConfig() throws Exception {
        openMine(TestSupport.READER, "customer_pattern", 0);
        tab.findViewById(R.id.rl_customer).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomerDialog);
        assertTrue(dialogText().contains("使用中遇到问题请联系客服\n电话：400-000-0000"));

        StubServers.stop();
        try {
            Thread.sleep(1001); // a second tap within a second is ignored
            tab.findViewById(R.id.rl_customer).performClick();
            TestSupport.idleUntil(() -> "网络开小差了".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServers.start();
        }

        openMine(TestSupport.READER, "customer_pattern", 1);
        Thread.sleep(1001);
        tab.findViewById(R.id.rl_customer).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomerDialog);
        assertTrue(dialogText().contains("客服QQ：10000001"));
    }
}
