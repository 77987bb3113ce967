/*
 * Builds the account tab. It inflates the layout, labels and hides menu rows from the GlobalData
 * settings returned by ButtonConfigLoader, shows the stored phone number, and routes row taps to
 * other screens or dialogs. A customer-service tap either shows a configured text or calls
 * CustomerApi, whose reply comes back through this fragment's CustomerCallback methods as a
 * CustomerDialog or a toast. onCreateView must run first because it sets the activity that every
 * tap and dialog uses, and onDestroy detaches the API callback so that late replies are dropped.
 */
package com.lanrezo.ppread.gallery;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.baselibrary.entity.custom.GlobalData;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.StringUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.paylibrary.activity.PayRecordActivity;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.activity.AboutActivity;
import com.lanrezo.ppread.activity.CopyrightActivity;
import com.lanrezo.ppread.activity.FeedbackActivity;
import com.lanrezo.ppread.activity.MainActivity;
import com.lanrezo.ppread.activity.UpdateActivity;
import com.lanrezo.ppread.api.CustomerApi;
import com.lanrezo.ppread.dialog.CustomerDialog;

public class MineFragment extends Fragment implements View.OnClickListener, CustomerApi.CustomerCallback {
    private MainActivity activity;
    private GlobalData globalData;
    private CustomerApi customerApi;

    private TextView titleText;
    private ImageView backButton;
    private TextView phoneText;
    private RelativeLayout payRecordLayout;
    private TextView payRecordText;
    private RelativeLayout refundLayout;
    private TextView refundText;
    private RelativeLayout aboutLayout;
    private TextView aboutText;
    private RelativeLayout feedbackLayout;
    private TextView feedbackText;
    private RelativeLayout helpLayout;
    private TextView helpText;
    private RelativeLayout customerLayout;
    private TextView customerText;
    private RelativeLayout copyrightLayout;
    private TextView copyrightText;
    private RelativeLayout addNewsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity; any other activity makes this cast throw. The reference
        // is kept for dialogs, intents and preference reads.
        activity = (MainActivity) getActivity();

        // The layout is inflated with a null parent, so the root view's XML layout parameters are
        // not resolved against a container.
        View view = View.inflate(activity, R.layout.fragment_mine, null);
        
        // 初始化视图
        initViews(view);
        
