/*
 * Exercises the article editor and the picture-set editor as an admin against the stub servers. It
 * covers switching editors, copying the image mark, and picking pictures through the album dialog.
 * It then shrinks, previews, drag-reorders and drag-deletes them, and submits with validation. The
 * helpers build each flow: picture writes a real PNG, pick taps the grid's last cell and returns
 * items as the picker's result, paths reads the adapter's order, and touch sends raw motion
 * events. setUp logs in and grants the storage permission before building the activity, because
 * the shrunk copies are saved under external storage. Outcomes are read back from StubServers'
 * stored articles and gallery ids.
 */
package com.lanrezo.ppread.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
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
public class UpdateActivityTest {
    private UpdateActivity activity;

    @Before
    public void setUp() {
        TestSupport.servers();
        TestSupport.login(TestSupport.ADMIN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
    }

    /** A 2000 x 1500 picture in the public Pictures folder. */
    private static ImageItem picture(String name) throws IOException {
        // Writes a blank 2000 x 1500 PNG at full quality so the editor has a real file to decode.
        // The width of 2000 is what the later check against 1000 shows was halved. mkdirs covers a
        // Pictures folder that does not exist yet.
        ImageItem item = new ImageItem();
        item.path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + name + ".png";
        new File(item.path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(item.path)) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return item;
    }

    private static View cell(DragGridView grid, int i) {
        // Idles the main looper first so the adapter's latest change has been laid out. A negative
        // index picks the last child, which pick uses as the add cell.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(i < 0 ? grid.getChildCount() - 1 : i);
    }

    /** Taps the add cell, chooses the album, and the picker returns the items. */
    private void pick(DragGridView grid, ImageItem... items) {
        cell(grid, -1).findViewById(R.id.iv_image).performClick();
        // Item 1 of the dialog is the album choice, which must start ImageGridActivity rather than
        // any other screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        // Copied into an ArrayList, the list type the result intent carries under
        // extra_result_items back into the activity.
        ArrayList<ImageItem> chosen = new ArrayList<>(List.of(items));
        shadowOf(activity).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", chosen));
    }

    private static List<String> paths(DragGridView grid) {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : ((ImageGridAdapter) grid.getAdapter()).getItems()) paths.add(item.path);
        return paths;
    }

