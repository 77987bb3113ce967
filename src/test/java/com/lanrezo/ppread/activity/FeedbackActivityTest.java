/*
 * Checks the feedback screen, whose list shows question-and-answer rows followed by a single input
 * row, with the reader logged in before each test. An empty submit is refused with a toast. Typed
 * text survives a rebind of the rows, and a real submit shows a loading dialog until the success
 * toast appears. With the servers stopped, the error view appears instead.
 */
package com.lanrezo.ppread.activity;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrezo.TestSupport;
import com.lanrezo.ppread.R;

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
public class FeedbackActivityTest {
    @Before
    public void setUp() {
        TestSupport.servers();
        TestSupport.login(TestSupport.READER);
    }

    @Test
    public void questionsAnswersThenTheInputRowWhichSubmits() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_feedback);
        // getCount waits for the adapter data and getChildCount for the laid-out rows; both are 4
        // here, three answers and then the input row.
        TestSupport.idleUntil(() -> list.getCount() == 4);
        TestSupport.idleUntil(() -> list.getChildCount() == 4);
        assertEquals("如何翻页？\n单击屏幕向后翻页，双击屏幕向前翻页。\n", TestSupport.texts(list.getChildAt(0)));
        View input = list.getChildAt(3);
        assertTrue(TestSupport.texts(input).startsWith("没找到我遇到的问题\n"));

        input.findViewById(R.id.bt_submit_feedback).performClick();
        // Submitting before anything is typed only gives the prompt toast.
        assertEquals("请输入你的问题", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_question)).setText("字太小了");
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged(); // the rows are bound again, as on a scroll
        shadowOf(Looper.getMainLooper()).idle();
        // The input row is fetched again after the rebind because the adapter may hand back a
        // different view, and the typed text must still be in it.
        input = list.getChildAt(3);
        assertEquals("字太小了", ((EditText) input.findViewById(R.id.et_question)).getText().toString());
        input.findViewById(R.id.bt_submit_feedback).performClick();
        // The loading dialog is shown at once on submit and must be dismissed once the success
        // toast has arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestSupport.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void networkErrorShowsTheErrorView() {
        // Stopping the servers makes the first load fail; finally restarts them for the other
        // tests.
        StubServers.stop();
        try {
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            View error = activity.findViewById(R.id.feedback_error_view);
            TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            StubServers.start();
        }
    }
}
