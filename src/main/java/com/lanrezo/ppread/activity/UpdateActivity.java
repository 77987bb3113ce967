/*
 * Lets the user write and upload either an article (title, text with "<img>" placeholders and
 * matching pictures) or an image set, switching between the two editors with the bottom radio bar.
 * Pictures come from ImagePicker screens: each pick is compressed into a new file, the file is
 * appended to the list for the current editMode, and a preview screen can replace that list. Both
 * lists feed DragGridView grids through ImageGridAdapter, whose callbacks reorder and remove
 * entries in place. On submit the lists become File lists for ArticleUploadApi, whose callback
 * hides the loading view and, on success, deletes the picked files and closes the screen.
 */
package com.lanrezo.ppread.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.utils.BitmapCompressUtils;
import com.lanrezo.baselibrary.utils.PermissionUtils;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.StringUtils;
import com.lanrezo.baselibrary.utils.TextUtils2;
import com.lanrezo.baselibrary.utils.TimeUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.baselibrary.view.SlideSwitch;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.adapter.ImageGridAdapter;
import com.lanrezo.ppread.api.ArticleUploadApi;
import com.lanrezo.ppread.util.ClipboardUtils;
import com.lanrezo.ppread.view.draggridview.DragGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 上传文章/图集
 */
public class UpdateActivity extends BaseActivity implements View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, ArticleUploadApi.ArticleUploadCallback {

    /**
     * Values of editMode; they decide which grid and list receive picker results, preview results
     * and the picker's selection limit.
     */
    private static final int EDIT_NEWS = 0;
    private static final int EDIT_IMAGE = 1;

    private TextView tvTitle;//标题
    private ImageView ivBack;//返回

    private SlideSwitch relateSwitch;//关联
    private int relateFlag = 0;//关联标志，0表示不关联，1表示关联

    private RadioGroup rgBottomBar;//编辑切换控件
    private RadioButton rbEditNews;//图文编辑按钮
    private RadioButton rbEditImage;//图集编辑按钮
    private TextView tvDeleteTip;//删除提示
    private View svNewsEditor;//图文编辑器滚动器
    private EditText etNewsTitle;//编辑标题
    private TextView tvPassageTip;//一个长按，触发<img>标签复制
    private EditText etNewsContent;//编辑内容
    private DragGridView gridNews;//配图网格
    private Button btSubmitNews;//提交图文内容
    private View svImageEditor;//图集编辑器滚动器
    private DragGridView gridImages;//图集网格
    private Button btSubmitImages;//提交图集

    private ArticleUploadApi uploader;//上传API

    /**
     * Set only in onCheckedChanged and read when a picker or preview result arrives, so results go
     * to whichever editor is showing at that moment.
     */
    private int editMode = EDIT_NEWS;//编辑状态，EDIT_NEWS或EDIT_IMAGE
    private int newsImagePosition;//编辑图文状态下点击的item
    private int imagePosition;//编辑图集状态下点击的item
    /**
     * Lists kept in grid order; for the article, this order is also the order of files sent with
     * the text, so the n-th picture pairs with the n-th "<img>" tag. After a pick, each item's
     * path points at the compressed copy, not the source image.
     */
    private List<ImageItem> newsImages;//编辑图文状态下网格数据
    private List<ImageItem> imageItems;//编辑图集状态下网格数据
    private ImageGridAdapter newsAdapter;//图文配图网格适配器
    private ImageGridAdapter imageAdapter;//图片网格适配器

    private File tempPhotoFile;//临时图片文件(销毁时删除)

    /**
     * Handles the preview screen's result: clears and refills the existing list for the current
     * mode instead of swapping in a new list, then hands that same list to the adapter.
     */
    private void replaceImages(List<ImageItem> items) {
        switch (editMode) {
            case EDIT_NEWS:
                newsImages.clear();
                newsImages.addAll(items);
                newsAdapter.setItems(newsImages);
                break;

            case EDIT_IMAGE:
                imageItems.clear();
                imageItems.addAll(items);
                imageAdapter.setItems(imageItems);
                break;
        }
    }

