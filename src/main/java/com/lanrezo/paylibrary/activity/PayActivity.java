/*
 * Shows one goods item and lets the user pay for it. onCreate binds the views and asks GoodsLoader
 * for the item, then onGoodsLoaded fills the screen and builds the WeChat API. The pay button asks
 * OrderCreator to create an order for the chosen way. OrderCreator answers through onProgress with
 * a payment string, which goes to the Alipay PayTask on a worker thread or becomes a WeChat
 * PayReq, or through onFailure or onError. The payEnabled flag blocks a second pay tap until some
 * path reports an outcome, and the static resultState is read on every resume to finish the screen
 * or re-enable paying.
 */
package com.lanrezo.paylibrary.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanrezo.baselibrary.dialog.CustomDialog;
import com.lanrezo.baselibrary.commom.AppConfig;
import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.baselibrary.view.FlowRadioGroup;
import com.lanrezo.paylibrary.PayLibraryResources;
import com.lanrezo.paylibrary.entity.GoodsInfo;
import com.lanrezo.paylibrary.entity.PayResult;
import com.lanrezo.paylibrary.payment.GoodsLoader;
import com.lanrezo.paylibrary.payment.OrderCreator;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 支付界面
 */

public class PayActivity extends BaseActivity implements View.OnClickListener, GoodsLoader.GoodsCallback,
        OrderCreator.OrderCallback {

    /**
     * Shared by all instances and reset to -1 in onCreate. onResume reads it on every resume: 0
     * finishes with RESULT_OK, 1 re-enables paying, and -1 leaves the screen waiting.
     */
    public static int resultState = -1; // 返回状态
    private String logTag = "PayActivity:";

    private GoodsLoader goodsPresenter; // 商品业务控制器
    private OrderCreator paymentPresenter; // 支付业务控制器

    /************************ 控件 **********************/
    private ImageView backButton; // 返回按钮
    private TextView titleView; // 标题

    private TextView orderNameView; // 商品名
    private TextView orderDescView; // 商品描述
    private TextView orderPriceView; // 支付金额

    private FlowRadioGroup payWayGroup; // 支付方式
    private RelativeLayout alipayLayout; // 支付宝布局
    private RelativeLayout wechatLayout; // 微信布局
    private RelativeLayout unionpayLayout; // 银联布局

    private RadioButton alipayRadio; // 支付宝按钮
    private RadioButton wechatRadio; // 微信按钮
    private RadioButton unionpayRadio; // 银联按钮

    private Button payButton; // 支付按钮

    /************** 记录 ***************/
    private IWXAPI wxApi; // 微信API
    /**
     * Cleared on a pay tap and set back by each ending the code handles: an Alipay result message,
     * onFailure, a WeChat JSON error, the WeChat dialog's button, resultState 1 on resume, or no
     * pay way chosen.
     */
    private boolean payEnabled = true; // 支付是否可用，支付过程中不可用
    /**
     * Filled in from the loaded goods; until then a pay tap sends -1 as the goods id.
     */
    private int goodsId = -1; // 商品ID，默认-1
    /**
     * Holds 0 or 1 as set by the radio listener. It stays -1 until a way is checked, which sends a
     * pay tap to the default branch.
     */
    private Integer payWay = -1; // 支付方式

    /**
     * Runs on the main thread, so the Alipay result produced on a worker thread can show toasts
     * and finish the activity. Only messages with what == 1 are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what != 1) {
                return;
            }
            // PayResult parses the raw string returned by PayTask.pay. Status "9000" leads to the
            // success toast and RESULT_OK, "8000" to the pending toast, and anything else to the
            // failure toast.
            PayResult result = new PayResult((String) message.obj);

            result.getResult();
            String state = result.getResultStatus(); // 结果状态
            if (TextUtils.equals(state, "9000")) {
                ToastUtils.showToast(PayActivity.this, "支付成功");

                setResult(RESULT_OK);
                finish();
            } else {
                if (TextUtils.equals(state, "8000")) {
                    ToastUtils.showToast(PayActivity.this, "支付结果确认中");
                } else {
                    ToastUtils.showToast(PayActivity.this, "支付失败");
                }
            }
            // 请求完成后打开交易按钮
            payEnabled = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PayLibraryResources.LayoutRes.activity_pay);
        // Reset here because the field is static and may still hold the value left by an earlier
        // pay screen.
        resultState = -1; // 初始化结果状态

        backButton = findViewById(PayLibraryResources.ViewIdRes.im_back);
        titleView = findViewById(PayLibraryResources.ViewIdRes.tx_title);
        orderNameView = findViewById(PayLibraryResources.ViewIdRes.order_name_content);
        orderDescView = findViewById(PayLibraryResources.ViewIdRes.order_descriptipn_content);
        orderPriceView = findViewById(PayLibraryResources.ViewIdRes.order_price_content);
        payWayGroup = findViewById(PayLibraryResources.ViewIdRes.rg_payway);
        alipayLayout = findViewById(PayLibraryResources.ViewIdRes.rl_alipay);
        wechatLayout = findViewById(PayLibraryResources.ViewIdRes.rl_wechat);
        unionpayLayout = findViewById(PayLibraryResources.ViewIdRes.rl_unionpay);
        alipayRadio = findViewById(PayLibraryResources.ViewIdRes.rb_alipay);
        wechatRadio = findViewById(PayLibraryResources.ViewIdRes.rb_wechat);
        unionpayRadio = findViewById(PayLibraryResources.ViewIdRes.rb_unionpay);
        payButton = findViewById(PayLibraryResources.ViewIdRes.bt_pay);

        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        titleView.setText("支付");
        goodsPresenter = new GoodsLoader(this);
        paymentPresenter = new OrderCreator(this);

        // 支付方式监听
        payWayGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // Only the Alipay and WeChat radios change payWay; any other checked id leaves the
                // previous value in place.
                if (checkedId == PayLibraryResources.ViewIdRes.rb_alipay) {
                    payWay = 0; // 支付宝
                } else if (checkedId == PayLibraryResources.ViewIdRes.rb_wechat) {
                    payWay = 1; // 微信
                }
            }
        });
        // 获取商品信息
        goodsPresenter.loadGoods();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // -1 means no outcome has been recorded yet, so coming back from another app leaves the
        // pay state as it is.
        switch (resultState) {
            case -1: // 支付中
                break;
            case 0: // 支付成功
                setResult(RESULT_OK);
                finish();
                break;
            case 1: // 支付失败
                payEnabled = true;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed before the handler is nulled. The presenters' callbacks are
        // cleared so that they no longer point at this activity.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != goodsPresenter) {
            goodsPresenter.setCallback(null);
            goodsPresenter = null;
        }
        if (null != paymentPresenter) {
            paymentPresenter.setCallback(null);
            paymentPresenter = null;
        }
    }

    @Override
    public void onGoodsLoaded(GoodsInfo entity) {
        showGoodsInfo(entity);
    }

    @Override
    public void onProgress(int payway, String info) {
        // Payway 1 treats info as the Alipay order string, and payway 2 treats it as a JSON object
        // of WeChat pay parameters. Any other value does nothing and leaves payEnabled false.
        switch (payway) {
            case 1: // 支付宝
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // PayTask.pay blocks until the Alipay flow returns, which is why it runs
                        // on its own thread and not on the main thread.
                        String result = new PayTask(PayActivity.this).pay(info, true);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = result;
                        // onDestroy drops the handler; a result that comes after it is not shown.
                        Handler resultHandler = handler;
                        if (resultHandler != null) resultHandler.sendMessage(message);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case 2: // 微信
                try {
                    // A missing key makes getString throw, which lands in the catch and re-enables
                    // paying. wxApi is only set in showGoodsInfo, so the goods must have loaded
                    // first.
                    JSONObject json = new JSONObject(info);
                    PayReq req = new PayReq();
                    req.appId    = json.getString("appid");
                    req.sign     = json.getString("sign");
                    req.partnerId= json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp= json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    req.extData = "app data"; // optional
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    ToastUtils.showToast(PayActivity.this, "支付失败");
                    payEnabled = true;
                }
                break;
        }
    }

    @Override
    public void onError(String error) {
        // Shows the presenter's error text exactly as given.
        ToastUtils.showToast(PayActivity.this, error);
    }

    @Override
    public void onFailure(int code, String error) {
        // Codes 0, 1 and 2 all give the same failure toast and re-enable paying; any other code is
        // ignored.
        switch (code) {
            case 0: // 获取订单失败
            case 1: // 获取参数失败
            case 2: // 发起调用失败
                ToastUtils.showToast(PayActivity.this, "支付失败");
                payEnabled = true;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == PayLibraryResources.ViewIdRes.im_back) {
            finish(); // 返回按钮
        } else if (view.getId() == PayLibraryResources.ViewIdRes.bt_pay) {
            // The flag is cleared before the order is requested, so a second tap while waiting
            // shows the too-frequent toast instead of requesting another order.
            if (payEnabled) {
                payEnabled = false;
                String message = "请选择支付方式";
                switch (payWay) {
                    case 0: // 支付宝
                        paymentPresenter.createOrder(goodsId, 0); // 0 为支付宝
                        break;
                    case 1: // 微信
                        // When WeChat can't pay, payEnabled stays false here, and only the
                        // dialog's exit button sets it back.
                        if (isWxPaySupported(getApplicationContext(), wxApi)) {
                            paymentPresenter.createOrder(goodsId, 1); // 1 为微信
                        } else {
                            showWxUnavailableDialog();  // 提示微信不可用
                        }
                        break;
                    default: // 未选择支付方式
                        payEnabled = true;
                        ToastUtils.showToast(PayActivity.this, message);
                        break;
                }
            } else {
                ToastUtils.showToast(PayActivity.this, "点击频繁，请稍后再试！");
            }
        }
    }

    private void showGoodsInfo(GoodsInfo entity) {
        // The WeChat app id is read from stored preferences under "wxappid", falling back to
        // AppConfig.wxAppid.
        String wxAppId = SpUtils.get(getApplicationContext(), "wxappid", AppConfig.wxAppid);
        wxApi = WXAPIFactory.createWXAPI(PayActivity.this, wxAppId);

        goodsId = entity.getGoodsId();
        orderNameView.setText(entity.getGoodsName());
        orderDescView.setText(entity.getDescription());
        orderPriceView.setText(entity.getPriceDes());

        // The pay-way layouts are only ever made visible here, never hidden, so any other starting
        // visibility comes from the layout file.
        if (entity.get支付宝()) {
            alipayLayout.setVisibility(View.VISIBLE);
        }
        if (entity.get微信()) {
            wechatLayout.setVisibility(View.VISIBLE);
        }

        // 默认选择支付方式
        if (alipayLayout.getVisibility() == View.VISIBLE) {
            // The first visible way becomes the default selection, checked in the order Alipay,
            // WeChat, union pay.
            payWayGroup.check(PayLibraryResources.ViewIdRes.rb_alipay);
        } else if (wechatLayout.getVisibility() == View.VISIBLE) {
            payWayGroup.check(PayLibraryResources.ViewIdRes.rb_wechat);
        } else if (unionpayLayout.getVisibility() == View.VISIBLE) {
            payWayGroup.check(PayLibraryResources.ViewIdRes.rb_unionpay);
        }
    }

    // 微信客户端是否支持支付
    public static boolean isWxPaySupported(Context context, IWXAPI wxApi) {
        // Compares the API level reported by the installed WeChat client with a fixed minimum. The
        // context argument is not used.
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }

    // 提示微信未安装或未打开
    private void showWxUnavailableDialog() {
        // The dialog can't be dismissed with back, so its one button is the only way out of it and
        // the point where payEnabled becomes true again.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("微信");
        builder.setMessage("微信客户端未安装或微信应用未打开，请确认安装微信或者已打开再试！");
        builder.setButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                payEnabled = true;
            }
        });
        builder.setCancelable(false); // 不可用返回键取消
        builder.show();
    }
}
