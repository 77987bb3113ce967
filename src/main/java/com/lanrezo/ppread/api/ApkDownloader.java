/*
 * Downloads an update package into DownloadConfig.downloadDir under one fixed file name, then
 * forwards progress, completion and failure to a single DownloadCallback. The callback is read
 * again at each event, so replacing it or setting it to null through setCallback while a download
 * runs changes or silences the events that follow.
 */
package com.lanrezo.ppread.api;

import com.zhy.http.okhttp.callback.FileCallBack;
import com.lanrezo.baselibrary.commom.DownloadConfig;
import com.lanrezo.baselibrary.network.HttpUtils;
import com.lanrezo.baselibrary.utils.LogUtils;

import java.io.File;

/**
 * 应用文件下载器
 */
public class ApkDownloader {

    /**
     * Optional listener. Every forwarding step checks it for null, so with no callback the
     * download still runs but reports nothing.
     */
    private DownloadCallback callback;

    public ApkDownloader(DownloadCallback callback) {
        setCallback(callback);
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * 下载文件
     */
    public void download(Object tag, String url) {
        // The tag goes to HttpUtils.requestByTag together with the request. Every call uses the
        // same directory and file name, so repeated downloads all target the same path.
        HttpUtils.requestByTag(tag, url, new FileCallBack(DownloadConfig.downloadDir, "PPRead.apk") {
            @Override
            public void inProgress(float progress, long total, int id) {
                LogUtils.logError("更新版本", "下载进度：progress" + progress + " total:" + total);
                if (callback != null) {
                    callback.onProgress(progress, total);
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtils.logError("更新版本", e.getMessage());
                // A null exception message skips the text match and produces the generic network
                // message. Only a message containing "Permission denied" produces the
                // storage-permission prompt.
                if (callback != null) {
                    // 无存储权限时提示开启权限
                    if (e.getMessage() != null && e.getMessage().contains("Permission denied")) {
                        callback.onError("下载失败，请开启存储权限");
                    } else {
                        callback.onError("网络开小差了");
                    }
                }
            }

            @Override
            public void onResponse(File response, int id) {
                LogUtils.logError("更新版本", "下载完成：" + response.getAbsolutePath());
                if (callback != null) {
                    // Reports the absolute path of the saved file as a string, not the File
                    // object.
                    callback.onDownloaded(response.getAbsolutePath());
                }
            }
        });
    }

    public interface DownloadCallback {
        void onProgress(float progress, long total);

        void onDownloaded(String filePath);

        void onError(String error);
    }
}
