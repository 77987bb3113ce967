/*
 * Shows the user's images in a paged grid that supports pull-to-refresh and load-more, and lets
 * the user select images and delete them. Each fetch goes through ImageApi.fetchImageList, and the
 * result comes back through onListLoaded or onError. The shared fields loadMode and pageNo decide
 * whether a result replaces the grid, ends a refresh gesture or is appended as the next page.
 * Deleting goes through edit mode, the bt_delete button, a confirmation dialog and
 * presenter.deleteImages. A successful delete reloads the first page. The retry button opens
 * system settings, and returning from there reloads the first page as well.
 */
package com.lanrezo.ppread.gallery;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bm.library.Info;
import com.lanrezo.baselibrary.dialog.CustomDialog;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;
import com.lanrezo.baselibrary.view_pull.PullableGridView;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.activity.MainActivity;
import com.lanrezo.ppread.activity.SeePicActivity;
import com.lanrezo.ppread.adapter.GalleryAdapter;
import com.lanrezo.ppread.api.ImageApi;
import com.lanrezo.ppread.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>图片</p>
 */
public class GalleryFragment extends Fragment implements View.OnClickListener, ImageApi.ImageCallback {
    /**
     * Set in onCreateView from getActivity(). The cast assumes this fragment is always hosted by
     * MainActivity.
     */
    private MainActivity activity;
    private ImageApi presenter;

    // 图片标题和返回、编辑按钮
    private TextView titleView;
    private ImageView backView;
    private TextView editView;

    private PullToRefreshLayout refreshLayout;          // 图片下拉上拉刷新控件
    private PullableGridView gridView;                  // 图片列表视图
    private GalleryAdapter adapter;                     // 图片列表适配器
    private TextView selectButton;                      // 全选和取消按钮
    private TextView deleteButton;                      // 删除按钮
    private View noDataView;                            // 无数据视图
    private View errorView;                             // 错误视图
    private Button retryButton;                         // 错误视图中的重试按钮
    private TextView noDataTip;                         // 无数据提示文本框

    /**
     * True while the grid is in multi-select mode. Only exitEditMode and enterEditMode change it.
     */
    private boolean editMode = false;                   // 是否是编辑模式
    /**
     * True means the select button reads "全选" and the next tap selects every image. False means
     * everything is selected and the next tap clears the selection.
     */
    private boolean selectAll = true;                   // 是否是全选状态
    /**
     * Last page successfully loaded. Load-more asks for pageNo + 1 but only advances this field in
     * onListLoaded when that page comes back non-empty.
     */
    private int pageNo = 1;                             // 当前页数
    private int pageSize = 18;                          // 每页数据的个数
    /**
     * Total image count reported by the last list response. onLoadMore uses it to work out how
     * many pages exist.
     */
    private int totalCount = 0;                         // 总条数
    /**
     * Read in onListLoaded and onError to decide how a response is applied, so it must be set
     * before every fetchImageList call.
     */
    private int loadMode;                               // 加载数据模式：0 初始化，1 下拉刷新，2 上拉加载更多

    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    private View parentView;
    private View backgroundView;
    private PhotoView photoView;
    private Info photoInfo;

