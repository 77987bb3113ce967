/*
 * Receives the WeChat Open SDK callback when a payment started elsewhere in the app returns, tells
 * the user the outcome and then closes. onCreate builds the IWXAPI from the app id that
 * SpUtils.get returns for the key "wxappid" (AppConfig.wxAppid is passed alongside). It then hands
 * the launching Intent to the SDK, which calls back onReq or onResp on this activity. onResp
 * publishes the result through the static PayActivity.resultState field and shows a toast.
 */
package com.lanrezo.ppread.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrezo.baselibrary.commom.AppConfig;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.paylibrary.activity.PayActivity;
import com.lanrezo.ppread.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_empty);

        api = WXAPIFactory.createWXAPI(this, SpUtils.get(getApplicationContext(), "wxappid", AppConfig.wxAppid), false);

        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that any later getIntent() returns this newer Intent instead of
        // the one that created the activity.
        setIntent(intent);
        try {
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.logError("微信返回", "resp.getType：" + resp.getType()
                + "  errCode = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result;
            // Only errCode 0 sets state to 0. Cancellation (-2), error (-1) and any other code
            // leave it at 1, so PayActivity sees a success flag and never the raw code.
            int state = 1;
            switch (resp.errCode) {
                case 0:
                    result = "支付成功！";
                    state = 0;
                    break;
                case -1:
                    result = "支付异常，请稍后再试！";
                    break;
                case -2:
                    result = "支付已取消！";
                    break;
                default:
                    result = "支付失败";
                    break;
            }
            PayActivity.resultState = state;
            ToastUtils.showToast(this, result);
        }
        // Runs for every response type, not only payments, so the activity never stays on screen
        // after a callback.
        finish();
    }
}
