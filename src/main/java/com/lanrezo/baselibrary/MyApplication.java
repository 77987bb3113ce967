/*
 * Runs process-wide setup when the app starts. It publishes this Application as a static
 * singleton, installs the crash handler, gives the image picker a Picasso loader and hands
 * OkHttpUtils one client with fixed timeouts. getInstance and getContext return the same object,
 * and both are null until onCreate has run.
 */
package com.lanrezo.baselibrary;

import android.app.Application;
import android.content.Context;

import com.lanrezo.baselibrary.commom.crash.CrashHandler;
import com.lanrezo.baselibrary.commom.crash.CrashReporter;
import com.lanrezo.baselibrary.utils.image.PicassoImageLoader;
import com.lzy.imagepicker.ImagePicker;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 应用入口（manifest 中 application 的 android:name）。
 * The instance is set before anything else runs, because AppConfig reads its string resources
 * through getInstance() in a static initialiser.
 */
public class MyApplication extends Application {
    /**
     * Set once in onCreate and never cleared, so it lives for the whole process.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup below, so any of that setup can already reach the application
        // through getInstance.
        instance = this;

        // 全局异常捕获。CrashHandler.init records the current default handler as its fallback, so
        // it is installed only once per process even if onCreate runs again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            CrashHandler.getInstance().init(new CrashReporter());
        }

        // 图片选择器使用 Picasso 加载图片
        ImagePicker.getInstance().setImageLoader(new PicassoImageLoader());

        // 网络请求客户端
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        com.zhy.http.okhttp.OkHttpUtils.initClient(okHttpClient);
    }
}
