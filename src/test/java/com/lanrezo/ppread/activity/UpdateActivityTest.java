package com.lanrezo.ppread.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrezo.TestSupport;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.adapter.ImageGridAdapter;
import com.lanrezo.ppread.entity.NewsEntity;
import com.lanrezo.ppread.view.draggridview.DragGridView;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateActivityTest {
    private UpdateActivity activity;

    @Before
    public void setUp() {
        TestSupport.servers();
        TestSupport.login(TestSupport.ADMIN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
    }

    /** A 2000 x 1500 picture in the public Pictures folder, as the picker would list it. */
    private static ImageItem picture(String name) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        return item;
    }

    private View cell(DragGridView grid, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(i);
    }

    /** Taps the add cell, chooses the album, and has the picker return the items. */
    private void pick(DragGridView grid, ImageItem... items) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_image).performClick();
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(source).clickOnItem(1);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImageItem> chosen = new ArrayList<>();
        Collections.addAll(chosen, items);
        shadowOf(activity).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", chosen));
    }

    private static List<ImageItem> items(DragGridView grid) {
        return ((ImageGridAdapter) grid.getAdapter()).getItems();
    }

    private void touch(DragGridView grid, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void editorsSwitchAndTheTipCopiesTheImageMark() {
        activity.findViewById(R.id.rb_edit_image).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.sv_update_news).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_update_image).getVisibility());
        activity.findViewById(R.id.rb_edit_news).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_update_news).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sv_update_image).getVisibility());

        activity.findViewById(R.id.tx_passage_tip).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("<img>", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesAreShrunkReorderedRemovedAndDeletedOnBack() throws IOException {
        DragGridView grid = activity.findViewById(R.id.gridview_news);
        ImageItem a = picture("a"), b = picture("b"), c = picture("c");
        pick(grid, a, b, c);
        assertEquals(3, items(grid).size());
        List<File> saved = new ArrayList<>();
        for (ImageItem item : items(grid)) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.path, bounds);
            assertEquals(1000, bounds.outWidth);
            assertTrue(item.path.startsWith(new File(Environment.getExternalStorageDirectory(), "ppread").getPath()));
            saved.add(new File(item.path));
        }

        cell(grid, 1).findViewById(R.id.iv_image).performClick(); // the preview keeps the first and the last
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewDelActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("selected_image_position", -1));
        ArrayList<ImageItem> kept = new ArrayList<>(List.of(items(grid).get(0), items(grid).get(2)));
        shadowOf(activity).receiveResult(preview, 1005, new Intent().putExtra("extra_image_items", kept));
        assertEquals(List.of(saved.get(0).getPath(), saved.get(2).getPath()), List.of(items(grid).get(0).path, items(grid).get(1).path));

        // long-press the first picture, drag it onto the second, then onto the delete bar at the bottom
        View first = cell(grid, 0), second = cell(grid, 1);
        touch(grid, MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        TextView tip = activity.findViewById(R.id.tx_delete_tip);
        assertEquals("拖动到此处删除", tip.getText().toString());
        touch(grid, MotionEvent.ACTION_MOVE, second.getLeft() + 10, second.getTop() + 10);
        assertEquals(saved.get(2).getPath(), items(grid).get(0).path);
        int[] root = new int[2];
        grid.getRootView().getLocationOnScreen(root);
        touch(grid, MotionEvent.ACTION_MOVE, 10, root[1] + grid.getRootView().getHeight() - 10);
        assertEquals("松手即可删除", tip.getText().toString());
        touch(grid, MotionEvent.ACTION_UP, 10, root[1] + grid.getRootView().getHeight() - 10);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(1, items(grid).size());
        assertEquals(saved.get(2).getPath(), items(grid).get(0).path);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(saved.get(2).exists());
    }

    private void submit(int button) {
        try { Thread.sleep(1001); } catch (InterruptedException e) { throw new AssertionError(e); } // repeat-tap guard
        activity.findViewById(button).performClick();
    }

    private void write(String title, String content) {
        ((EditText) activity.findViewById(R.id.et_news_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_news_content)).setText(content);
    }

    private static JsonObject newest() {
        return StubServers.article(Collections.max(StubServers.articleIds()));
    }

    @Test
    public void submitChecksThenUploadsTheArticleToTheHomeList() throws IOException {
        String[][] refused = {
                {"", " ", "内容不能为空"}, {"", "<img>", "内容必须包含文字"}, {"标题\uD83D\uDE00", "正文", "标题不能包含表情"},
                {"", "正文\uD83D\uDE00", "内容不能包含表情"}, {"", "正文<img>", "图片个数与<img>个数必须相等"}};
        for (String[] c : refused) {
            write(c[0], c[1]);
            submit(R.id.bt_submit_news);
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        int before = StubServers.articleIds().size();
        pick(activity.findViewById(R.id.gridview_news), picture("a"));
        write("", "城市的清晨很安静，街上行人不多。<img>公园里有人晨练。");
        submit(R.id.bt_submit_news);
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(before + 1, StubServers.articleIds().size());
        JsonObject article = newest();
        assertEquals("城市的清晨很安静，街", article.get("title").getAsString());
        assertEquals(1, article.getAsJsonArray("images").size());
        assertEquals(0, article.get("pay").getAsInt());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> main.findViewById(R.id.lv_news_name) != null
                && ((ListView) main.findViewById(R.id.lv_news_name)).getCount() > 0);
        NewsEntity first = (NewsEntity) ((ListView) main.findViewById(R.id.lv_news_name)).getItemAtPosition(0);
        assertEquals("城市的清晨很安静，街", first.getTitle());

        activity = Robolectric.buildActivity(UpdateActivity.class).setup().get(); // the relate switch marks it paid
        write("会员文章", "只有文字。");
        View relate = activity.findViewById(R.id.relate_switch);
        long t = SystemClock.uptimeMillis();
        relate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        relate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        submit(R.id.bt_submit_news);
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals("会员文章", newest().get("title").getAsString());
        assertEquals(1, newest().get("pay").getAsInt());
    }

    @Test
    public void pictureSetNeedsAPictureAndGoesToTheGallery() throws IOException {
        activity.findViewById(R.id.rb_edit_image).performClick();
        submit(R.id.bt_submit_images);
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        pick(activity.findViewById(R.id.gridview_images), picture("a"), picture("b"));
        int before = StubServers.galleryIds().size();
        submit(R.id.bt_submit_images);
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(before + 2, StubServers.galleryIds().size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
