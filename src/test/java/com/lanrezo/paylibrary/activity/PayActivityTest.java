/*
 * Drives PayActivity through a logged-in session against StubServers. The tests cover what the
 * screen shows, Alipay results, the WeChat dialog with its repeat-tap guard, and answers that
 * arrive through WXPayEntryActivity. They also cover leaving the screen while a payment runs, and
 * failures caused by a refused order or a stopped server. Payments finish on other threads, so
 * outcomes are awaited as toasts through idleUntil.
 */
package com.lanrezo.paylibrary.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.paylibrary.PayLibraryResources.ViewIdRes;
import com.lanrezo.ppread.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private ActivityController<PayActivity> controller;
    private PayActivity pay;

    @Before
    public void setUp() {
        TestSupport.servers();
        TestSupport.login(TestSupport.READER);
        controller = Robolectric.buildActivity(PayActivity.class).setup();
        pay = controller.get();
        // A checked Alipay choice is taken as the sign that the pay ways have loaded.
        TestSupport.idleUntil(() -> ((RadioButton) pay.findViewById(ViewIdRes.rb_alipay)).isChecked());
    }

    private void tapPay() {
        pay.findViewById(ViewIdRes.bt_pay).performClick();
    }

    private void toast(String text) {
        // Waits for this exact text, then resets so the next wait cannot match this one.
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void showsTheGoodsAndTheAllowedPayWays() {
        assertEquals("全年会员\n", TestSupport.texts(pay.findViewById(ViewIdRes.order_name_content)));
        assertEquals("开通后可阅读全部付费文章\n", TestSupport.texts(pay.findViewById(ViewIdRes.order_descriptipn_content)));
        assertEquals("98元/年\n", TestSupport.texts(pay.findViewById(ViewIdRes.order_price_content)));
        assertTrue(pay.findViewById(ViewIdRes.rl_alipay).isShown());
        assertTrue(pay.findViewById(ViewIdRes.rl_wechat).isShown());
        assertFalse(pay.findViewById(ViewIdRes.rl_unionpay).isShown());
        // The WeChat app id is stored under wxappid once the screen has loaded.
        assertEquals("wx0000000000000000", SpUtils.get(MyApplication.getContext(), "wxappid", ""));
    }

    @Test
    public void alipayOpensTheOrderAndShowsThePayResult() {
        tapPay();
        // Before any setNextResult the tap ends in 支付失败, and the server records an order with pid
        // 0.
        toast("支付失败");
        assertEquals(0, StubServers.orders().get(0).getAsJsonObject().get("pid").getAsInt());
        // resultStatus 8000 gives the pending toast and 9000 gives success; each tap sends its own
        // order, three in all.
        PayTask.setNextResult("resultStatus={8000};memo={处理中};result={}");
        tapPay();
        toast("支付结果确认中");
        PayTask.setNextResult("resultStatus={9000};memo={};result={{\"code\":\"10000\"};sign={x}}");
        tapPay();
        toast("支付成功");
        assertEquals(3, StubServers.orders().size());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void leavingWhileAlipayPaysDropsItsAnswer() throws InterruptedException {
        Thread[] paying = new Thread[1];
        Throwable[] crash = new Throwable[1];
        // While this lock is held, the paying thread is located by a PayTask frame in its stack,
        // and the activity is destroyed before the lock is released.
        synchronized (PayTask.class) { // Alipay is still paying when the screen goes
            tapPay();
            TestSupport.idleUntil(() -> (paying[0] = threadIn(PayTask.class)) != null);
            // Any exception the paying thread throws after the release is captured here, and the
            // test requires that there is none.
            paying[0].setUncaughtExceptionHandler((t, e) -> crash[0] = e);
            controller.pause().stop().destroy();
        }
        // Waits up to 5 s for the paying thread to finish once the lock is free.
        paying[0].join(5000);
        assertNull(crash[0]);
    }

    /**
     * Scans every live thread's stack and returns the first thread with a frame of the class, or
     * null when none has one.
     */
    private static Thread threadIn(Class<?> type) {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : e.getValue()) if (frame.getClassName().equals(type.getName())) return e.getKey();
        return null;
    }

    @Test
    public void wechatWithoutTheAppShowsTheDialogAndTapsAreGuarded() {
        pay.findViewById(ViewIdRes.rb_wechat).performClick();
        tapPay();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("微信客户端未安装"));
        // A second tap within a second hits the repeat guard and shows its toast instead of
        // opening another dialog.
        tapPay();
        assertEquals("点击频繁，请稍后再试！", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(com.lanrezo.baselibrary.R.id.dialog_neutral).performClick();
        tapPay();
        // After the neutral button, a tap opens a new dialog, and no order ever reached the
        // server.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(StubServers.orders().isEmpty());
    }

    /** WeChat answers through WXPayEntryActivity while PayActivity is paused. */
    private void wechatAnswers(int errCode, int state, String toast) {
        // Paused first, as if the WeChat app covered it; PayActivity acts on resultState when it
        // resumes.
        controller.pause();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The response travels as intent extras, which is how the entry activity receives it.
        resp.toBundle(extras);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(extras)).setup().get();
        // errCode -2 gives state 1 and the cancel toast; errCode 0 gives state 0 and the success
        // toast.
        assertEquals(state, PayActivity.resultState);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        controller.resume();
    }

    @Test
    public void wechatPayResponseSetsTheStateThatPayActivityActsOnWhenResumed() {
        pay.findViewById(ViewIdRes.rb_wechat).performClick();
        tapPay();
        Dialog first = ShadowDialog.getLatestDialog();
        wechatAnswers(-2, 1, "支付已取消！");
        tapPay();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        // After a cancel the screen stays open and can pay again; after success, resuming closes
        // it with RESULT_OK.
        assertFalse(pay.isFinishing());
        wechatAnswers(0, 0, "支付成功！");
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void noPayWayOrARefusedOrderShowsItsToastAndPayingWorksAgain() {
        String token = SpUtils.getString(MyApplication.getContext(), "token");
        StubServers.reset(); // the server forgets the session: the order is refused and the app logs in again
        tapPay();
        toast("支付失败");
        // Waits for the relogin to store a different token; the second tap is refused as well, and
        // the server holds one order after both taps.
        TestSupport.idleUntil(() -> !token.equals(SpUtils.getString(MyApplication.getContext(), "token")));
        tapPay();
        toast("支付失败");
        assertEquals(1, StubServers.orders().size());

        StubServers.stop();
        // A screen built while the servers are down shows the network toast, and with no pay way
        // loaded a tap asks the user to choose one.
        PayActivity fresh = Robolectric.buildActivity(PayActivity.class).setup().get();
        toast("网络开小差了");
        fresh.findViewById(ViewIdRes.bt_pay).performClick();
        toast("请选择支付方式");
    }
}
