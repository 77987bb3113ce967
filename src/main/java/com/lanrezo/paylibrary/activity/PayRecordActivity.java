/*
 * Lists the user's payment records in pages of 15, with pull-to-refresh and load-more. Every
 * request goes to RecordLoader, and the answer arrives in onRecordsLoaded or onError. Both
 * callbacks act according to loadMode, which the caller sets just before each request: 0 for the
 * first load, 1 for refresh, 2 for load more. pageIndex is the last page that was accepted, and
 * lastOrderId is the order id of the last record shown, used to spot a load-more page that repeats
 * data.
 */
package com.lanrezo.paylibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;
import com.lanrezo.baselibrary.view_pull.PullableExpandableListView;
import com.lanrezo.paylibrary.PayLibraryResources;
import com.lanrezo.paylibrary.adapter.PayRecordAdapter;
import com.lanrezo.paylibrary.entity.PayRecordEntity;
import com.lanrezo.paylibrary.payment.RecordLoader;

import java.util.List;

/**
 * 支付记录界面
 */

public class PayRecordActivity extends BaseActivity implements RecordLoader.RecordCallback {

    private PayRecordAdapter adapter;
    private RecordLoader recordPresenter;

    /******************************* 控件 ********************************/
    private TextView titleView;

    private View errorView; // 网络错误界面
    private View emptyView; // 暂无数据界面
    private TextView noDataTipView; // 暂无数据提示
    private PullToRefreshLayout refreshLayout; // 刷新控件
    private PullableExpandableListView listView; // 列表

    /**
     * Only reset to 1 or raised after a load-more page is accepted, so a failed load-more asks for
     * the same next page again.
     */
    private int pageIndex = 1; // 记录加载页码
    private int pageSize = 15; // 记录每一页大小
    /**
     * Compared with the last record of each load-more page. For example, if page 1 ends with order
     * A and the next page also ends with A, the list is treated as complete and pageIndex stays 1.
     */
    private String lastOrderId; // 记录上一次加载最后一条订单ID
    private int loadMode; // 0 首次进入，1 刷新，2 加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PayLibraryResources.LayoutRes.activity_pay_record);

        titleView = findViewById(PayLibraryResources.ViewIdRes.tx_title);
        errorView = findViewById(PayLibraryResources.ViewIdRes.pay_record_error_view);
        emptyView = findViewById(PayLibraryResources.ViewIdRes.pay_record_nodata_view);
        noDataTipView = findViewById(PayLibraryResources.ViewIdRes.tx_no_data_tip);
        refreshLayout = findViewById(PayLibraryResources.ViewIdRes.pay_record_refresh_view);
        listView = findViewById(PayLibraryResources.ViewIdRes.lv_pay_record);

        titleView.setText("支付记录");
        noDataTipView.setText("暂无支付记录");
        initRecordList();
        recordPresenter = new RecordLoader(this);

        loadMode = 0; // 标记是第一次加载
        pageIndex = 1;
        recordPresenter.loadRecords(pageIndex, pageSize);
    }

    @Override
    protected void onDestroy() {
        // Clears the loader's callback before destruction so this activity no longer receives
        // record results.
        recordPresenter.setCallback(null);
        super.onDestroy();
    }

    // 设置列表适配器和刷新监听
    private void initRecordList() {
        // 设置订单适配器
        adapter = new PayRecordAdapter(this);
        listView.setAdapter(adapter);
        // 刷新操作
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 刷新数据
                loadMode = 1;
                pageIndex = 1;
                recordPresenter.loadRecords(pageIndex, pageSize);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载更多
                loadMode = 2;
                // Requests pageIndex + 1 without changing pageIndex; it only moves when
                // onRecordsLoaded accepts the page.
                recordPresenter.loadRecords(pageIndex + 1, pageSize); // 加载下一页
            }
        });
    }

    // 展示有数据列表
    private void showContent() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    // 展示无数据页面
    private void showEmpty() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    // 展示错误信息页面
    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRecordsLoaded(List<PayRecordEntity> records, int totalCount) {
        // Relies on loadMode still matching the request that produced this answer, because a newer
        // pull overwrites it.
        switch (loadMode) {
            case 0: // 首次进入
                if (null == records || records.size() == 0) {
                    showEmpty();
                } else {
                    showContent();
                    adapter.setRecords(records);
                    // lastOrderId is updated on every accepted list so that the next load-more can
                    // compare against it.
                    lastOrderId = records.get(records.size() - 1).getOrderId();
                }
                break;

            case 1: // 刷新
                if (null == records || records.size() == 0) {
                    // An empty refresh ends the pull with FAIL and switches to the empty view,
                    // hiding the list.
                    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL); // 结束刷新操作，无数据
                    showEmpty();
                } else {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED); // 结束刷新操作
                    adapter.setRecords(records);
                    lastOrderId = records.get(records.size() - 1).getOrderId();
                }
                break;

            case 2: // 加载更多
                if (null == records || records.size() == 0) {
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL); // 更多数据加载完毕
                }else {
                    // 比较最后一条订单号是否相同（用此处避免重复加载相同数据）
                    if (records.get(records.size() - 1).getOrderId().equals(lastOrderId)) {
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL); // 更多数据加载完毕
                    } else {
                        pageIndex++; // 加载更多成功，页码+1
                        adapter.addRecords(records);
                        lastOrderId = records.get(records.size() - 1).getOrderId();
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED); // 结束加载更多操作
                    }
                }
                break;
        }
    }

    @Override
    public void onError(String error) {
        switch (loadMode) {
            case 0: // 首次进入
                // Only this exact network-error text shows the error view. Any other message on
                // first load shows the list area, which is still empty.
                if ("网络开小差了".equals(error)) {
                    showError();
                } else {
                    showContent();
                }
                break;
            case 1: // 刷新
                refreshLayout.refreshFinish(PullToRefreshLayout.FAIL); // 结束刷新操作，加载失败
                break;
            case 2: // 加载更多
                refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL); // 结束加载更多操作，加载失败
                break;
        }
        // Every error is also shown as a toast, whatever the mode.
        ToastUtils.showToast(this, error);
    }

    public void butOnClick(View view) {
        if (view.getId() == PayLibraryResources.ViewIdRes.im_back) {
            finish(); // 返回按钮
        } else if (view.getId() == PayLibraryResources.ViewIdRes.bt_try_again) {
            // Opens the system settings with request code 100. Coming back from there, with any
            // result code, reloads page 1 as a first load in onActivityResult.
            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 100); // 重试
        }
    }

    // 设置网络界面回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                loadMode = 0; // 标记是第一次加载
                pageIndex = 1;
                recordPresenter.loadRecords(pageIndex, pageSize);
                break;
        }
    }
}
