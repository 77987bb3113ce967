/*
 * Shows a paged list of news articles under two configurable tabs and opens, deletes and changes
 * the pay state of single items. Each user action sets shared state (loadType, pageIndex, tabType,
 * selectedNews, newsToDelete, clickedPosition, justDeleted) and then calls ArticleApi or
 * ArticleDetailApi; the answers come back through onArticles, onDetail, onSuccess and the onError
 * methods, which read that state to decide what to do. A background thread prunes and imports
 * read-article records into ReadNewsDao and hands the stored ids to the adapter on the UI thread,
 * so read items can be marked. UpdateChecker and ButtonConfigLoader report a new version and the
 * tab configuration, and refreshTabs restarts the list from page 1 whenever the configuration
 * changes.
 */
package com.lanrezo.ppread.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.baselibrary.dialog.CustomDialog;
import com.lanrezo.baselibrary.entity.custom.GlobalData;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.baselibrary.utils.AppUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.baselibrary.utils.PermissionUtils;
import com.lanrezo.baselibrary.utils.StringUtils;
import com.lanrezo.baselibrary.utils.TimeUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;
import com.lanrezo.baselibrary.view_pull.PullableListView;
import com.lanrezo.paylibrary.activity.PayActivity;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.adapter.NewsListAdapter;
import com.lanrezo.ppread.activity.CollectActivity;
import com.lanrezo.ppread.activity.MainActivity;
import com.lanrezo.ppread.activity.ReadActivity;
import com.lanrezo.ppread.activity.SearchActivity;
import com.lanrezo.ppread.activity.UpdateApkActivity;
import com.lanrezo.ppread.api.ArticleApi;
import com.lanrezo.ppread.api.ArticleDetailApi;
import com.lanrezo.ppread.api.UpdateChecker;
import com.lanrezo.ppread.db.ReadNewsDao;
import com.lanrezo.ppread.entity.NewsEntity;
import com.lanrezo.ppread.entity.ReadNews;
import com.lanrezo.ppread.util.ReadRecordFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the callback target for the version checker, the button config loader and both article
 * APIs, so several unrelated results arrive through the same overloaded onSuccess and onError
 * methods.
 */
