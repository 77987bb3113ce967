/*
 * Drives SecondLoginClient.loginWithPhone against StubServers and turns its callback into a
 * string: "ok" on success, or the code and message joined by a space on failure. It checks that
 * success stores sessionId, token and userType in preferences, and that unknown and disabled
 * phones report 301 and 300 with their texts.
 */
package com.lanrezo.baselibrary.settings;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SecondLoginClientTest {

    @Test
    public void loginStoresTheSessionOrReportsCodeAndTip() {
        TestSupport.servers();
        assertEquals("ok", login(TestSupport.ADMIN));
        // Only presence is checked, because the values come from the server.
        assertFalse(SpUtils.getString(MyApplication.getContext(), "sessionId").isEmpty());
        assertFalse(SpUtils.getString(MyApplication.getContext(), "token").isEmpty());
        assertEquals("1", SpUtils.getString(MyApplication.getContext(), "userType"));

        // A phone absent from the server's data gets code 301.
        assertEquals("301 账号不存在，请重新登录", login("13900000000"));
        assertEquals("300 用户被禁用", login(TestSupport.DISABLED));
    }

    /**
     * A login that calls neither callback makes idleUntil fail after 10 s.
     */
    private static String login(String phone) {
        AtomicReference<String> got = new AtomicReference<>();
        new SecondLoginClient(new SecondLoginClient.LoginCallback() {
            public void onLoginSucceeded() { got.set("ok"); }
            public void onLoginFailed(int code, String message) { got.set(code + " " + message); }
        }).loginWithPhone(phone);
        TestSupport.idleUntil(() -> got.get() != null);
        return got.get();
    }
}
