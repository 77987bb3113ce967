/*
 * Robolectric tests for the mine tab (fragment tagged TAB4) of MainActivity. openMine logs in and
 * builds MainActivity, then waits until the server's button config has been stored under
 * "globaldata". It sets one switch in that config, writes it back and only then taps the fourth
 * bottom-bar item, so the tab is built from the changed config. opens() taps a row, builds the
 * screen it started with the same intent, and checks the lines that screen shows.
 */
package com.lanrezo.ppread.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.activity.MainActivity;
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

    /** Opens the mine tab once the server's button config is stored, with one switch set. */
    private void openMine(String phone, String switchName, int open) throws JSONException {
        TestSupport.login(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty string means the config has not been fetched and stored yet.
        TestSupport.idleUntil(() -> !SpUtils.getString(main, "globaldata").isEmpty());
        JSONArray config = new JSONArray(SpUtils.getString(main, "globaldata"));
        for (int i = 0; i < config.length(); i++) {
            // Every entry whose abtName matches is changed. An unknown name leaves the config as
            // it was.
            if (config.getJSONObject(i).getString("abtName").equals(switchName)) config.getJSONObject(i).put("abtOpen", open);
        }
        SpUtils.put(main, "globaldata", config.toString());
        main.findViewById(R.id.bottombar_content4).performClick();
        TestSupport.idleUntil(() -> main.getFragmentManager().findFragmentByTag("TAB4") != null
                && main.getFragmentManager().findFragmentByTag("TAB4").getView() != null);
        tab = main.getFragmentManager().findFragmentByTag("TAB4").getView();
    }

    /** Taps the row; the screen it opens shows each text on a line of its own. */
    private void opens(int row, String... lines) throws ClassNotFoundException {
        tab.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // asSubclass throws a ClassCastException if the started component is not an Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on so the new screen sees the same extras.
        String texts = TestSupport.texts(Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView());
        // The trailing newline makes each check match the text of a whole view, as texts ends
        // every view's text with one. A line with an inner newline spans two views.
        for (String line : lines) assertTrue(texts, texts.contains(line + "\n"));
    }

    private static String dialogText() {
        return TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void rowsFollowTheConfigAndOpenTheirScreens() throws Exception {
        // An admin sees the upload row, and with pay_record_but at 0 no pay-record row.
        openMine(TestSupport.ADMIN, "pay_record_but", 0);
        String texts = TestSupport.texts(tab);
        for (String label : new String[]{"我的", "登录账号 13800000002", "退款", "关于", "反馈", "使用说明", "客服", "版权声明", "上传文章"}) {
            assertTrue(label, texts.contains(label + "\n"));
        }
        assertFalse(texts.contains("支付记录"));
        opens(R.id.rl_add_news, "13800000002", "图文", "图集"); // UpdateActivity
        opens(R.id.rl_about, "关于", "V 1.0.0");
        opens(R.id.rl_feedback, "反馈");
        opens(R.id.rl_help, "使用说明\n单击屏幕向后翻页，双击屏幕向前翻页。");
        opens(R.id.rl_copyright, "版权声明\n文章版权归原作者所有，如有问题请联系客服。");

        // The refund row shows a dialog rather than opening a screen.
        tab.findViewById(R.id.rl_refund).performClick();
        assertTrue(dialogText().contains("缴费后7天内可联系客服申请退款"));
    }

    @Test
    public void readerSeesPayRecordsButNoAddNews() throws Exception {
        // A reader gets no upload row, and pay_record_but at 1 shows the pay-record row.
        openMine(TestSupport.READER, "pay_record_but", 1);
        assertEquals(View.GONE, tab.findViewById(R.id.rl_add_news).getVisibility());
        opens(R.id.rl_payrecord, "支付记录");
    }

    @Test
    public void customerServiceFromTheServerOrTheConfig() throws Exception {
        // With customer_pattern at 0, the customer row fetches its text from the server and shows
        // it in a CustomerDialog.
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

        // Switching customer_pattern to 1 needs a fresh MainActivity built by openMine. The dialog
        // then shows the text from the config instead of a CustomerDialog.
        openMine(TestSupport.READER, "customer_pattern", 1);
        Thread.sleep(1001);
        tab.findViewById(R.id.rl_customer).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomerDialog);
        assertTrue(dialogText().contains("客服QQ：10000001"));
    }
}
