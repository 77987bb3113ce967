/*
 * Logs the user in with a phone number and an SMS code. If a phone number is already stored in
 * preferences, onCreate shows an empty layout and calls syncPhoneNumber instead of building the
 * form. The login callbacks then either open MainActivity or, for states 300, -600 and 301, clear
 * preferences and show the form with the failure tip. In the form, the code button validates the
 * number, starts a 60-second countdown and requests an SMS. The login button validates both
 * fields, keeps the number and asks for the code to be verified. Back finishes every activity
 * collected by ActivityCollector.
 */
package com.lanrezo.ppread.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.ActivityCollector;
import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.utils.PermissionUtils;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.StringUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.baselibrary.view.TimerButton;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.api.LoginApi;
import com.lanrezo.ppread.dialog.ProtocolDialog;

/**
 * des :用户登录
 * 方式：通过验证码登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginApi.LoginCallback {

    /**
     * Set only when the login button passes validation, and read by onSmsSuccess state 1.
     */
    private String phoneNumber;
    private EditText phoneEdit, codeEdit;
    private Button loginButton;
    private TimerButton codeButton;
    private TextView protocolText;
    /**
     * Stays null on the stored-phone path until onLoginFailed calls initViews, which is why
     * onDestroy checks it.
     */
    private LoginApi presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Colouring the status bar needs API 21 or later. Any exception is only printed, so
            // the screen still opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xFFFFBE60);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing entry falls back to the default and leads to the login form.
        String phone = SpUtils.get(getApplicationContext(), "phone", "");
        if (!StringUtils.isBlank(phone)) {
            setContentView(R.layout.activity_empty);
            syncPhoneNumber();
        } else {
            initViews();
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_login);
        // 参数为要申请的权限
        PermissionUtils.requestPermissions(this,0, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phoneEdit = findViewById(R.id.et_tel);
        codeEdit = findViewById(R.id.et_code);
        codeButton = findViewById(R.id.btn_get_code);
        loginButton = findViewById(R.id.btn_login);
        protocolText = findViewById(R.id.tv_protocol);
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        presenter = new LoginApi(this);
        setLoggingOut(true);
        // The extra may come from the launching intent or from onLoginFailed through setIntent. A
        // non-empty value is shown in an alert.
        String tagLogout = getIntent().getStringExtra("tagLogout");
        if (!TextUtils.isEmpty(tagLogout)) {
            showAlertDialog(tagLogout, null);
        }
    }

    /**
     * When skipAnimation is true, the transition animation is suppressed.
     */
    private void startMainActivity(boolean skipAnimation) {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        if (skipAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Permission results are ignored, so login proceeds whether or not the permissions were
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.setCallback(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes all collected activities as well as this one. The method returns false for
        // every key, so no event is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityCollector.getInstance().finishAll();
            finish();
        }
        return false;
    }

    /**
     * des: 监听点击事件，获取验证码、登陆、注册协议等
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                String phone = phoneEdit.getText().toString().trim();
                if (StringUtils.isPhoneNumber(phone)) {
                    // The countdown starts before the request is sent.
                    codeButton.startTimer("等待", 60);
                    presenter.sendSmsCode(phone);
                } else {
                    ToastUtils.showToast(this, "请输入正确手机号");
                }
                break;
            case R.id.btn_login:
                // The button is disabled during verification. Each validation failure and onError
                // re-enable it.
                loginButton.setEnabled(false);
                String loginPhone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (!StringUtils.isPhoneNumber(loginPhone)) {
                    ToastUtils.showToast(this, "请输入正确手机号");
                    loginButton.setEnabled(true);
                    return;
                }
                if (StringUtils.isBlank(code)) {
                    ToastUtils.showToast(this, "请输入验证码");
                    loginButton.setEnabled(true);
                    return;
                }
                // Kept because onSmsSuccess state 1 logs in with this number after the code is
                // verified.
                this.phoneNumber = loginPhone;
                //验证手机号和验证码的一致性，并且直接登录
                presenter.verifySmsCode(loginPhone, code);
                break;
            case R.id.tv_protocol:
                if (!StringUtils.isRepeatedClick(R.id.tv_protocol)) {
                    showProtocolDialog();
                }
                break;
        }
    }

    public void showProtocolDialog() {
        ProtocolDialog.Builder builder = new ProtocolDialog.Builder(this);
        builder.setPositiveButton("确认", null);
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onLoginSuccess(String phone) {
        startMainActivity(false);
    }

    @Override
    public void onLoginSucceeded() {
        startMainActivity(true);
    }

    @Override
    public void onLoginFailed(int resultState, String tip) {
        switch (resultState) {
            // For these three states the tip is placed in a fresh intent so initViews can show it.
            // Preferences are cleared, so the next launch also shows the form. Every other state
            // still opens the main screen without animation.
            case 300:
            case -600:
            case 301:
                Intent intent = new Intent();
                intent.putExtra("tagLogout", tip);
                setIntent(intent);
                SpUtils.clear(this);
                initViews();
                break;
            default:
                startMainActivity(true);
        }
        // The base handling runs after either branch.
        super.onLoginFailed(resultState, tip);
    }

    @Override
    public void onError(int responseCode, String tip) {
        ToastUtils.showToast(this, tip);
        loginButton.setEnabled(true);
    }

    @Override
    public void onSmsSuccess(int state) {
        // State 0 only confirms that the code was sent. States other than 0 and 1 are ignored.
        switch (state) {
            case 0:
                ToastUtils.showToast(this, "验证码发送成功");
                break;
            case 1:
                presenter.login(phoneNumber);
                break;
        }
    }
}
