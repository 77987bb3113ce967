/*
 * Runs a keyword search over articles and shows the results in a pull-to-refresh list with paging,
 * plus per-item actions to open, delete or toggle the pay flag. ArticleApi and ArticleDetailApi
 * make the requests and report back through onArticles, onError2, onSuccess, onDetail and onError.
 * loadMode, pageIndex, totalCount, reachedEnd and needReload are the shared state that tells each
 * callback how to apply a result. A new search, a refresh and the return from system settings all
 * restart at page 1. On leaving, RESULT_OK is set only if an item was deleted or a pay flag
 * changed.
 */
package com.lanrezo.ppread.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.dialog.CustomDialog;
import com.lanrezo.baselibrary.entity.custom.GlobalData;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.baselibrary.utils.StringUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;
import com.lanrezo.baselibrary.view_pull.PullableListView;
import com.lanrezo.paylibrary.activity.PayActivity;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.adapter.NewsListAdapter;
import com.lanrezo.ppread.api.ArticleApi;
import com.lanrezo.ppread.api.ArticleDetailApi;
import com.lanrezo.ppread.db.ReadNewsDao;
import com.lanrezo.ppread.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        ArticleApi.ArticleApiCallback,ArticleDetailApi.ArticleDetailCallback {

    private ImageView backView;
    private EditText searchEdit;
    private Button searchButton;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private View noDataView;
    private View errorView;
    private Button tryAgainButton;
    private TextView noDataTip;
    /**
     * Total matching items from the last list response; onLoadMore derives the page count from it.
     */
    private int totalCount = 0;
    /**
     * Which list request is in flight: 0 is a new search, 1 is a pull-to-refresh and 2 is a
     * load-more. onArticles and onError2 read it to decide how to apply the result.
     */
    private int loadMode;
    private int pageIndex = 1;
    private int pageSize = 10; // 默认每页10条数据
    /**
     * Starts true so that load-more does nothing until a search has returned items.
     */
    private boolean reachedEnd = true; // 数据是否已经全部拿完
    private NewsListAdapter newsAdapter;
    private ArticleApi searchPresenter;
    private NewsEntity selectedNews;
    private ArticleDetailApi detailPresenter;
    /**
     * Set after a delete so that the next load-more works out the page from the adapter's item
     * count instead of stepping pageIndex.
     */
    private boolean needReload = false; // 是否需要重新请求数据(默认不需要)

    private ReadNewsDao readNewsDao;
    /**
     * Held from the confirmed delete dialog until onSuccess(1), which uses it to remove the item
     * and its read record.
     */
    private NewsEntity pendingDeleteNews;
    /**
     * Together with updated, read by finishWithResult to decide whether to return RESULT_OK.
     */
    private boolean deleted = false;
    private boolean updated = false;
    /**
     * Adapter position of the pending pay toggle; onSuccess(6) flips that row.
     */
    private int payPosition;
    /**
     * Last submitted search term, reused by refresh, load-more and the settings return; empty
     * until the first search.
     */
    private String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchPresenter = new ArticleApi(this);
        detailPresenter = new ArticleDetailApi(this);
        this.readNewsDao = new ReadNewsDao(this);

        backView = findViewById(R.id.im_back);
        searchEdit = findViewById(R.id.et_search_content);
        searchButton = findViewById(R.id.bt_search);
        refreshLayout = findViewById(R.id.news_list_refresh_view);
        listView = findViewById(R.id.lv_news_name);
        noDataView = findViewById(R.id.search_nodata_view);
        errorView = findViewById(R.id.search_error_view);
        tryAgainButton = findViewById(R.id.bt_try_again);
        noDataTip = findViewById(R.id.tx_no_data_tip);

        backView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        noDataTip.setText("未找到数据");

        // Must run after listView and refreshLayout are looked up, since it attaches the adapter
        // and refresh listener to them.
        setupList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finishWithResult();
                break;
            case R.id.bt_search:
                // Debounces rapid taps so one search is not sent twice.
                if (StringUtils.isRepeatedClick(R.id.bt_search)) {
                    return;
                }
                // Trimmed, so input of only spaces counts as empty and is rejected.
                keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast(this, "请输入搜索内容");
                    return;
                }
                this.loadMode = 0;
                this.pageIndex = 1;
                searchPresenter.searchArticles(pageIndex, pageSize, keyword); // 搜索文章
                break;
            case R.id.bt_try_again:
                if (StringUtils.isRepeatedClick(R.id.bt_try_again)) {
                    return;
                }
                // Try-again opens system settings instead of retrying; the retry happens in
                // onActivityResult for request code 100.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 100); // 打开系统设置
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through finishWithResult so the caller still gets RESULT_OK after a
            // change.
            finishWithResult();
        }
        return false;
    }

    public void setupList() {
        newsAdapter = new NewsListAdapter(this, new NewsListAdapter.NewsActionListener() {
            @Override
            public void onNewsClick(NewsEntity news, boolean isNewsRead) {
                selectedNews = news;
                // Opening an item first fetches its detail; onDetail then starts the reader using
                // selectedNews's id.
                detailPresenter.loadArticleDetail(news.getId());
            }

            @Override
            public void onNewsDelete(NewsEntity news) {
                confirmDelete(news);
            }

            @Override
            public void onPayChange(NewsEntity news, int position) {
                // The loading indicator stays until onSuccess(6) or onError2(6) hides it.
                showLoading();
                payPosition = position;
                int payed = news.getPay();
                // Sends 1 when the current flag is 0 and 0 for any other value.
                searchPresenter.updatePayState(news.getId(), payed == 0 ? 1 : 0);
            }
        });
        listView.setAdapter(newsAdapter);

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadMode = 1;
                pageIndex = 1;
                searchPresenter.searchArticles(pageIndex, pageSize, keyword);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Ceiling of totalCount / pageSize: totalCount 25 with pageSize 10 gives 2 + 1 = 3
                // pages.
                int totalPage = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
                if (!reachedEnd) {
                    if (needReload) {
                        // After a delete, 19 remaining items give 19 / 10 + 1 = 2, so page 2 is
                        // requested again and appended without advancing pageIndex.
                        pageIndex = (newsAdapter.getCount() / pageSize) + 1;
                        loadMode = 2;
                        searchPresenter.searchArticles(pageIndex, pageSize, keyword);
                    } else if (pageIndex < totalPage) {
                        loadMode = 2;
                        searchPresenter.searchArticles(pageIndex + 1, pageSize, keyword);
                    } else {
                        // FAIL is passed both when there is no more data and on failure; SUCCEED only when
                        // items were appended.
                        pullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    pullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
    }

    @Override
    public void onArticles(int code, List<NewsEntity> articles, int totalCount) {
        this.totalCount = totalCount;
        switch (this.loadMode) {
            case 1:
                // No break here: a refresh falls through into case 0 and replaces the list exactly
                // as a new search does.
                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            case 0:
                newsAdapter.setNews(articles);
                // An empty first page shows the no-data view and blocks further load-more.
                if (articles == null || articles.size() == 0) {
                    reachedEnd = true;
                    showNoDataView();
                } else {
                    reachedEnd = false;
                    showListView();
                }
                break;
            case 2:
                if (articles == null || articles.size() == 0) {
                    reachedEnd = true;
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    if (!needReload) {
                        // If the new page ends with the same id as the last shown item, it is
                        // treated as no new data and paging stops without appending.
                        if (newsAdapter.getCount() != 0) {
                            NewsEntity lastLoaded = articles.get(articles.size() - 1);
                            NewsEntity lastShown = (NewsEntity) newsAdapter.getItem(newsAdapter.getCount() - 1);
                            if (lastLoaded.getId().equals(lastShown.getId())) {
                                reachedEnd = true;
                                refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                                return;
                            }
                        }
                        reachedEnd = false;
                        pageIndex++;
                    }
                    // When needReload is set, items are appended without the end check or a
                    // pageIndex change.
                    newsAdapter.addNews(articles);
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                }
                break;
            default:
                break;
        }
        // Cleared after every list response that reaches this line, so the recomputed page applies
        // to a single load-more.
        needReload = false;
    }

    @Override
    public void onError2(int requestCode, String errorMsg) {
        // requestCode names the failed request (9 list load, 1 delete, 6 pay update), while
        // this.loadMode tells which list state to unwind.
        switch (requestCode) {
            case 9:
                if (this.loadMode == 1) {
                    this.refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else if (this.loadMode == 2) {
                    this.refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    // A failed new search replaces the list with the error view, whose button
                    // leads to settings.
                    this.showErrorView();
                    ToastUtils.showToast(this, errorMsg);
                }
                break;
            case 1:
                ToastUtils.showToast(this, "删除失败");
                break;
            case 6:
                hideLoading();
                ToastUtils.showToast(this, errorMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode) {
        switch (requestCode) {
            case 6:
                updated = true;
                newsAdapter.togglePay(payPosition);
                ToastUtils.showToast(this, "更新成功");
                hideLoading();
                break;
            case 1:
                deleted = true;
                ToastUtils.showToast(this, "删除成功");
                needReload = true;

                // The read history comes back as one string and is matched against ",id,", so an
                // id counts as read only when wrapped in commas.
                String readList = readNewsDao.query("SELECT * FROM readNews", null);
                if (readList.contains("," + pendingDeleteNews.getId() + ",")) {
                    readNewsDao.deleteById(pendingDeleteNews.getId());
                }
                // The item is removed locally instead of reloading; needReload makes the next
                // load-more refill from the right page.
                newsAdapter.removeNews(pendingDeleteNews);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetail(List<String> paths, String content) {
        // Content is trimmed before it is handed to the reader page.
        this.openReadPage((ArrayList<String>) paths, content.trim());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 100) {
            return;
        }
        this.loadMode = 0; // 从设置返回后重新请求
        this.pageIndex = 1;
        // Re-runs the last keyword from page 1; the keyword is empty if no search was made yet.
        searchPresenter.searchArticles(pageIndex, pageSize, keyword);
    }

    @Override
    public void onDestroy() {
        // Detaches this activity from the adapter and both APIs before closing the DAO.
        this.newsAdapter.setListener(null);
        this.searchPresenter.setListener(null);
        this.detailPresenter.setListener(null);
        this.readNewsDao.close();
        super.onDestroy();
    }

    private void confirmDelete(final NewsEntity news) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除此新闻吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item is recorded only on confirm; cancelling sends no request.
                pendingDeleteNews = news;
                searchPresenter.deleteArticle(news.getId());
            }
        });
        // Not cancelable, so the dialog closes only through one of its buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void openReadPage(ArrayList<String> paths, String content) {
        Intent intent = new Intent(this, ReadActivity.class);
        intent.putExtra("newsKey", selectedNews.getId());
        intent.putExtra("contentKey", content);
        intent.putStringArrayListExtra("imagesKey", paths);
        startActivity(intent);
    }

    private void goToPay() {
        Intent intent = new Intent(this, PayActivity.class);
        startActivity(intent);
    }

    private void showPayDialog(String description) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(description);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToPay();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void finishWithResult() {
        if (deleted || updated) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void showListView() {
        refreshLayout.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showNoDataView() {
        refreshLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        refreshLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int loadMode, String msg) {
        // Code 300 starts the pay flow: if the global pay window is open, its description is shown
        // and confirming opens PayActivity; otherwise PayActivity opens at once. Other codes show
        // the message in an alert.
        if (loadMode==300){
            GlobalData globalData = ButtonConfigLoader.getGlobalData();
            if(globalData.getPay_window().getOpen()){
                showPayDialog(globalData.getPay_window().getDescription());
            }else{
                goToPay();
            }
        }else {
            showAlertDialog(msg, null);
        }
    }
}