        return view;
    }

    private void initViews(View view) {
        titleText = view.findViewById(R.id.tx_title);
        backButton = view.findViewById(R.id.im_back);
        phoneText = view.findViewById(R.id.tx_phone);
        payRecordLayout = view.findViewById(R.id.rl_payrecord);
        payRecordText = view.findViewById(R.id.tx_payrecord);
        refundLayout = view.findViewById(R.id.rl_refund);
        refundText = view.findViewById(R.id.tx_refund);
        aboutLayout = view.findViewById(R.id.rl_about);
        aboutText = view.findViewById(R.id.tx_about);
        feedbackLayout = view.findViewById(R.id.rl_feedback);
        feedbackText = view.findViewById(R.id.tx_feedback);
        helpLayout = view.findViewById(R.id.rl_help);
        helpText = view.findViewById(R.id.tx_help);
        customerLayout = view.findViewById(R.id.rl_customer);
        customerText = view.findViewById(R.id.tx_customer);
        copyrightLayout = view.findViewById(R.id.rl_copyright);
        copyrightText = view.findViewById(R.id.tx_copyright);
        addNewsLayout = view.findViewById(R.id.rl_add_news);

        // GlobalData must be loaded before initMenus and the title call below, because both read
        // it and its button entries directly.
        globalData = ButtonConfigLoader.getGlobalData();
        // The fragment itself receives customer replies; onDestroy removes this link.
        customerApi = new CustomerApi(this);

        // 初始化菜单
        initMenus();

        // 设置标题
        titleText.setText(globalData.getBtn_tabbar_my().getDescription());
        // Reads the "phone" and "userType" values that LoginApi.login stores. Only a userType of
        // "1" reveals the extra row; for any other value the row keeps its layout visibility.
        phoneText.setText("登录账号 " + SpUtils.getString(activity, "phone"));
        if ("1".equals(SpUtils.getString(activity, "userType"))) {
            addNewsLayout.setVisibility(View.VISIBLE);
        }

        // 隐藏返回按钮
        backButton.setVisibility(View.GONE);

        // 设置点击监听器
        setupClickListeners();
    }

    /**
     * Each row takes its label from one GlobalData entry and is hidden when that entry's open flag
     * is false. Nothing here ever re-shows a row, so the layout's initial visibility is relied on.
     * The refund row gets no label here; its entry's description is shown only as dialog text when
     * tapped.
     */
    private void initMenus() {
        // 设置菜单文本
        payRecordText.setText(globalData.getPay_record_but().getDescription());
        aboutText.setText(globalData.getBtn_correlation().getDescription());
        feedbackText.setText(globalData.getBtn_feedback().getDescription());
        helpText.setText(globalData.getBtn_useExplain().getDescription());
        customerText.setText(globalData.getCustom_but().getDescription());
        copyrightText.setText(globalData.getBtn_copyright().getDescription());

        // 根据开关状态隐藏菜单
        if (!globalData.getPay_record_but().getOpen()) {
            payRecordLayout.setVisibility(View.GONE);
        }
        if (!globalData.getRefund_but().getOpen()) {
            refundLayout.setVisibility(View.GONE);
        }
        if (!globalData.getBtn_correlation().getOpen()) {
            aboutLayout.setVisibility(View.GONE);
        }
        if (!globalData.getBtn_feedback().getOpen()) {
            feedbackLayout.setVisibility(View.GONE);
        }
        if (!globalData.getBtn_useExplain().getOpen()) {
            helpLayout.setVisibility(View.GONE);
        }
        if (!globalData.getCustom_but().getOpen()) {
            customerLayout.setVisibility(View.GONE);
        }
        if (!globalData.getBtn_copyright().getOpen()) {
            copyrightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All rows share this fragment as their listener, and onClick dispatches them by view id.
     */
    private void setupClickListeners() {
        payRecordLayout.setOnClickListener(this);
        refundLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        copyrightLayout.setOnClickListener(this);
        addNewsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Pay record, refund and customer taps first pass through StringUtils.isRepeatedClick with
        // their own id and return early when it reports a repeat. Other rows open on every tap.
        switch (v.getId()) {
            case R.id.im_back:
                activity.finish();
                break;
            case R.id.rl_add_news:
                openUpdate();
                break;
            case R.id.rl_payrecord:
                if (StringUtils.isRepeatedClick(R.id.rl_payrecord))
                    return;
                openPayRecord();
                break;
            case R.id.rl_refund:
                if (StringUtils.isRepeatedClick(R.id.rl_refund))
                    return;
                activity.showAlertDialog(globalData.getRefund_but().getDescription(), null);
                break;
            case R.id.rl_about:
                openAbout();
                break;
            case R.id.rl_feedback:
                openFeedback();
                break;
            case R.id.rl_help:
                openCopyrightPage(0);
                break;
            case R.id.rl_customer:
                if (StringUtils.isRepeatedClick(R.id.rl_customer))
                    return;

                // When the customer_pattern entry is open, its description is shown as a plain
                // alert and no request is made. Otherwise the reply arrives later in onSuccess or
                // onError.
                if (globalData.getCustomer_pattern().getOpen()) {
                    activity.showAlertDialog(globalData.getCustomer_pattern().getDescription(), null);
                } else {
                    customerApi.fetchCustomerInfo();
                }
                break;
            case R.id.rl_copyright:
                openCopyrightPage(1);
                break;
        }
    }

    /**
     * 打开升级
     */
    private void openUpdate() {
        Intent intent = new Intent(activity, UpdateActivity.class);
        // Started from the fragment with request code 0, so the result is delivered to this
        // fragment rather than to the activity.
        startActivityForResult(intent, 0);
    }

    /**
     * 打开支付记录
     */
    private void openPayRecord() {
        Intent intent = new Intent(activity, PayRecordActivity.class);
        startActivity(intent);
    }

    /**
     * 打开关于我们
     */
    private void openAbout() {
        Intent intent = new Intent(activity, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * 打开意见反馈
     */
    private void openFeedback() {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * 打开使用说明(0)或版权页(1)
     */
    private void openCopyrightPage(int pageTag) {
        Intent intent = new Intent(activity, CopyrightActivity.class);
        intent.putExtra("pageTag", pageTag);
        startActivity(intent);
    }



    private void showDialog(String data) {
        // The raw response text from CustomerApi is passed to the dialog builder unparsed.
        CustomerDialog.Builder dialogBuilder = new CustomerDialog.Builder(activity, data);
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onSuccess(int requestTag, String response) {
        showDialog(response);
    }

    @Override
    public void onError(int requestTag, String error) {
        // Shows the error text directly; for network failures this is the fixed message from
        // CustomerApi.
        ToastUtils.showToast(activity, error);
    }

    @Override
    public void onDestroy() {
        // Clearing the callback means a customer reply that arrives after destruction reaches no
        // fragment, because CustomerApi checks for null at delivery.
        customerApi.setCallback(null);
        super.onDestroy();
    }
}