public class MainFragment extends Fragment implements View.OnClickListener, ButtonConfigLoader.ButtonConfigCallback,
        UpdateChecker.UpdateCallback,ArticleApi.ArticleApiCallback,ArticleDetailApi.ArticleDetailCallback{
    private View noDataView, errorView;//无数据视图，网络错误视图

    private UpdateChecker updateChecker;//新版本检查业务处理器
    private ButtonConfigLoader configPresenter;//按钮配置加载器
    private ArticleApi newsListPresenter;//新闻列表业务处理器
    private ArticleDetailApi newsDetailPresenter;//新闻详情报业务处理器

    private NewsListAdapter newsAdapter;//新闻列表适配器
    private ReadNewsDao readNewsDao;//已阅读新闻持久化

    private GlobalData globalData;//按钮配置实体
    private CustomDialog updateDialog;//更新提示对话框
    private MainActivity activity;//主页fragment承载活动
    private PullToRefreshLayout refreshLayout;//上拉下拉刷新布局
    private PullableListView listView;//新闻列表

    private NewsEntity selectedNews;//已选中的新闻
    private NewsEntity newsToDelete;//将要被删除的新闻
    private boolean alreadyRead;//当前新闻是否为已阅读
    private int clickedPosition;//已点击切换pay状态按钮的位置
    /**
     * Read by onArticles and onError2 to route a result: 0 replaces the list or shows the empty
     * and error views, 1 also ends the pull-down spinner, 2 appends a page or ends the pull-up
     * spinner.
     */
    private int loadType;//当前加载方式（0：默认  1：下拉刷新 2：上拉加载
    /**
     * Sent with every list request; refreshTabs sets -1 when both tabs are hidden.
     */
    private int tabType = 0;//0:主页面     1：推荐   -1不显示
    /**
     * pageIndex counts pages already shown, starting at 1; it only advances after a pull-up page
     * is actually appended.
     */
    private int totalCount = 0, pageIndex = 1, pageSize = 10;//当前列表项总数，页码，页容量
    /**
     * Starts true, so pull-up does nothing until a first non-empty list result clears it.
     */
    private boolean noMoreData = true;//是否加载完全部数据
    /**
     * Set by a successful delete and cleared at the end of the next onArticles call.
     */
    private boolean justDeleted = false;//是否刚刚删除过列表项（用于得到当前列表页的下一页
    private TextView homePageTab, recommendTab;//主页面选项卡和推荐选项卡

    private Button retryButton;//重新加载按钮
    private TextView noDataTipView, collectView, searchText;//无数据提示语，收藏链接，搜索链接
    private Button searchButton;//搜索按钮
    private RelativeLayout titleBar;//标题
    private LinearLayout classifyLayout;//选项卡布局

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = View.inflate(activity, R.layout.fragment_main, null);

        updateChecker = new UpdateChecker(this);
        configPresenter = new ButtonConfigLoader();
        configPresenter.setCallback(this);

        newsListPresenter = new ArticleApi(this);
        newsDetailPresenter = new ArticleDetailApi(this);

        // Request code 0 is the one onRequestPermissionsResult handles to retry the import of read
        // records once access is granted.
        PermissionUtils.requestPermissions(activity, 0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        readNewsDao = new ReadNewsDao(activity);

        titleBar = view.findViewById(R.id.main_titlebar);
        classifyLayout = view.findViewById(R.id.ll_news_classify);

        collectView = view.findViewById(R.id.tx_main_collect);
        homePageTab = view.findViewById(R.id.tx_main_title);
        recommendTab = view.findViewById(R.id.tx_recommend_title);
        searchText = view.findViewById(R.id.tx_search_content);
        searchButton = view.findViewById(R.id.bt_search);

        refreshLayout = view.findViewById(R.id.news_list_refresh_view);
        listView = view.findViewById(R.id.lv_news_name);
        noDataView = view.findViewById(R.id.main_nodata_view);
        errorView = view.findViewById(R.id.main_error_view);
        retryButton = view.findViewById(R.id.bt_try_again);
        noDataTipView = view.findViewById(R.id.tx_no_data_tip);

        collectView.setOnClickListener(this);
        homePageTab.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        searchText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        noDataTipView.setText("暂无数据");

        // Must run before the thread below starts, because that thread's UI callback writes into
        // newsAdapter.
        setupNewsList();
        //新建线程加载已阅读新闻，避免堵塞主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                cleanOldReadRecords();
                loadReadRecordsFromFile();
                final String records = readNewsDao.query("SELECT * FROM readNews", null);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newsAdapter.setSelectedIds(records);
                    }
                });
            }
        }).start();
        // A newer version arrives through onSuccess(String), which shows the update dialog.
        updateChecker.checkVersion(AppUtils.getVersionName(activity));
        // refreshTabs reads this cached config and issues the first page-1 list request; a later
        // onGlobalDataLoaded repeats both steps.
        globalData = ButtonConfigLoader.getGlobalData();
        refreshTabs();

        return view;
    }

    //新闻列表相关设置
    public void setupNewsList() {
        newsAdapter = new NewsListAdapter(activity, new NewsListAdapter.NewsActionListener() {
            //删除某条新闻
            @Override
            public void onNewsDelete(NewsEntity news) {
                confirmDelete(news);
            }

            //阅读某条新闻
            @Override
            public void onNewsClick(NewsEntity news, boolean alreadyRead) {
                // Kept in fields because the detail answer arrives later in onDetail, which uses
                // them to mark the item read and open it.
                selectedNews = news;
                MainFragment.this.alreadyRead = alreadyRead;
                newsDetailPresenter.loadArticleDetail(news.getId());//加载新闻详情
            }

            //切换某条新闻的pay状态
            @Override
            public void onPayChange(NewsEntity news, int position) {
                activity.showLoading();
                clickedPosition = position;
                // Asks for the opposite of the current flag (0 becomes 1, any other value becomes
                // 0); success code 6 then toggles the row at clickedPosition, while error codes 4
                // and 6 hide the loading indicator.
                newsListPresenter.updatePayState(news.getId(), news.getPay() == 0 ? 1 : 0);
            }
        });
        listView.setAdapter(newsAdapter);
        //头部下拉和底部上拉监听器
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down always restarts at page 1 and replaces the whole list.
                loadType = 1;
                pageIndex = 1;
                newsListPresenter.loadArticles(pageIndex, pageSize, tabType);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Rounds up: totalCount 25 with pageSize 10 gives 2 full pages plus 1, so
                // pageCount is 3.
                int pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
                if (!noMoreData) {
                    //如果刚刚删除过一项，那么实际应该加载列表中数据条数的pageIndex
                    if (justDeleted) {
                        // After a delete, every later item has moved up by one, so the page
                        // holding the current item count is fetched again: 19 items left gives 19
                        // / 10 + 1 = page 2. pageIndex is set here directly, and onArticles leaves
                        // it unchanged.
                        pageIndex = newsAdapter.getCount() / pageSize + 1;
                        loadType = 2;
                        newsListPresenter.loadArticles(pageIndex, pageSize, tabType);
                    }
                    //否则加载该page的下一页
                    else if (pageIndex < pageCount) {
                        loadType = 2;
                        // Requests the next page without changing pageIndex; onArticles increments
                        // it only when the page is appended. With pageIndex 2 and pageCount 3 this
                        // asks for page 3.
                        newsListPresenter.loadArticles(pageIndex + 1, pageSize, tabType);
                    }
                    //最后一页
                    else {
                        pullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
                //最后一页
                else {
                    pullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
    }

    //加载完新闻列表回调和新闻详情回调
    @Override
    public void onArticles(int requestId, List<NewsEntity> articles, int total) {
        // totalCount comes from the server and feeds the page count in onLoadMore.
        totalCount = total;
        switch (loadType) {
            // Has no break: after ending the spinner it falls through into case 0, so a pull-down
            // also replaces the list and switches between the list and the empty view.
            case 1://加载完列表后提示刷新成功
                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            case 0:
                newsAdapter.setNews(articles);
                if (articles == null || articles.size() == 0) {
                    noMoreData = true;
                    showNoDataView();
                } else {
                    noMoreData = false;
                    showListView();
                }
                break;
            case 2:
                if (articles == null || articles.size() == 0) {
                    noMoreData = true;
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    //如果是刚刚删除过一项，则直接添加到列表，不用判断是不是NoMore
                    if (justDeleted) {
                        newsAdapter.addNews(articles);
                    }
                    //如果列表中一个数据都没有，直接添加到列表
                    else if (newsAdapter.getCount() == 0) {
                        newsAdapter.addNews(articles);
                    }
                    //如果上拉时的最后一项id和重新加载时本页的最后一项id相同，则不用添加到列表
                    else {
                        // Comparing the last ids detects a page that is already on screen, for
                        // example when a page past the end returns the final page again.
                        NewsEntity lastLoaded = articles.get(articles.size() - 1);
                        NewsEntity lastShown = (NewsEntity) newsAdapter.getItem(newsAdapter.getCount() - 1);
                        if (lastLoaded.getId().equals(lastShown.getId())) {
                            noMoreData = true;
                            refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                            // This branch is only reached when justDeleted is false, so skipping
                            // the reset at the end changes nothing.
                            return;
                        } else {
                            newsAdapter.addNews(articles);
                        }
                    }
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                    //刚刚删除过一项时页码和加载状态不变
                    if (!justDeleted) {
                        pageIndex++;
                        noMoreData = false;
                    }
                }
                break;
        }
        // Any list result, even an empty one, ends the after-delete mode.
        justDeleted = false;
    }

    @Override
    public void onGlobalDataLoaded(GlobalData globalData) {
        this.globalData = globalData;
        refreshTabs();
    }

    @Override
    public void onSuccess(String url) {
        showUpdateDialog(url);
    }

    //成功获取到该新闻详情，需要将其记为已阅读，并存到本地数据库，更新新闻列表该项为已阅读
    @Override
    public void onDetail(List<String> images, String content) {
        // The cast needs the List to really be an ArrayList; any other List type throws
        // ClassCastException here.
        openReadPage((ArrayList<String>) images, content.trim());
    }

    //回调错误状态码，根据具体的错误代码显示提示文字
    @Override
    public void onError(int errorCode, String error) {
        // Code 300 sends the user toward payment, either through a configured explanation dialog
        // or straight to PayActivity. Other errors show an alert unless the message is "-1001".
        if (errorCode == 300) {
            if (globalData.getPay_window().getOpen()) {
                showPayDialog(globalData.getPay_window().getDescription());
            } else {//去购买VIP
                openPay();
            }
        } else if (!"-1001".equals(error)) {
            activity.showAlertDialog(error, null);
        }
    }

    @Override
    public void onError(String error) {

    }

    //回调错误状态码，根据具体的错误代码显示提示文字
    @Override
    public void onError2(int errorCode, String error) {
        // Codes 0, 7 and 8 are list-load failures and are handled according to loadType; only a
        // plain load (loadType 0) switches to the error view, and the other codes show a toast.
        switch (errorCode) {
            case 0:
            case 7:
            case 8:
                if (loadType == 1) {//加载完列表后提示刷新失败
                    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else if (loadType == 2) {
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    showErrorView();
                    ToastUtils.showToast(activity, error);
                }
                return;
            case 1:
                ToastUtils.showToast(activity, "删除失败");
                return;
            case 2:
                ToastUtils.showToast(activity, "置顶失败");
                return;
            case 4:
            case 6:
                activity.hideLoading();
                ToastUtils.showToast(activity, error);
                return;
            case 10:
                // For code 10 the literal message "false" opens the pay page and any other text is
                // shown as a toast.
                if ("false".equals(error)) {
                    openPay();
                } else {
                    ToastUtils.showToast(activity, error);
                }
                return;
            default:
        }
    }

    @Override
    public void onSuccess(int successCode) {
        // Code 2 reloads page 1 of the current tab; code 10 is the path that actually switches to
        // the recommend tab.
        switch (successCode) {
            case 2:
                loadType = 0;
                pageIndex = 1;
                newsListPresenter.loadArticles(pageIndex, pageSize, tabType);
                break;
            case 1:
                ToastUtils.showToast(activity, "删除成功");
                justDeleted = true;//表示刚刚删除过一个元素，以便明确加载下一页时确定好页码
                //在存放已阅读新闻id的缓存池中查找该新闻，如果存在，则删除
                String readRecords = readNewsDao.query("SELECT * FROM readNews", null);
                // Searches the id between commas so that, for example, id 12 does not match 112 or
                // 123. This relies on the query result listing ids between commas.
                if (readRecords.contains("," + newsToDelete.getId() + ",")) {
                    readNewsDao.deleteById(newsToDelete.getId());
                }
                // Removed only after the server confirms; newsToDelete was stored when the delete
                // dialog was confirmed.
                newsAdapter.removeNews(newsToDelete);
                break;
            case 6:
                newsAdapter.togglePay(clickedPosition);
                ToastUtils.showToast(activity, "更新成功");
                activity.hideLoading();
                break;
            case 4:
                ToastUtils.showToast(activity, "收藏成功");
                break;
            case 10:
               switchToRecommend();
                break;
        }
    }

    //成功获取到该新闻详情，需要将其记为已阅读，并存到本地数据库，更新新闻列表该项为已阅读
    private void openReadPage(ArrayList<String> images, String content) {
        //本地已阅读新闻数据库中不存在该条新闻的id时，保存并刷新视图
        if (!alreadyRead) {
            // Inserts only for unread items, so a row is not written twice; the adapter then gets
            // the full id list again so the row shows as read.
            readNewsDao.insert(new ReadNews(selectedNews.getId(), TimeUtils.now()));
            newsAdapter.setSelectedIds(readNewsDao.query("SELECT * FROM readNews", null));
        }

        Intent intent = new Intent(activity, ReadActivity.class);
        // ReadActivity reads these three extras by the keys "newsKey", "contentKey" and
        // "imagesKey".
        intent.putExtra("newsKey", selectedNews.getId());
        intent.putExtra("contentKey", content);
        intent.putStringArrayListExtra("imagesKey", images);
        startActivity(intent);
    }

    //打开更新页面
    private void openUpdateActivity(String url) {
        Intent intent = new Intent(activity, UpdateApkActivity.class);
        intent.putExtra("apkUrl", url);
        startActivity(intent);
    }

    private void openSearch() {
        Intent intent = new Intent(activity, SearchActivity.class);
        // Request code 2 is handled in onActivityResult and reloads page 1 only on RESULT_OK.
        startActivityForResult(intent, 2);
    }

    private void openPay() {
        startActivity(new Intent(activity, PayActivity.class));
    }

    private void openCollect() {
        Intent intent = new Intent(activity, CollectActivity.class);
        // Request code 1 reloads the list on RESULT_OK, like the search page.
        startActivityForResult(intent, 1);
    }

    /**
     * The three show methods each leave exactly one of the list, empty and error views visible.
     */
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

    private void showUpdateDialog(final String url) {
        // Stops repeated version callbacks from stacking dialogs while one is open; the dialog
        // cannot be cancelled, so the only way out is the update button.
        if (updateDialog != null && updateDialog.isShowing()) return;
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("更新提示");
        builder.setMessage("发现软件有新版本，立即前往更新");
        builder.setPositiveButton("前去更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openUpdateActivity(url);
            }
        });
        builder.setCancelable(false);
        updateDialog = builder.create();
        updateDialog.show();
    }

    private void showPayDialog(String dialogContent) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(dialogContent);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPay();
            }
        });
        builder.setCancelable(false);
        // Not kept in a field, so onDestroy does not dismiss it the way it does the update dialog.
        builder.show();
    }

    //加载之前保存在SD卡上的已阅读文章id到本地已阅读新闻数据库
    private void loadReadRecordsFromFile() {
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + "com.lanrezo.ppread"
                + File.separator + "newsid.txt";
        String readNews = ReadRecordFiles.read(path);
        // The file is expected to hold ids, each one preceded by a comma (for example ",5,9"), and
        // a single "," means none. substring(1) drops the leading comma before splitting.
        if (!TextUtils.isEmpty(readNews) && !",".equals(readNews)) {
            readNews = readNews.substring(1);
            String[] ids = readNews.split(",");
            List<ReadNews> readNewsList = new LinkedList<>();
            long now = TimeUtils.now();
            for (String id : ids) {
                // Integer.valueOf throws NumberFormatException on a non-numeric entry, which stops
                // the import before insertAll and delete, so the file is kept.
                readNewsList.add(new ReadNews(Integer.valueOf(id), now));
            }
            readNewsDao.insertAll(readNewsList);
            // The file is deleted only after a successful insert, so its ids are imported once.
            ReadRecordFiles.delete(path);
        }
    }

    //Android6.0中读取某些文件需动态申请权限，在回调中新建线程将已阅读新闻数据读入本地数据库并更新新闻列表中已阅读的内容
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Repeats the file import because the first pass in onCreateView may have run
                // before storage access was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadReadRecordsFromFile();
                            final String records = readNewsDao.query("SELECT * FROM readNews", null);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    newsAdapter.setSelectedIds(records);
                                }
                            });
                        }
                    }).start();
                }
                break;
            default:
        }
    }

    //返回主页面或从设置返回，要重新加载一次当前页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
            case 1:
            case 2:
                // Codes 1 and 2 (collect and search) reload only on RESULT_OK; 0 is handled the
                // same way.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                //继续执行下面的语句刷新页面
            case 100:
                loadType = 0;
                pageIndex = 1;
                newsListPresenter.loadArticles(pageIndex, pageSize, tabType);
            default:
        }
    }

    //清理30天之前的已阅读新闻
    private void cleanOldReadRecords() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtils.now());
        // Moves the cutoff back 30 calendar days from now; deleteBefore receives it as a string
        // from TimeUtils.format.
        calendar.add(Calendar.DATE, -30);
        readNewsDao.deleteBefore(TimeUtils.format(calendar.getTimeInMillis()));
        LogUtils.logError("MainFragment", "----------------------30天前日期是："+TimeUtils.format(calendar.getTimeInMillis()));

    }

    //删除单条新闻，提示确认对话框
    private void confirmDelete(final NewsEntity news) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定要删除此新闻吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored for the success callback (code 1), which uses it to drop the read record
                // and the list row.
                newsToDelete = news;
                newsListPresenter.deleteArticle(news.getId());
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void refreshTabs() {
        if (globalData.getBtn_homePage().getOpen()) {
            homePageTab.setText(globalData.getBtn_homePage().getDescription());
            homePageTab.setVisibility(View.VISIBLE);
        }
        if (globalData.getBtn_recommend().getOpen()) {
            recommendTab.setText(globalData.getBtn_recommend().getDescription());
            recommendTab.setVisibility(View.VISIBLE);
        }
        // Only recommend enabled: highlight it and load tab 1. Both disabled: hide the tab bar and
        // send tab -1. Otherwise, with the home page enabled, load tab 0.
        if (globalData.getBtn_recommend().getOpen() && !globalData.getBtn_homePage().getOpen()) {
            recommendTab.setTextColor(getResources().getColor(R.color.pink));
            tabType = 1;
        } else if (!globalData.getBtn_recommend().getOpen() && !globalData.getBtn_homePage().getOpen()) {
            classifyLayout.setVisibility(View.GONE);
            tabType = -1;
        } else {
            tabType = 0;
        }
        loadType = 0;
        pageIndex = 1;
        // Every config change restarts the list at page 1 of the chosen tab.
        newsListPresenter.loadArticles(pageIndex, pageSize, tabType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search://搜索框和搜索按钮
            case R.id.tx_search_content:
                openSearch();
                break;
            case R.id.bt_try_again://点击重试按钮，跳转到系统设置，检查网络
                // isRepeatedClick is keyed by view id, so each button is debounced separately.
                if (StringUtils.isRepeatedClick(R.id.bt_try_again)) return;
                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 100);
                break;
            case R.id.tx_main_collect://点击收藏
                if (StringUtils.isRepeatedClick(R.id.tx_main_collect)) return;
                openCollect();
                break;
            case R.id.tx_main_title://点击大标题，显示主页列表
                if (StringUtils.isRepeatedClick(R.id.tx_main_title)) return;
                // Clicking the tab that is already active does nothing; otherwise the list is
                // cleared before page 1 of the home tab is requested.
                if (tabType == 0) return;
                homePageTab.setTextColor(getResources().getColor(R.color.pink));
                recommendTab.setTextColor(getResources().getColor(R.color.text_black_one));
                tabType = 0;
                newsAdapter.setNews(null);
                loadType = 0;
                pageIndex = 1;
                newsListPresenter.loadArticles(pageIndex, pageSize, tabType);
                break;
            case R.id.tx_recommend_title://点击推荐，显示推荐列表
                if (StringUtils.isRepeatedClick(R.id.tx_recommend_title)) return;
                if (tabType == 1) return;
                // When view_pattern is open, switching is left to the purchase-check callbacks:
                // success code 10 calls switchToRecommend and error code 10 with "false" opens the
                // pay page.
                if (globalData.getView_pattern().getOpen()) {
                    newsListPresenter.checkPurchased();
                }else {
                    switchToRecommend();
                }
                break;
        }
    }

    private void switchToRecommend(){
        homePageTab.setTextColor(getResources().getColor(R.color.text_black_one));
        recommendTab.setTextColor(getResources().getColor(R.color.pink));
        tabType = 1;
        // Clears the old tab's rows right away, so they are not shown while the first recommend
        // page loads.
        newsAdapter.setNews(null);
        loadType = 0;
        pageIndex = 1;
        newsListPresenter.loadArticles(pageIndex, pageSize, tabType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Every listener and callback given to the adapter and the helpers is cleared before the
        // DAO is closed, and an open update dialog is dismissed.
        newsAdapter.setListener(null);
        updateChecker.setCallback(null);
        configPresenter.setCallback(null);
        newsListPresenter.setListener(null);
        newsDetailPresenter.setListener(null);
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        readNewsDao.close();
        super.onDestroy();
    }
}
