/*
 * Downloads an APK from the "apkUrl" intent extra, shows its progress and opens the system
 * installer when it is done. The download starts in onCreate once storage permission is held, or
 * from onRequestPermissionsResult after the permission prompt. ApkDownloader reports back through
 * onProgress, onDownloaded and onError. The back key is swallowed, so the screen closes only
 * through the cancel button, a finished download, or leaving by other means.
 */
package com.lanrezo.ppread.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.utils.PermissionUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.api.ApkDownloader;

import java.io.File;

public class UpdateApkActivity extends BaseActivity implements View.OnClickListener,
        ApkDownloader.DownloadCallback {

    private ApkDownloader apkDownloader;//apk下载器

    private String apkUrl;//apk地址

    private TextView progressText;//文本形式的下载进度
    private ProgressBar progressBar;//下载进度条
    private Button downloadButton;//下载按钮
    private Button cancelButton;//取消下载按钮

    @Override
    public void onProgress(float progress, long total) {
        // progress is a fraction, and the cast truncates it, e.g. 0.537 becomes 53.
        int percentage = (int) (progress * 100);
        progressText.setText("已经下载 " + percentage + " %");
        progressBar.setMax(100);
        progressBar.setProgress(percentage);
    }

    @Override
    public void onDownloaded(String savePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // 判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.lanrezo.ppread.fileprovider", new File(savePath));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(intent);
        // Closes this screen once the installer has been started.
        finish();
    }

    @Override
    public void onError(String error) {
        ToastUtils.showToast(this, error);
        // The download button was disabled while downloading; re-enabling it lets the user start
        // again.
        downloadButton.setText("重新下载");
        downloadButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_control:
                // If permission is not yet held, checkOrRequest prompts for it and
                // onRequestPermissionsResult starts the download instead.
                downloadButton.setEnabled(false);
                downloadButton.setText("下 载 中");
                if (PermissionUtils.checkOrRequest(this, "android.permission.WRITE_EXTERNAL_STORAGE", 0)) {
                    apkDownloader.download(this, apkUrl);
                }
                break;

            case R.id.download_cancel:
                // Cancels the OkHttp requests tagged with this activity, then closes the screen.
                com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(this);
                ToastUtils.showToast(this, "已取消下载");
                finish();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Translucent);
        setContentView(R.layout.activity_update_apk);

        // Orientation is fixed only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        progressText = findViewById(R.id.download_progressTv);
        progressBar = findViewById(R.id.download_progress);
        downloadButton = findViewById(R.id.download_control);
        cancelButton = findViewById(R.id.download_cancel);
        downloadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Stays disabled during the automatic download and is enabled again only by onError.
        downloadButton.setEnabled(false);

        apkUrl = getIntent().getStringExtra("apkUrl");
        apkDownloader = new ApkDownloader(this);
        if (PermissionUtils.checkOrRequest(this, "android.permission.WRITE_EXTERNAL_STORAGE", 0)) {
            apkDownloader.download(this, apkUrl);
        }
    }

    @Override
    protected void onDestroy() {
        if (apkDownloader != null) {
            apkDownloader.setCallback(null);
            apkDownloader = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it cannot close the screen during a download.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 权限回调(6.0动态权限处理)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the download when the permission request from onCreate or onClick returns.
        apkDownloader.download(this, apkUrl);
    }
}
