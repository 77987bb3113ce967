/*
 * Covers the login screen and the LoginApi presenter it holds. The tests cover refusing a typed
 * phone, refusing a disabled user, sending and verifying an SMS code, and a successful login that
 * saves the phone, userType, alias, sessionId and token and starts MainActivity. They also check
 * that a stored phone logs in again without showing the form, that an unknown stored phone is
 * cleared and the form is shown with a tip dialog, and that a quick second tap on the protocol
 * link opens no second dialog. The presenter and phoneNumber fields are reached by reflection, so
 * these tests depend on those field names.
 */
package com.lanrezo.ppread.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.api.LoginApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServers;

import static com.lanrezo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Application context used to write preferences before a screen is built.
     */
    private final Context app = MyApplication.getContext();

    @Before
    public void setUp() {
        servers();
    }

    /**
     * Reads one saved preference as a string; the assertions expect an empty string for a key that
     * was never stored or was cleared.
     */
    private static String sp(String key) {
        return SpUtils.getString(MyApplication.getContext(), key);
    }

    @Test
    public void formRefusesATypedPhone() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_tel)).setText(READER);
        activity.findViewById(R.id.btn_get_code).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assertion prove that the login button raised its own
        // toast.
        ShadowToast.reset();
        Button login = activity.findViewById(R.id.btn_login);
        login.performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isEnabled());
        // No SMS code was ever issued for the number, so the refusal happened before any request.
        assertNull(StubServers.smsCode(READER));
    }

    @Test
    public void disabledUserIsRefusedAndSmsCodeLoginOpensMain() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The presenter is called directly, because the form itself refuses typed input.
        LoginApi presenter = ReflectionHelpers.getField(activity, "presenter");
        presenter.login(DISABLED);
        idleUntil(() -> "用户被禁用".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the token preference empty.
        assertEquals("", sp("token"));

        presenter.sendSmsCode(READER);
        idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));

        Button login = activity.findViewById(R.id.btn_login);
        // The button is disabled first, so the wait can see that a failed verification enables it
        // again.
        login.setEnabled(false);
        presenter.verifySmsCode(READER, "x");
        idleUntil(login::isEnabled);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The activity's phoneNumber field is filled before the correct code, taken from the stub
        // server, is verified.
        ReflectionHelpers.setField(activity, "phoneNumber", READER);
        presenter.verifySmsCode(READER, StubServers.smsCode(READER));
        idleUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(READER, sp("phone"));
        assertEquals("0", sp("userType"));
        for (String key : new String[]{"alias", "sessionId", "token"}) assertFalse(key, sp(key).isEmpty());

        String alias = sp("alias"), token = sp("token"); // the same phone logs in again with the same alias
        presenter.login(READER);
        idleUntil(() -> !token.equals(sp("token")));
        assertEquals(alias, sp("alias"));
    }

    @Test
    public void returningUserLogsInAgainWithoutForm() {
        login(READER);
        String oldToken = sp("token");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A null login button shows the form layout was never set; the stored phone drives a
        // background login that finishes the activity.
        assertNull(activity.findViewById(R.id.btn_login));
        idleUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 0 means no enter animation resource is pending for the switch to MainActivity.
        assertEquals(0, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertNotEquals(oldToken, sp("token"));
    }

    @Test
    public void unknownReturningUserGetsTheFormWithTheTip() {
        // A stored phone that the stub server does not know.
        SpUtils.put(app, "phone", "13900000009");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.btn_login) != null);
        assertFalse(activity.isFinishing());
        // The unknown phone is cleared from preferences, and the form stays open with a dialog
        // giving the reason.
        assertEquals("", sp("phone"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("账号不存在，请重新登录"));
    }

    @Test
    public void protocolLinkShowsTheDialogOncePerSecond() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_protocol).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(first);
        assertTrue(first.isShowing());
        activity.findViewById(R.id.tv_protocol).performClick();
        // The latest dialog is still the first one, so the second click created no new dialog.
        assertSame(first, ShadowDialog.getLatestDialog());
    }
}
