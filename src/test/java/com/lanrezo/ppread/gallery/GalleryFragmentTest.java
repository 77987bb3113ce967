/*
 * Tests the gallery tab of MainActivity against the stub servers, which hold 20 images served 18
 * to a page. openGallery taps the second bottom-bar item and waits for the view of fragment TAB2.
 * All lookups go through that view because the tab's ids repeat in the other tabs. cell maps an
 * adapter position to the visible child after idling the looper. The tests cover the error view
 * and retry, paging and refresh by pulling, opening the viewer at the tapped image, and an admin's
 * checking, select-all and delete flows.
 */
package com.lanrezo.ppread.gallery;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.activity.MainActivity;
import com.lanrezo.ppread.activity.SeePicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    private MainActivity main;
    private View tab;
    private GridView grid;

    @Before
    public void setUp() {
        TestSupport.servers();
    }

    /** Opens the gallery tab, whose views share ids with the other tabs. */
    private void openGallery() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> main.findViewById(R.id.bottombar_content2).isShown());
        main.findViewById(R.id.bottombar_content2).performClick();
        TestSupport.idleUntil(() -> main.getFragmentManager().findFragmentByTag("TAB2") != null
                && main.getFragmentManager().findFragmentByTag("TAB2").getView() != null);
        tab = main.getFragmentManager().findFragmentByTag("TAB2").getView();
        grid = tab.findViewById(R.id.gallery);
    }

    private View cell(int i) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // GridView children are indexed from the first visible position, so position i is child i
        // minus that offset.
        return grid.getChildAt(i - grid.getFirstVisiblePosition());
    }

    private CheckBox check(int i) {
        return cell(i).findViewById(R.id.image_checkbox);
    }

    @Test
    public void gridPagesRefreshesAndRetriesAfterAnError() {
        TestSupport.login(TestSupport.READER);
        // Stopping the servers before the tab opens makes its first load fail. The finally block
        // restarts them so the retry and later tests find them running.
        StubServers.stop();
        try {
            openGallery();
        } finally {
            StubServers.start();
        }
        View error = tab.findViewById(R.id.gallery_error_view);
        TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        // The retry button opens the system settings. Returning from settings, even cancelled,
        // must trigger the reload that fills the grid.
        error.findViewById(R.id.bt_try_again).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        TestSupport.idleUntil(() -> grid.getCount() == 18); // 20 images, 18 a page
        assertEquals(View.GONE, tab.findViewById(R.id.tx_right).getVisibility()); // a reader cannot edit

        PullToRefreshLayout layout = tab.findViewById(R.id.gallery_refresh_view);
        // Pulling with false brings the count from 18 to 20 with the second page. Pulling with
        // true then drops it back to the first 18.
        TestSupport.pull(layout, false);
        TestSupport.idleUntil(() -> grid.getCount() == 20);
        TestSupport.pull(layout, true);
        TestSupport.idleUntil(() -> grid.getCount() == 18);
    }

    @Test
    public void tappingAnImageOpensTheViewerThere() {
        TestSupport.login(TestSupport.READER);
        openGallery();
        TestSupport.idleUntil(() -> grid.getCount() == 18);
        cell(2).findViewById(R.id.pv_gallery_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SeePicActivity.class.getName(), intent.getComponent().getClassName());
        // The fade_in enter animation is left pending on MainActivity when the viewer is started.
        assertEquals(R.anim.fade_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());

        SeePicActivity viewer = Robolectric.buildActivity(SeePicActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pic_pager);
        // The viewer opens at position 2, the tapped cell, and pages over all 18 loaded images.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(18, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tapping a page closes the viewer with the fade_out exit animation, and so does the back
        // key checked below.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(R.anim.fade_out, shadowOf(viewer).getPendingTransitionExitAnimationResourceId());

        SeePicActivity again = Robolectric.buildActivity(SeePicActivity.class, intent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(R.anim.fade_out, shadowOf(again).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void adminChecksSelectsAllAndDeletes() {
        TestSupport.login(TestSupport.ADMIN);
        openGallery();
        TestSupport.idleUntil(() -> grid.getCount() == 18); // newest first: ids 20..3
        TextView edit = tab.findViewById(R.id.tx_right);
        assertEquals(View.VISIBLE, edit.getVisibility());

        edit.performClick(); // checking one, then leaving edit mode, clears it
        check(0).setChecked(true);
        edit.performClick();
        edit.performClick();
        assertFalse(check(0).isChecked());
        tab.findViewById(R.id.bt_delete).performClick();
        // With nothing checked, delete is refused with a toast and no confirmation.
        assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());

        check(0).setChecked(true);
        check(1).setChecked(true);
        tab.findViewById(R.id.bt_delete).performClick();
        // The confirmation names the number of checked images. The two checked are the newest, ids
        // 20 and 19.
        TestSupport.confirm("确定要删除2张图片吗？");
        TestSupport.idleUntil(() -> StubServers.galleryIds().size() == 18);
        assertEquals(18, (int) java.util.Collections.max(StubServers.galleryIds())); // 20 and 19 are gone
        // After the delete, the grid reloads a full page of 18 from the 18 remaining, and edit
        // mode ends, which hides the delete button.
        TestSupport.idleUntil(() -> grid.getCount() == 18 && tab.findViewById(R.id.bt_delete).getVisibility() == View.GONE);

        edit.performClick();
        // Select all checks every loaded image and changes its own label. The delete then covers
        // all 18 left on the server, which empties the gallery.
        tab.findViewById(R.id.bt_select).performClick();
        assertEquals("取消", ((TextView) tab.findViewById(R.id.bt_select)).getText().toString());
        tab.findViewById(R.id.bt_delete).performClick();
        TestSupport.confirm("确定要删除18张图片吗？");
        View noData = tab.findViewById(R.id.gallery_nodata_view);
        TestSupport.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(List.of(), StubServers.galleryIds());
        assertTrue(TestSupport.texts(noData).contains("暂无图片数据"));
    }
}