    private void initView(View view) {
        presenter = new ImageApi(this);

        titleView = view.findViewById(R.id.tx_title);
        backView = view.findViewById(R.id.im_back);
        editView = view.findViewById(R.id.tx_right);
        refreshLayout = view.findViewById(R.id.gallery_refresh_view);
        gridView = view.findViewById(R.id.gallery);
        selectButton = view.findViewById(R.id.bt_select);
        deleteButton = view.findViewById(R.id.bt_delete);
        noDataView = view.findViewById(R.id.gallery_nodata_view);
        errorView = view.findViewById(R.id.gallery_error_view);
        retryButton = view.findViewById(R.id.bt_try_again);
        noDataTip = view.findViewById(R.id.tx_no_data_tip);

        backView.setOnClickListener(this);
        editView.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // The title text comes from the global button configuration, not from a fixed string.
        titleView.setText(ButtonConfigLoader.getGlobalData().getBtn_imagArticle().getDescription());
        editView.setText("编辑");
        editView.setVisibility(View.GONE);
        noDataTip.setText("暂无图片数据");
        // The edit button stays hidden until showGallery finds a loaded, non-empty list.
        backView.setVisibility(View.GONE);

        // Must run after gridView and refreshLayout are looked up above, because setupAdapter
        // attaches the adapter and the refresh listener to them.
        setupAdapter();

        parentView = view.findViewById(R.id.parent);
        backgroundView = view.findViewById(R.id.bg);
        photoView = view.findViewById(R.id.img);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        //初始化动画
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(300);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(300);
        // When the fade-out finishes, the backdrop is made invisible so it no longer covers the
        // grid after the image overlay closes.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundView.setVisibility(View.INVISIBLE);
            }
        });

        photoView.enable();
        // A tap on the enlarged photo fades the backdrop out and animates the photo back to
        // photoInfo. Once that animation ends, the whole overlay is hidden.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundView.startAnimation(fadeOutAnimation);
                photoView.animaTo(photoInfo, new Runnable() {
                    @Override
                    public void run() {
                        parentView.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Puts the photo overlay above the grid and the state views in this layout.
        parentView.bringToFront();
        // First load of page 1, with loadMode 0 so the result replaces the grid and picks the
        // gallery, no-data or error view.
        loadMode = 0;
        pageNo = 1;
        presenter.fetchImageList(pageNo, pageSize);
    }

    /**
     * 确认删除图片
     *
     * @param imageList 图片数据集合
     */
    private void confirmDelete(final ArrayList<ImageEntity> imageList) {
        // A modal confirmation dialog. Cancel only dismisses it, and setCancelable(false) stops it
        // being dismissed any other way.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定要删除" + imageList.size() + "张图片吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins the selected ids with commas and no trailing comma. For example, ids 5, 7
                // and 9 give "5,7,9", and a single id 5 gives "5".
                String imageIds = "";
                for (int i = 0; i < imageList.size(); i++) {
                    if (i == imageList.size() - 1) {
                        imageIds = imageIds + imageList.get(i).getId();
                    } else {
                        imageIds = imageIds + imageList.get(i).getId() + ",";
                    }
                }
                presenter.deleteImages(imageIds);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 显示图片
     */
    private void showGallery() {
        refreshLayout.setVisibility(View.VISIBLE);
        // The edit button is offered only when the stored "userType" preference equals "1". Any
        // other value, or none, keeps it hidden.
        if ("1".equals(SpUtils.getString(activity, "userType"))) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * 打开大图
     *
     * @param index 图片位置
     */
    private void openPicture(int index) {
        Intent intent = new Intent(activity, SeePicActivity.class);
        // Copies the adapter's current images into a new ArrayList and passes them as a parcelable
        // extra, so the viewer gets every loaded image and starts at the tapped position.
        intent.putParcelableArrayListExtra("imageList", new ArrayList<>(adapter.getImages()));
        intent.putExtra("position", index);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * 显示无数据视图
     */
    private void showNoData() {
        refreshLayout.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * 显示错误视图
     */
    private void showError() {
        refreshLayout.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Leaving edit mode turns the pull gestures back on and hides the selection controls.
        // selectAll is left alone here; enterEditMode resets it.
        gridView.setCanPullDown(true);
        gridView.setCanPullUp(true);
        selectButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        adapter.setSelectMode(false);
        editView.setText("编辑");
        editMode = false;
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // Pull gestures are off while selecting, so a refresh cannot replace the list under the
        // current selection.
        gridView.setCanPullDown(false);
        gridView.setCanPullUp(false);
        selectButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        adapter.setSelectMode(true);
        editView.setText("取消");
        // Only called while editMode is false, so the toggle always sets it to true.
        editMode = !editMode;
        // If everything was selected before, the selection is cleared and the select button goes
        // back to "全选", so each edit session starts with nothing selected.
        if (!selectAll) {
            adapter.setAllSelected(false);
            selectAll = true;
            selectButton.setText("全选");
        }
    }

    /**
     * 设置适配器
     */
    public void setupAdapter() {
        // Tapping an image opens it in SeePicActivity at its index in the adapter's list.
        adapter = new GalleryAdapter(activity, new GalleryAdapter.ImageClickListener() {
            @Override
            public void onImageClick(PhotoView imageView, String imageUrl, int index) {
                // 打开图片
                openPicture(index);
            }
        });
        gridView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down always restarts from page 1 and replaces the grid when the response
                // arrives.
                loadMode = 1;
                pageNo = 1;
                presenter.fetchImageList(pageNo, pageSize);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Rounds the page count up. For example, 40 images at 18 per page give 2 + 1 = 3
                // pages, and 36 give exactly 2. With totalCount 0 there are 0 pages, so load-more
                // ends at once with FAIL and sends no request.
                int totalPage = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
                if (pageNo >= totalPage) {
                    pullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    loadMode = 2;
                    // Requests the next page without changing pageNo. onListLoaded increments it
                    // only when that page actually returns images.
                    presenter.fetchImageList(pageNo + 1, pageSize);
                }
            }
        });

    }

    /**
     * 删除图片成功回调
     */
    @Override
    public void onDeleted(int requestCode) {
        // After a successful delete, the list is reloaded from page 1 as a fresh load, so the
        // counts and pages are recomputed.
        ToastUtils.showToast(activity, "删除成功");
        // 刷新图片列表
        loadMode = 0;
        pageNo = 1;
        presenter.fetchImageList(pageNo, pageSize);
    }

    @Override
    public void onError(int requestCode, String msg) {
        // Code 0 is treated as a list-load failure and code 1 as a delete failure. Any other code
        // is ignored.
        switch (requestCode) {
            case 0:
                // A failed pull-to-refresh or load-more keeps the grid shown and only ends the
                // gesture with FAIL. Only a fresh load switches to the error view.
                if (loadMode == 1) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else if (loadMode == 2) {
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    // A fresh load that fails also leaves edit mode, so no selection controls
                    // remain over the error view.
                    exitEditMode();
                    showError();
                    ToastUtils.showToast(activity, msg);
                }
                break;
            case 1:
                ToastUtils.showToast(activity, "删除失败");
                break;
        }
    }

    /**
     * 加载图片列表回调
     *
     * @param requestCode 请求码
     * @param imageList   图片列表数据集合
     * @param count       图片列表总条数
     */
    @Override
    public void onListLoaded(int requestCode, List<ImageEntity> imageList, int count) {
        // Every list response, whatever the mode, ends edit mode first and replaces the stored
        // total count.
        exitEditMode();
        totalCount = count;
        switch (loadMode) {
            case 0:
                break;
            // Refresh falls through to the shared code below, which replaces the grid, after
            // marking the gesture successful.
            case 1:
                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                break;
            case 2:
                // An empty or null next page ends load-more with FAIL and leaves pageNo and the
                // grid unchanged. A non-empty page is appended. Either way the method returns
                // here, so the no-data and gallery switching below applies only to modes 0 and 1.
                if (imageList==null||imageList.size() == 0) {
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    pageNo++;
                    adapter.addImages(imageList);
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                }
                return;
            default:
                return;
        }
        // For modes 0 and 1 the adapter's list is replaced. An empty or null result shows the
        // no-data view instead of an empty grid.
        adapter.setImages(imageList);
        if (imageList == null || imageList.size() == 0) {
            showNoData();
        } else {
            showGallery();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 100 comes from the retry button, which opens system settings. Coming
            // back from there reloads page 1 as a fresh load.
            case 100:
                loadMode = 0;
                pageNo = 1;
                presenter.fetchImageList(pageNo, pageSize);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                activity.finish();
                break;
            case R.id.tx_right:
                // The edit button is a toggle: its text reads "取消" while in edit mode and "编辑"
                // otherwise.
                if (editMode) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
                break;
            case R.id.bt_select:
                // Toggles between selecting all and clearing the selection, and swaps the button
                // text to match the next action.
                if (selectAll) {
                    adapter.setAllSelected(true);
                    selectAll = false;
                    selectButton.setText("取消");
                } else {
                    adapter.setAllSelected(false);
                    selectAll = true;
                    selectButton.setText("全选");
                }
                break;
            case R.id.bt_delete:
                // With nothing selected, only a toast is shown. Otherwise the confirmation dialog
                // handles the delete request.
                ArrayList<ImageEntity> imageList = adapter.getSelectedImages();
                if (imageList == null || imageList.size() == 0) {
                    ToastUtils.showToast(activity, "请选择要删除的内容");
                } else {
                    confirmDelete(imageList);
                }
                break;
            case R.id.bt_try_again:
                // Retry opens the system settings screen for a result. The reload happens in
                // onActivityResult with code 100, not here.
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View inflation and every fetch depend on this MainActivity reference, so it is set
        // before initView.
        activity = (MainActivity) getActivity();
        View view = View.inflate(activity, R.layout.fragment_gallery, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the adapter listener and the API callback that were set up in setupAdapter and
        // initView before the fragment is destroyed.
        adapter.setListener(null);
        presenter.setCallback(null);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the page becomes visible, the list is reloaded from the first page; before
        // its view is made, onCreateView loads it.
        if (isVisibleToUser && presenter != null){
            loadMode = 0;
            pageNo = 1;
            presenter.fetchImageList(pageNo, pageSize);
        }
    }
}
