/*
 * Base activity that registers each subclass instance with ActivityCollector, holds a loading
 * dialog and a SecondLoginClient, and reacts to login broadcasts. While started it listens for two
 * actions: one re-logs in with the saved phone number, the other forces a logout. A forced logout,
 * whether it comes from a broadcast or from onLoginFailed, clears preferences, finishes every
 * collected activity and starts the login screen in a new task.
 */
package com.lanrezo.baselibrary.commom.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanrezo.baselibrary.dialog.CustomDialog;
import com.lanrezo.baselibrary.settings.SecondLoginClient;
import com.lanrezo.baselibrary.utils.LeakCleaner;
import com.lanrezo.baselibrary.utils.PermissionUtils;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.view.LoadingDialog;

public class BaseActivity extends AppCompatActivity implements SecondLoginClient.LoginCallback {
    private SecondLoginClient loginClient;
    private CustomDialog alertDialog;
    private LoginReceiver loginReceiver;
    private LoadingDialog loadingDialog, backDialog;
    /**
     * Built once together with the receiver, then reused each time onStart registers it again.
     */
    private IntentFilter loginFilter;

    /**
     * When true, forceLogout returns at once; only subclasses change it, through setLoggingOut.
     */
    private boolean loggingOut = false;
    private boolean receiverEnabled = true;

    /**
     * Receiver and filter are created on the first call and reused, so every onStart registers the
     * same object that onStop unregisters.
     */
    private void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver();
            loginFilter = new IntentFilter();
            loginFilter.addAction("com.lanrezo.ppread.action.broadcast.LOGIN2");
            loginFilter.addAction("com.lanrezo.ppread.action.broadcast.LOGOUT");
            loginFilter.addCategory(Intent.CATEGORY_DEFAULT);
        }
        registerReceiver(loginReceiver, loginFilter);
    }

    @Override
    public void onLoginSucceeded() {
    }

    @Override
    public void onLoginFailed(int code, String message) {
        // Only these three codes force a logout, with the server message as the tip; any other
        // failure is ignored.
        if (code == 300 || code == -600 || code == 301) {
            forceLogout(message);
        }
    }

    /**
     * Order matters: preferences are cleared through SpUtils and all collected activities are
     * finished before the login screen starts. The tip travels in the intent under "tagLogout".
     */
    public void forceLogout(String tip) {
        if (loggingOut) {
            return;
        }
        SpUtils.clear(this);
        ActivityCollector.getInstance().finishAll();
        Intent logout = new Intent("com.lanrezo.ppread.loginactivity");
        logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        logout.putExtra("tagLogout", tip);
        startActivity(logout);
    }

    /**
     * The dialog is kept in alertDialog so onDestroy can dismiss the last one shown; it cannot be
     * cancelled.
     */
    public void  showAlertDialog(String msg, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", listener);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 权限管理跳转到应用设置界面
     *
     * @param tag     错误标识
     * @param message 错误message
     * @param showCancel  true显示取消按钮  false不显示
     */
    public void showSettingDialog(String tag, String message, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(tag);
        builder.setMessage(message);
        // Both buttons dismiss the dialog themselves. With showCancel false and cancel disabled,
        // going to the app settings is the only way to close it.
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.openAppSettings(BaseActivity.this);
                dialog.dismiss();
            }
        });
        if (showCancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setCancelable(false);
        builder.show();
    }

    protected void setLoggingOut(boolean loggingOut) {
        this.loggingOut = loggingOut;
    }

    /**
     * A missing phone is passed on as an empty string. Must run after onCreate, which creates
     * loginClient.
     */
    public void syncPhoneNumber() {
        String phone = SpUtils.get(this, "phone", "");
        loginClient.loginWithPhone(phone);
    }

    /**
     * show loading dialog.
     */
    public void showLoading() {
        // The null check covers calls after onDestroy has dropped the dialog; the isShowing check
        // avoids showing it twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * hide the loading dialog.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        backDialog = new LoadingDialog(this);
        // Back while backDialog is showing finishes this activity and consumes the key; any other
        // key falls through to the dialog's default handling.
        backDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && backDialog.isShowing()) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        // Created last; syncPhoneNumber and onDestroy both dereference loginClient without a null
        // check.
        loginClient = new SecondLoginClient(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before their references are dropped. The listener is cleared and
        // the activity is removed from ActivityCollector so neither keeps the destroyed activity
        // reachable.
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        hideLoading();
        loadingDialog = null;
        backDialog = null;
        loginClient.setListener(null);
        ActivityCollector.getInstance().removeActivity(this);
        LeakCleaner.clearActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (receiverEnabled) {
            registerLoginReceiver();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so broadcasts are handled only while the
        // activity is started.
        unregisterReceiver(loginReceiver);
    }

    /**
     * login second receiver.
     */
    private final class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // abortBroadcast stops an ordered broadcast here, so lower-priority receivers do not
            // also run the re-login.
            if ("com.lanrezo.ppread.action.broadcast.LOGIN2".equals(intent.getAction())) {
                this.abortBroadcast();
                syncPhoneNumber();
            } else if ("com.lanrezo.ppread.action.broadcast.LOGOUT".equals(intent.getAction())) {
                // The sticky logout broadcast is removed first; otherwise every later registration
                // would receive it again and log out again. If errorTip is empty or missing, a
                // default message is used.
                removeStickyBroadcast(intent);
                String errorStr = intent.getStringExtra("errorTip");
                forceLogout(TextUtils.isEmpty(errorStr) ? "用户在其他设备上登录" : errorStr);
            }
        }
    }
}