    private static void touch(View view, int action, float x, float y) {
        // Dispatches straight to the given view, so x and y are in that view's own coordinates,
        // with down time and event time both now.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void editorsSwitchAndTheTipCopiesTheImageMark() {
        activity.findViewById(R.id.rb_edit_image).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.sv_update_news).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_update_image).getVisibility());
        activity.findViewById(R.id.rb_edit_news).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_update_news).getVisibility());

        // A long press on the tip puts the literal image mark on the clipboard. This is the same
        // mark the submit check counts against the number of pictures.
        activity.findViewById(R.id.tx_passage_tip).performLongClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("<img>", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void picturesAreShrunkReorderedRemovedAndDeletedOnBack() throws IOException {
        DragGridView grid = activity.findViewById(R.id.gridview_news);
        pick(grid, picture("a"), picture("b"), picture("c"));
        List<String> saved = paths(grid);
        assertEquals(3, saved.size());
        // Each saved copy is half the 2000-pixel source width. It lives under the app's own ppread
        // folder, not in the Pictures folder the picker returned.
        for (String path : saved) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            assertEquals(1000, bounds.outWidth);
            assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/ppread/"));
        }

        cell(grid, 1).findViewById(R.id.iv_image).performClick(); // the preview keeps the first and the last
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewDelActivity.class.getName(), preview.getComponent().getClassName());
        // The preview must open at the tapped position, 1 here, with the grid's items.
        assertEquals(1, preview.getIntExtra("selected_image_position", -1));
        List<ImageItem> items = ((ImageGridAdapter) grid.getAdapter()).getItems();
        // Keeping items 0 and 2 stands for removing the middle picture in the preview. The grid
        // must drop saved.get(1) and keep the other two in order.
        ArrayList<ImageItem> kept = new ArrayList<>(List.of(items.get(0), items.get(2)));
        shadowOf(activity).receiveResult(preview, 1005, new Intent().putExtra("extra_image_items", kept));
        assertEquals(List.of(saved.get(0), saved.get(2)), paths(grid));

        // long-press the first, drag it onto the second, then onto the delete bar at the bottom
        View first = cell(grid, 0), second = cell(grid, 1);
        // The down event lands 10 pixels inside the first cell. Waiting past the long-press
        // timeout plus 100 ms is what switches the grid into drag mode and shows the delete tip.
        touch(grid, MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        TextView tip = activity.findViewById(R.id.tx_delete_tip);
        assertEquals("拖动到此处删除", tip.getText().toString());
        touch(grid, MotionEvent.ACTION_MOVE, second.getLeft() + 10, second.getTop() + 10);
        // Moving over the second cell swaps the two, so with a and c left the order becomes c, a.
        assertEquals(List.of(saved.get(2), saved.get(0)), paths(grid));
        // The delete bar sits at the bottom of the window, so the target is 10 pixels above the
        // root view's bottom edge in screen coordinates.
        int[] root = new int[2];
        grid.getRootView().getLocationOnScreen(root);
        int bottom = root[1] + grid.getRootView().getHeight() - 10;
        touch(grid, MotionEvent.ACTION_MOVE, 10, bottom);
        assertEquals("松手即可删除", tip.getText().toString());
        // Releasing over the bar removes the dragged picture, a, leaving only c, and hides the tip
        // again.
        touch(grid, MotionEvent.ACTION_UP, 10, bottom);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(List.of(saved.get(2)), paths(grid));

        // Backing out deletes the shrunk copies on disk, including the one still shown in the
        // grid.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(new File(saved.get(2)).exists());
    }

    private void submit(int button, String title, String content) {
        ((EditText) activity.findViewById(R.id.et_news_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_news_content)).setText(content);
        // Runs before every click because the refusal loop taps the same submit button several
        // times in quick succession.
        TestSupport.pastRepeatGuard();
        activity.findViewById(button).performClick();
    }

    private static JsonObject newest() {
        // The article with the highest id on the stub server is taken as the one just uploaded.
        return StubServers.article(Collections.max(StubServers.articleIds()));
    }

    @Test
    public void submitChecksThenUploadsTheArticleToTheHomeList() throws IOException {
        // Each row holds a title, content and the expected toast. The cases are blank content, an
        // image mark with no text, a surrogate-pair character in the title or the content, and an
        // image mark with no picture picked.
        String[][] refused = {{"", " ", "内容不能为空"}, {"", "<img>", "内容必须包含文字"}, {"标题\uD83D\uDE00", "正文", "标题不能包含表情"},
                {"", "正文\uD83D\uDE00", "内容不能包含表情"}, {"", "正文<img>", "图片个数与<img>个数必须相等"}};
        for (String[] c : refused) {
            submit(R.id.bt_submit_news, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        pick(activity.findViewById(R.id.gridview_news), picture("a"));
        // One picture is picked and the content holds one mark, so the counts match. With no
        // title, the uploaded title is the content's first ten characters, as the assertion on the
        // newest article shows.
        submit(R.id.bt_submit_news, "", "城市的清晨很安静，街上行人不多。<img>公园里有人晨练。");
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("城市的清晨很安静，街", newest().get("title").getAsString());
        assertEquals(1, newest().getAsJsonArray("images").size());
        // pay stays 0 because the relate switch was never touched in this activity.
        assertEquals(0, newest().get("pay").getAsInt());
        // A freshly built MainActivity must show the upload at the top of the home list once its
        // load completes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> main.findViewById(R.id.lv_news_name) != null
                && ((ListView) main.findViewById(R.id.lv_news_name)).getCount() > 0);
        NewsEntity top = (NewsEntity) ((ListView) main.findViewById(R.id.lv_news_name)).getItemAtPosition(0);
        assertEquals("城市的清晨很安静，街", top.getTitle());

        activity = Robolectric.buildActivity(UpdateActivity.class).setup().get(); // related: uploaded as paid
        View relate = activity.findViewById(R.id.relate_switch);
        // A tap turns the relate switch on. The 400 ms idle lets it settle before the next
        // gesture.
        touch(relate, MotionEvent.ACTION_DOWN, 5, 5);
        touch(relate, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        for (int drag = 0, d = relate.getWidth() / 10; drag < 2; drag++) { // short drags back leave it on
            // d is a tenth of the switch width, so each drag starting at x = 40 moves left by only
            // that much.
            touch(relate, MotionEvent.ACTION_DOWN, 40, 5);
            touch(relate, MotionEvent.ACTION_MOVE, 40 - d, 5);
            touch(relate, MotionEvent.ACTION_UP, 40 - d, 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        submit(R.id.bt_submit_news, "会员文章", "只有文字。");
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals("会员文章", newest().get("title").getAsString());
        // pay 1 confirms the switch was still on when the second article was submitted.
        assertEquals(1, newest().get("pay").getAsInt());
    }

    @Test
    public void pictureSetNeedsAPictureAndGoesToTheGallery() throws IOException {
        activity.findViewById(R.id.rb_edit_image).performClick();
        submit(R.id.bt_submit_images, "", "");
        // With the picture-set editor shown and no picture picked, submit is refused with a toast.
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        DragGridView grid = activity.findViewById(R.id.gridview_images);
        pick(grid, picture("a"), picture("b"));
        List<String> order = paths(grid);
        submit(R.id.bt_submit_images, "", "");
        // Finishing is waited for as the sign the uploads are done, after which the server must
        // hold two more gallery ids.
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(order, paths(grid)); // sent last first, the grid left as it was
        assertEquals(22, StubServers.galleryIds().size()); // 20 before
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