    /**
     * Measures how far the text can scroll: the laid-out text height minus the visible content
     * height. For example, a 600px layout in a 300px view with 20px top and bottom padding gives
     * 600 - 260 = 340.
     */
    private boolean canScrollText(EditText tv) {
        int offset = tv.getScrollY();
        int range = tv.getLayout().getHeight() - (tv.getHeight()
                - tv.getCompoundPaddingTop() - tv.getCompoundPaddingBottom());
        // Text that exactly fills the view cannot scroll. When the text is shorter, range is
        // negative and an unscrolled view (offset 0) also returns false, because 0 < range - 1
        // fails.
        if (range == 0) return false;
        return offset > 0 || offset < range - 1;
    }

    /**
     * Adds newly picked and compressed images to the end of the current mode's list; existing
     * entries keep their order.
     */
    private void appendImages(List<ImageItem> items) {
        switch (editMode) {
            case EDIT_NEWS:
                newsImages.addAll(items);
                newsAdapter.setItems(newsImages);
                break;

            case EDIT_IMAGE:
                imageItems.addAll(items);
                imageAdapter.setItems(imageItems);
                break;
        }
    }

    /**
     * 选择图片来源（拍照或相册）
     */
    public void chooseImageSource() {
        // Without storage permission neither the picker nor the compressed copies can work, so the
        // dialog sends the user to settings instead.
        if (!PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // 提示开启存储权限
            showSettingDialog("提示", "想要获取图片，请先开启存储权限", false);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("图片来源");
            builder.setNegativeButton("取消", null);
            // 相册+相机
            builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    dialog.dismiss();
                    // Item 0 (take photo) also needs camera permission; item 1 (album) opens the
                    // grid picker. Both return through request 101 in onActivityResult.
                    switch (which) {
                        case 0:
                            if (!PermissionUtils.hasPermission(UpdateActivity.this, "android.permission.CAMERA")) {
                                // 提示开启相机权限
                                showSettingDialog("提示", "请开启相机权限", false);
                                return;
                            }
                            intent = new Intent(UpdateActivity.this, ImageGridActivity.class);
                            intent.putExtra("TAKE", true);
                            break;

                        case 1:
                            // The article grid allows up to 9 images per pick. The image-set grid
                            // allows only its remaining room, e.g. max count 9 with 3 images
                            // already gives 6.
                            if (editMode == EDIT_NEWS) {
                                ImagePicker.getInstance().setSelectLimit(9);
                            } else {
                                ImagePicker.getInstance().setSelectLimit(imageAdapter.getMaxCount() - imageItems.size());
                            }
                            intent = new Intent(UpdateActivity.this, ImageGridActivity.class);
                            break;

                        default:
                            return;
                    }
                    // Any other index leaves through the default case, so no picker opens.
                    startActivityForResult(intent, 101);
                }
            });

            builder.create().show();
        }
    }

    /**
     * 初始化图文配图网格和图集网格
     */
    private void initGridAdapters() {
        // 图文
        newsImages = new ArrayList<>();
        // Article grid: position -1 is the add tile and opens the image source dialog. Any other
        // position opens the preview/delete screen with the whole list, and its result comes back
        // as request 102.
        newsAdapter = new ImageGridAdapter(this, new ImageGridAdapter.GridActionListener() {

            @Override
            public void onItemClick(int position) {
                newsImagePosition = position;
                if (newsImagePosition == -1) {
                    chooseImageSource();
                } else {
                    Intent intent = new Intent(UpdateActivity.this, ImagePreviewDelActivity.class);
                    intent.putExtra("extra_image_items", (ArrayList<ImageItem>) newsAdapter.getItems());
                    intent.putExtra("selected_image_position", position);
                    intent.putExtra("extra_from_items", true);
                    startActivityForResult(intent, 102);
                }
            }

            @Override
            public void onItemSwap(int start, int end) {
                // Moves the dragged item from start to end by swapping it along one step at a
                // time, so items in between shift by one. For [A,B,C] with start 0 and end 2:
                // swap(0,1) gives [B,A,C], swap(1,2) gives [B,C,A]; A is written to index 2.
                ImageItem moved = newsImages.get(start);
                if (start < end) for (int i = start; i < end; i++) Collections.swap(newsImages, i, i + 1);
                else if (start > end) for (int i = start; i > end; i--) Collections.swap(newsImages, i, i - 1);
                newsImages.set(end, moved);
                newsAdapter.setItems(newsImages);
            }

            @Override
            public void onItemRemove(int position) {
                newsImages.remove(position);
                newsAdapter.setItems(newsImages);
            }
        });
        // Only the article grid turns off the adapter's limit. The image-set grid keeps it, and
        // its getMaxCount also bounds the album selection in chooseImageSource.
        newsAdapter.setLimitEnabled(false);
        gridNews.setAdapter(newsAdapter);
        gridNews.setOnChangeListener(gridDragListener);

        // 图集
        imageItems = new ArrayList<>();
        // Same behaviour as the article grid, acting on imageItems and imagePosition.
        imageAdapter = new ImageGridAdapter(this, new ImageGridAdapter.GridActionListener() {

            @Override
            public void onItemClick(int position) {
                imagePosition = position;
                if (imagePosition == -1) {
                    chooseImageSource();
                } else {
                    Intent intent = new Intent(UpdateActivity.this, ImagePreviewDelActivity.class);
                    intent.putExtra("extra_image_items", (ArrayList<ImageItem>) imageAdapter.getItems());
                    intent.putExtra("selected_image_position", position);
                    intent.putExtra("extra_from_items", true);
                    startActivityForResult(intent, 102);
                }
            }

            @Override
            public void onItemSwap(int start, int end) {
                ImageItem moved = imageItems.get(start);
                if (start < end) for (int i = start; i < end; i++) Collections.swap(imageItems, i, i + 1);
                else if (start > end) for (int i = start; i > end; i--) Collections.swap(imageItems, i, i - 1);
                imageItems.set(end, moved);
                imageAdapter.setItems(imageItems);
            }

            @Override
            public void onItemRemove(int position) {
                imageItems.remove(position);
                imageAdapter.setItems(imageItems);
            }
        });
        gridImages.setAdapter(imageAdapter);
        gridImages.setOnChangeListener(gridDragListener);
    }

    /**
     * Shared by both grids. While an item is dragged, the delete tip replaces the bottom bar and
     * turns dark red while the item is over the delete area; onDragEnd puts the bar back.
     */
    private DragGridView.OnChangeListener gridDragListener = new DragGridView.OnChangeListener() {
        @Override
        public void onDragStart() {
            tvDeleteTip.setText("拖动到此处删除");
            tvDeleteTip.setBackgroundColor(getResources().getColor(R.color.red));
            tvDeleteTip.setVisibility(View.VISIBLE);
            rgBottomBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onEnterDeleteArea() {
            tvDeleteTip.setText("松手即可删除");
            tvDeleteTip.setBackgroundColor(getResources().getColor(R.color.dark_red));
        }

        @Override
        public void onLeaveDeleteArea() {
            tvDeleteTip.setText("拖动到此处删除");
            tvDeleteTip.setBackgroundColor(getResources().getColor(R.color.red));
        }

        @Override
        public void onDragEnd() {
            tvDeleteTip.setVisibility(View.GONE);
            rgBottomBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 删除临时图片文件并关闭页面
     */
    private void deleteTempFilesAndFinish() {
        // Removes the files at every path held in either list. After a pick these are the
        // compressed copies written in onActivityResult. Used by back, the back button and a
        // successful upload.
        if (newsImages != null && newsImages.size() > 0) {
            for (ImageItem item : newsImages) {
                File f = new File(item.path);
                if (f.exists()) f.delete();
            }
        }
        if (imageItems != null && imageItems.size() > 0) {
            for (ImageItem item : imageItems) {
                File f = new File(item.path);
                if (f.exists()) f.delete();
            }
        }
        finish();
    }

    public void butOnClick(View v) {
        switch (v.getId()) {
            case R.id.im_back://返回
                deleteTempFilesAndFinish();
                break;

            case R.id.bt_submit_news: {//提交图文
                // Checks run in order and stop at the first failure: title emoji, empty content,
                // content with no real text (only tags and newlines), content emoji, then tag
                // count against image count.
                if (StringUtils.isRepeatedClick(R.id.bt_submit_news)) return;
                String sTitle = etNewsTitle.getText().toString().trim();
                String sContent = etNewsContent.getText().toString().trim();
                // 从内容里面去掉"<img>"，得到真正用户输入的文字，用来判空
                String plainTitle = sTitle.replace("<img>", "").replace("\n", "").trim();
                String plainContent = sContent.replace("<img>", "").replace("\n", "").trim();

                if (StringUtils.containsInvalidChar(plainTitle)) {//包含无效emoji表情
                    ToastUtils.showToast(UpdateActivity.this, "标题不能包含表情");
                    return;
                }

                if (StringUtils.isBlank(sContent)) {//内容为空
                    ToastUtils.showToast(UpdateActivity.this, "内容不能为空");
                    return;
                }

                if (StringUtils.isBlank(plainContent)) {
                    ToastUtils.showToast(UpdateActivity.this, "内容必须包含文字");
                    return;
                }

                if (StringUtils.containsInvalidChar(sContent)) {//包含无效emoji表情
                    ToastUtils.showToast(UpdateActivity.this, "内容不能包含表情");
                    return;
                }

                // Counts "<img>" tags. Padding each tag with letters stops split from dropping
                // empty pieces at the ends: "<img>hi<img>" becomes "a<img>ahia<img>a", which
                // splits into 3 pieces, so 2 tags. Unpadded "hi<img>" would split into 1 piece and
                // count 0.
                String[] parts = sContent.replace("<img>", "a<img>a").split("<img>");
                if (parts.length - 1 != (newsImages == null ? 0 : newsImages.size())) {//这里用到一个小技巧，不要忽略<img>位于开头或结尾的极端状况
                    ToastUtils.showToast(UpdateActivity.this, "图片个数与<img>个数必须相等");
                    return;
                }

                showLoading();
                // A blank title falls back to the first 10 characters of the tag-free content, as
                // produced by TextUtils2.truncate.
                if (StringUtils.isBlank(plainTitle)) {
                    plainTitle = TextUtils2.truncate(plainContent, 10);
                }

                List<File> files = new LinkedList<>();
                if (newsImages != null && newsImages.size() != 0) {
                    for (ImageItem image : newsImages) files.add(new File(image.path));
                }
                // relateFlag is 1 or 0 from the relate switch; the result arrives in onSuccess or
                // onError.
                uploader.uploadArticle(plainTitle, sContent, files, relateFlag);
                break;
            }

            case R.id.bt_submit_images://提交图集
                // The image set needs at least one picture. Unlike the article path, it has no
                // text checks.
                if (StringUtils.isRepeatedClick(R.id.bt_submit_images)) return;
                if (imageItems == null || imageItems.size() == 0) {
                    ToastUtils.showToast(UpdateActivity.this, "请至少选择一张图片");
                    return;
                }

                showLoading();
                List<File> files = new LinkedList<>();
                for (ImageItem image : imageItems) files.add(new File(image.path));
                // The upload receives the files in reverse grid order, so the last grid item is
                // sent first.
                Collections.reverse(files);// 翻转列表
                uploader.uploadImages(files);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        deleteTempFilesAndFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 100:
            case 101://从相册或者相机选择返回
                // Handles picker and camera results. Each returned image is decoded, passed to
                // compressAndScale with 1000 by 1000 bounds, and saved as a new JPEG. The item's
                // path is then pointed at the copy.
                if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (items == null || items.size() == 0) return;
                    List<ImageItem> newChosen = new ArrayList<>();
                    for (ImageItem item : items) {
                        // Images that fail to decode are skipped and never added to the grid.
                        Bitmap originalBitmap = BitmapFactory.decodeFile(item.path);
                        if (originalBitmap != null) {
                            Bitmap compressed = BitmapCompressUtils.compressAndScale(originalBitmap, 1000.0F, 1000.0F);
                            originalBitmap.recycle();
                            // The name carries the current millisecond time. Copies saved within
                            // the same millisecond would share a name.
                            File file = new File(Environment.getExternalStorageDirectory(), "/ppread/" + System.currentTimeMillis() + "news.jpg");
                            BitmapCompressUtils.saveBitmap(compressed, file);
                            item.path = file.getAbsolutePath();
                            newChosen.add(item);
                            compressed.recycle();
                        }
                    }
                    appendImages(newChosen);
                }
                break;

            case 102://预览图集信息界面返回
                // The preview screen returns the full, possibly shortened list, which replaces the
                // current mode's list.
                if (data != null && resultCode == ImagePicker.RESULT_CODE_BACK) {
                    ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (items != null) {
                        replaceImages(items);
                    }
                }
                break;
        }
    }

    /**
     * Keeps relateFlag in step with the relate switch; the flag is sent only with article uploads.
     */
    public class SwitchListener implements SlideSwitch.SlideListener {
        @Override
        public void onOpen() {
            relateFlag = 1;
        }

        @Override
        public void onClose() {
            relateFlag = 0;
        }
    }

    @Override
    public void onSuccess(int code) {
        hideLoading();
        // Codes 0 and 1 are handled the same way. Any other code only hides the loading view and
        // leaves the screen open.
        switch (code) {
            case 0:
                ToastUtils.showToast(this, "上传成功");
                setResult(RESULT_OK);
                deleteTempFilesAndFinish();
                break;

            case 1:
                ToastUtils.showToast(this, "上传成功");
                setResult(RESULT_OK);
                deleteTempFilesAndFinish();
                break;
        }
    }

    @Override
    public void onError(int code, String error) {
        // The screen stays open with its text and images, so the user can submit again.
        hideLoading();
        ToastUtils.showToast(this, error);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the title or content box can scroll its own text, the parent is told not to
        // intercept touches, so a drag scrolls the text instead of the outer editor. On ACTION_UP
        // interception is allowed again.
        if (view.getId() == R.id.et_news_content) {
            // 内容可滚动时，禁止父布局拦截触摸事件，抬起时恢复
            if (!canScrollText(etNewsContent)) return false;

            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                view.getParent().requestDisallowInterceptTouchEvent(false);
        }

        if (view.getId() == R.id.et_news_title) {
            // 标题可滚动时，禁止父布局拦截触摸事件，抬起时恢复
            if (!canScrollText(etNewsTitle)) return false;

            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Always returns false, so the EditText still handles the event itself (cursor, selection,
        // scrolling).
        return false;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Showing one editor hides the other. The lists and grids keep their contents across
        // switches.
        switch (checkedId) {
            case R.id.rb_edit_news:
                editMode = EDIT_NEWS;
                svNewsEditor.setVisibility(View.VISIBLE);
                svImageEditor.setVisibility(View.GONE);
                break;

            case R.id.rb_edit_image:
                editMode = EDIT_IMAGE;
                svNewsEditor.setVisibility(View.GONE);
                svImageEditor.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        // The activity is both the callback for the uploader and the receiver of its results.
        uploader = new ArticleUploadApi(this);

        // 获得sd卡读写权限
        PermissionUtils.checkOrRequest(this, "android.permission.WRITE_EXTERNAL_STORAGE", 0);

        // 临时照片文件
        tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "/" + TimeUtils.getTimestamp() + "ppread.jpg");

        tvTitle = findViewById(R.id.tx_title);
        ivBack = findViewById(R.id.im_back);

        relateSwitch = findViewById(R.id.relate_switch);

        rgBottomBar = findViewById(R.id.rl_update_bottombar);
        rbEditNews = findViewById(R.id.rb_edit_news);
        rbEditImage = findViewById(R.id.rb_edit_image);

        tvDeleteTip = findViewById(R.id.tx_delete_tip);

        svNewsEditor = findViewById(R.id.sv_update_news);
        etNewsTitle = findViewById(R.id.et_news_title);
        tvPassageTip = findViewById(R.id.tx_passage_tip);
        etNewsContent = findViewById(R.id.et_news_content);
        gridNews = findViewById(R.id.gridview_news);
        btSubmitNews = findViewById(R.id.bt_submit_news);
        etNewsTitle.setOnTouchListener(this);
        etNewsContent.setOnTouchListener(this);

        svImageEditor = findViewById(R.id.sv_update_image);
        gridImages = findViewById(R.id.gridview_images);
        btSubmitImages = findViewById(R.id.bt_submit_images);

        // The title bar shows the phone number saved in SpUtils under "phone".
        String phone = SpUtils.getString(this,"phone");
        tvTitle.setText(phone);
        relateSwitch.setSwitchText("关联");
        relateSwitch.setSlideListener(new SwitchListener());

        rgBottomBar.setOnCheckedChangeListener(this);
        // A long press copies the "<img>" placeholder to the clipboard, so the user can paste it
        // into the content where each picture should go.
        tvPassageTip.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardUtils.copy(UpdateActivity.this, "imageTag", "<img>");
                ToastUtils.showToast(UpdateActivity.this, "已复制");
                return false;
            }
        });
        // Must run after the findViewById calls above, because it attaches adapters and the drag
        // listener to gridNews and gridImages.
        initGridAdapters();
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the uploader and both adapters before it is destroyed.
        uploader.setListener(null);
        if (newsAdapter != null) newsAdapter.setListener(null);
        if (imageAdapter != null) imageAdapter.setListener(null);
        tempPhotoFile.delete();
        super.onDestroy();
    }
}
