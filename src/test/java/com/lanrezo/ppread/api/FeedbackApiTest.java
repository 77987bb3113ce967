/*
 * Stores a made-up session id and a stale token in SpUtils, then fetches the feedback list. It
 * waits for either callback to fill the AtomicReference. The server's refusal must arrive through
 * onError with the message -1001, and the app must broadcast the LOGIN2 action. A stale session
 * therefore both fails the call and asks for a second login.
 */
package com.lanrezo.ppread.api;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.ppread.entity.FeedbackEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackApiTest {

    @Test
    public void staleSessionAnswersMinus1001AndAsksForASecondLogin() {
        TestSupport.servers();
        SpUtils.put(MyApplication.getContext(), "sessionId", "0123456789ABCDEF0123456789ABCDEF");
        SpUtils.put(MyApplication.getContext(), "token", "stale");
        AtomicReference<String> error = new AtomicReference<>();
        new FeedbackApi(new FeedbackApi.FeedbackCallback() {
            public void onSuccess(int tag, List<FeedbackEntity> list) { error.set("success"); }
            public void onError(int tag, String message) { error.set(message); }
        }).fetchFeedbackList();
        // The reference also acts as the completion flag. onSuccess writes a value too, so a wrong
        // outcome still ends the wait and fails the assertion.
        TestSupport.idleUntil(() -> error.get() != null);
        assertEquals("-1001", error.get());
        assertTrue(shadowOf(MyApplication.getInstance()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.lanrezo.ppread.action.broadcast.LOGIN2".equals(i.getAction())));
    }
}
