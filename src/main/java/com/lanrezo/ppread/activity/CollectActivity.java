/*
 * Lists the user's collected news with paging, pull-to-refresh and load-more, and lets the user
 * remove an entry. Every request goes through ArticleApi.loadCollections, and loadState records
 * which gesture sent it: 0 for the first load, 1 for a refresh, 2 for load-more. onArticles uses
 * that value to decide whether to replace or append the adapter's entries and which indicator to
 * finish. A removal confirmed in the dialog calls removeCollections, and onSuccess drops the entry
 * locally and sets hasDeleted, so the next load-more recomputes its page from the rows still
 * shown. The error view's retry button opens system settings, and coming back reloads page 1.
 */
package com.lanrezo.ppread.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrezo.baselibrary.dialog.CustomDialog;
import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;
import com.lanrezo.baselibrary.view_pull.PullableListView;
import com.lanrezo.ppread.adapter.NewsAdapter;
import com.lanrezo.ppread.api.ArticleApi;
import com.lanrezo.ppread.entity.NewsEntity;

import java.util.List;

/**
 * des : 收藏
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener, ArticleApi.ArticleApiCallback {

    /**
     * currentPage is the 1-based page last appended. total is the item count reported by the
     * latest onArticles. loadState must be set before every loadCollections call, because the
     * callback switches on it.
     */
    private int currentPage = 1, pageSize = 10, total = 0, loadState;

    /**
     * noMoreData starts true, so load-more is refused until a first load returns items. hasDeleted
     * is set by a successful removal and cleared at the end of every onArticles.
     */
    private boolean noMoreData = true, hasDeleted = false;

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private View noDataView, errorView;
    private Button retryButton;
    private TextView noDataTipText;

    /**
     * Remembered when a removal is confirmed, so onSuccess knows which entity to drop from the
     * adapter.
     */
    private NewsEntity selectedNews;
    private ArticleApi presenter;
    private NewsAdapter collectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lanrezo.ppread.R.layout.activity_collect);
        refreshLayout = findViewById(com.lanrezo.ppread.R.id.collect_list_refresh_view);
        listView = findViewById(com.lanrezo.ppread.R.id.lv_collect_list);
        noDataView = findViewById(com.lanrezo.ppread.R.id.collect_nodata_view);
        errorView = findViewById(com.lanrezo.ppread.R.id.collect_error_view);
        retryButton = findViewById(com.lanrezo.ppread.R.id.bt_try_again);
        noDataTipText = findViewById(com.lanrezo.ppread.R.id.tx_no_data_tip);
        retryButton.setOnClickListener(this);

        presenter = new ArticleApi(this);
        noDataTipText.setText("暂无数据");
        setupList();
        loadState = 0;//页面加载
        currentPage = 1;
        presenter.loadCollections(currentPage, pageSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * des: 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.lanrezo.ppread.R.id.bt_try_again:
                // Settings is opened for a result so that onActivityResult, matching request code
                // 100, reloads the first page when the user returns, whatever result comes back.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 100:
                loadState = 0;
                currentPage = 1;
                presenter.loadCollections(currentPage, pageSize);
                break;
        }
    }

    /**
     * Item clicks open the reader, delete asks for confirmation and onTop does nothing. Refresh
     * always restarts at page 1, while load-more picks its page from the paging state.
     */
    public void setupList() {
        collectAdapter = new NewsAdapter(this, new NewsAdapter.NewsActionListener() {
            @Override
            public void onTop(NewsEntity newsEntity) {
            }

            @Override
            public void onItemClick(NewsEntity newsEntity, boolean isRead) {
                openNews(newsEntity, isRead);
            }

            @Override
            public void onDelete(NewsEntity newsEntity) {
                showDeleteDialog(newsEntity);
            }
        });
        listView.setAdapter(collectAdapter);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadState = 1;//刷新
                currentPage = 1;
                presenter.loadCollections(currentPage, pageSize);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Ceiling division of total by pageSize. For example, total 25 with pageSize 10
                // gives 2 + 1 = 3 pages, and total 0 gives 0 pages.
                int pageCount = total / pageSize + (total % pageSize == 0 ? 0 : 1);
                if (!noMoreData) {
                    // After a removal the page number is derived from the rows still shown. For
                    // example, 19 rows with pageSize 10 gives 19 / 10 + 1 = 2, so the partly shown
                    // page is requested again. onArticles does not advance currentPage on this
                    // path.
                    if (hasDeleted) {
                        currentPage = (collectAdapter.getCount() / pageSize) + 1;
                        loadState = 2;//加载更多
                        presenter.loadCollections(currentPage, pageSize);
                        return;
                    }
                    // Without a removal, load-more continues only while another page exists. For
                    // example, currentPage 3 with pageCount 3 skips the request and falls to the
                    // FAIL finish below.
                    if (currentPage < pageCount) {
                        loadState = 2;//加载更多
                        // currentPage is advanced once the page has arrived
                        presenter.loadCollections(currentPage + 1, pageSize);
                        return;
                    }
                }
                // No request is sent, so the load-more gesture is finished here with FAIL to
                // stop its indicator.
                pullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * 显示删除dialog.
     */
    private void showDeleteDialog(final NewsEntity newsEntity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要取消收藏此新闻吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedNews = newsEntity;
                // removeCollections takes an array of ids, and only the chosen entity's id is
                // sent.
                int[] ids = new int[] {newsEntity.getId()};
                presenter.removeCollections(ids);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void openNews(NewsEntity newsEntity, boolean isRead) {
        Intent intent = new Intent(this, ReadActivity.class);
        // Only the news id is passed, under the "newsKey" extra; isRead is not forwarded.
        intent.putExtra("newsKey", newsEntity.getId());
        startActivity(intent);
    }

    /**
     * Each of these three helpers leaves exactly one of the list, the empty view and the error
     * view visible.
     */
    private void showList() {
        refreshLayout.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }
    private void showNoData() {
        refreshLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }
    private void showError() {
        refreshLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onArticles(int responseState, List<NewsEntity> collections, int total) {
        // Stored first, so the page count in the next onLoadMore uses the latest server figure.
        this.total = total;
        switch (loadState) {
            case 0://第一次载入
                // The first load replaces the adapter contents before choosing between the list
                // and the empty view. No indicator is finished here because no gesture started
                // this load.
                collectAdapter.setEntities(collections);
                if (collections == null || collections.size() == 0) {
                    noMoreData = true;
                    showNoData();
                }else {
                    noMoreData = false;
                    showList();
                }
                break;
            case 1://刷新
                // SUCCEED is used on this path, and FAIL on the error and end-of-list paths.
                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                collectAdapter.setEntities(collections);
                // A refresh reopens load-more and closes it again only when the page came back
                // empty.
                noMoreData = false;
                if (collections == null || collections.size() == 0) {
                    noMoreData = true;
                    showNoData();
                } else {
                    showList();
                }
                break;
            case 2://加载更多
                if (collections == null || collections.size() == 0) {
                    noMoreData = true;
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                }else {
                    if (!hasDeleted) {
                        // If the returned page ends with the same id as the last shown row, that
                        // page is already on screen. Nothing is appended and load-more stops. The
                        // early return skips the reset at the end, but hasDeleted is already false
                        // in this branch.
                        if (collectAdapter.getCount() != 0) {
                            NewsEntity lastLoaded = collections.get(collections.size() - 1);
                            NewsEntity lastShown = (NewsEntity) collectAdapter.getItem(collectAdapter.getCount() - 1);
                            if (lastLoaded.getId().equals(lastShown.getId())) {
                                noMoreData = true;
                                refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                                return;
                            }
                        }
                        noMoreData = false;
                        // currentPage advances only on a normal append. After a removal it was
                        // already set by onLoadMore.
                        currentPage++;
                    }
                    collectAdapter.addEntities(collections);
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                }
                break;
        }
        // Every response clears the removal flag, so later load-more goes back to paging by
        // pageCount.
        hasDeleted = false;
    }

    @Override
    public void onError2(int responseState, String tip) {
        // State 3 ends whichever gesture indicator is running and returns without a toast. On the
        // first load it shows the error view and then toasts the tip. State 5 only toasts, and any
        // other state is ignored.
        switch (responseState) {
            case 3:
                if (loadState == 1) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    return;
                } else if (loadState == 2) {
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                    return;
                } else {
                    showError();
                }
                // fall through to show the tip
            case 5:
                ToastUtils.showToast(this, tip);
                break;
        }
    }

    @Override
    public void onSuccess(int responseCode) {
        ToastUtils.showToast(this, "删除成功");
        hasDeleted = true;
        // The entry is removed locally rather than reloaded. When the last one goes, the empty
        // view replaces the list.
        collectAdapter.removeEntity(selectedNews);
        if (collectAdapter.getCount() == 0) {
            showNoData();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches this activity from the API and the adapter before the base teardown.
        presenter.setListener(null);
        collectAdapter.setListener(null);
        super.onDestroy();
    }
}
