/*
 * Robolectric tests for SearchTextActivity across the lookup tags 4 to 7 and the QR tag 10.
 * search() types into the input and taps the button, which runs the screen's own input checks.
 * Other tests call JuheApiClient directly with the screen as its context, so server answers reach
 * the result text or postcode list without going through those checks.
 */
package com.lanrezo.rich.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.utils.DensityUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.rich.api.JuheApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.lanrezo.rich.activity.SearchListActivityTest.loaded;
import static com.lanrezo.rich.activity.SearchListActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTextActivityTest {

    @Before
    public void setUp() {
        TestSupport.servers();
    }

    private static void search(SearchTextActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search_content)).setText(text);
        screen.findViewById(R.id.bt_search).performClick();
    }

    @Test
    public void qrCodeNeedsTextAndShowsTheImageTheServerMade() {
        SearchTextActivity screen = open(SearchTextActivity.class, 10, "二维码生成");
        assertEquals("生成二维码", ((TextView) screen.findViewById(R.id.bt_search)).getText().toString());
        // A lone space counts as empty and is refused with a toast.
        search(screen, " ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        search(screen, "hello");
        ImageView qr = screen.findViewById(R.id.im_qrcode);
        TestSupport.idleUntil(() -> qr.getDrawable() != null);
        // The bitmap's width is 200 dp in pixels for this context's density.
        assertEquals(DensityUtils.dp2px(MyApplication.getContext(), 200.0F), ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        assertTrue(qr.isShown());
    }

    @Test
    public void hiddenInputChecksAnswerAnyInputWithTheirToast() {
        // Each input is well formed, yet typing it on tags 4 to 7 still ends in that tag's error
        // toast. The lookups are therefore tested through the client below.
        String[] inputs = {"13800001234", "100010", "8.8.8.8", "110101199003071233"};
        String[] toasts = {"请输入正确的手机号", "请输入正确的邮编", "请输入正确的ip地址", "请输入正确的身份证号"};
        for (int i = 0; i < 4; i++) {
            // 4 + i walks phone, postcode, IP and ID card, matching the tool grid's tagIds.
            SearchTextActivity screen = open(SearchTextActivity.class, 4 + i, "查询");
            search(screen, inputs[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void lookUpAnswersReachTheResultText() {
        SearchTextActivity phone = open(SearchTextActivity.class, 4, "归属地查询");
        new JuheApiClient(phone).queryPhoneLocation("13800001234");
        SearchTextActivity ip = open(SearchTextActivity.class, 6, "IP地址查询");
        new JuheApiClient(ip).queryIpAddress("8.8.8.8");
        SearchTextActivity card = open(SearchTextActivity.class, 7, "身份证查询");
        new JuheApiClient(card).queryIdCard("110101199003071233");
        TextView phoneText = phone.findViewById(R.id.tx_result), ipText = ip.findViewById(R.id.tx_result);
        TextView cardText = card.findViewById(R.id.tx_result);
        // All three requests run at once, and one wait covers them.
        TestSupport.idleUntil(() -> phoneText.length() > 0 && ipText.length() > 0 && cardText.length() > 0);
        assertEquals("13800001234\n省份：北京\n城市：北京\n区号：010\n邮编：100000\n运营商：移动", phoneText.getText().toString());
        assertEquals("8.8.8.8\n地区：美国\n位置：谷歌公共DNS", ipText.getText().toString());
        assertEquals("110101199003071233\n地区：北京市东城区\n性别：男\n出生日期：1990年03月07日", cardText.getText().toString());

        // A number the server does not know ends in a toast instead of result text.
        new JuheApiClient(phone).queryPhoneLocation("19900000000");
        TestSupport.idleUntil(() -> "未查询到数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void postcodeAnswersFillTheListPageByPage() {
        SearchTextActivity screen = open(SearchTextActivity.class, 5, "邮编查询");
        // On the postcode tag the result text stays hidden and answers go to a list.
        assertFalse(screen.findViewById(R.id.tx_result).isShown());
        JuheApiClient client = new JuheApiClient(screen);
        client.queryPostcode("100010", 1, 20);
        ListView list = loaded(screen, R.id.lv_postcode_list, 20);
        assertEquals("邮编：100010\n地址：北京市东城区东四一条\n", TestSupport.texts(list.getChildAt(0)));

        // Scrolls to the last row so the pull-up starts at the bottom of the list.
        list.setSelection(19);
        ViewGroup layout = screen.findViewById(R.id.pull_postcode_list);
        TestSupport.idleUntil(() -> list.getLastVisiblePosition() == 19);
        TestSupport.pull(layout, false);
        // The pull-up alone ends in a load failure. Asking for page 2 through the client then adds
        // two rows, making 22.
        TestSupport.idleUntil(() -> TestSupport.texts(layout).contains("加载失败"));
        client.queryPostcode("100010", 2, 20);
        loaded(screen, R.id.lv_postcode_list, 22);
    }
}
