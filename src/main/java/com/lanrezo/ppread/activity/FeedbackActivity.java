/*
 * Shows the user's feedback list and offers a submit action. onCreate builds the adapter with a
 * submit listener and asks FeedbackApi for the list. onSuccess shows and fills the list, while
 * onError shows either the error view or a list with no data, depending on the tip it receives.
 * Submitting calls no API here: it checks the text, shows loading, waits one second on a
 * background thread and then refreshes the adapter on the UI thread. The retry button opens system
 * settings, and the list is fetched again on return.
 */
package com.lanrezo.ppread.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.baselibrary.utils.StringUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.adapter.FeedbackAdapter;
import com.lanrezo.ppread.api.FeedbackApi;
import com.lanrezo.ppread.entity.FeedbackEntity;

import java.util.List;

/**
 * des :问题反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, FeedbackApi.FeedbackCallback {

    private ImageView backButton;
    private TextView titleText, noDataTipText;
    private Button retryButton;
    private ListView listView;
    private View noDataView, errorView;

    private FeedbackAdapter adapter;
    private FeedbackApi presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        backButton = findViewById(R.id.im_back);
        titleText = findViewById(R.id.tx_title);
        listView = findViewById(R.id.lv_feedback);
        noDataView = findViewById(R.id.feedback_nodata_view);
        errorView = findViewById(R.id.feedback_error_view);
        retryButton = findViewById(R.id.bt_try_again);
        noDataTipText = findViewById(R.id.tx_no_data_tip);
        titleText.setText(ButtonConfigLoader.getGlobalData().getBtn_feedback().getDescription());
        backButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        noDataTipText.setText("未找到数据");
        adapter = new FeedbackAdapter(this, new FeedbackAdapter.FeedbackListener() {
            @Override
            public void onSubmit(String text) {
                // The text is trimmed, so whitespace-only input counts as empty. trim is called on
                // it directly, so the adapter must pass non-null text.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入你的问题");
                    return;
                }
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An interrupt only prints its trace, and the UI update still runs
                            // afterwards.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The adapter, the loading state and the toast are touched only on the UI
                        // thread, which is why runOnUiThread is used.
                        FeedbackActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                hideLoading();
                                ToastUtils.showToast(getApplicationContext(), "提交成功");
                            }
                        });
                    }
                }).start();
            }
        });
        listView.setAdapter(adapter);
        presenter = new FeedbackApi(this);
        presenter.fetchFeedbackList();
    }

    @Override
    protected void onDestroy() {
        presenter.setCallback(null);
        adapter.setListener(null);
        super.onDestroy();
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showError() {
        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int resultCode, List<FeedbackEntity> feedbacks) {
        showList();
        adapter.setFeedbacks(feedbacks);
    }

    @Override
    public void onError(int resultCode, String tip) {
        // Only this exact tip selects the error view with its retry button. Every other error
        // shows the list and passes null to the adapter.
        if ("网络开小差了".equals(tip)) {
            showError();
            return;
        }
        showList();
        adapter.setFeedbacks(null);
    }

    /**
     * des: 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.bt_try_again:
                // Repeated clicks, tracked by this button's id, are dropped so settings is not
                // opened twice.
                if (StringUtils.isRepeatedClick(R.id.bt_try_again)) {
                    return;
                }
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 100:
                // Request code 100 refetches the list whatever result the settings screen returns.
                presenter.fetchFeedbackList();
                break;
        }
    }
}
