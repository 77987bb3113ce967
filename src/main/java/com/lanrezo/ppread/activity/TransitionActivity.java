/*
 * Splash screen: on start it asks ShowImageApi for an image, shows it on success and moves to
 * LoginActivity after two seconds, or goes there at once on error. The delayed jump is posted on a
 * Handler and removed in onDestroy, so leaving early cancels the pending launch.
 */
package com.lanrezo.ppread.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.api.ShowImageApi;

/**
 * 启动页
 */

public class TransitionActivity extends AppCompatActivity implements ShowImageApi.ShowImageCallback {

    private Handler handler = new Handler();
    private ImageView backgroundView;
    private ShowImageApi splashPresenter;

    @Override
    public void onSuccess(String imagePath) {
        showSplashImage(imagePath);
    }

    @Override
    public void onError(String errorMsg) {
        goToLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition);
        splashPresenter = new ShowImageApi(this);
        splashPresenter.loadShowImage();
    }

    @Override
    protected void onDestroy() {
        splashPresenter.setListener(null);
        handler.removeCallbacks(this.jumpRunnable);
        super.onDestroy();
    }

    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            goToLogin();
        }
    };


    private void showSplashImage(String path) {
        // 显示闪屏图片
        setContentView(R.layout.activity_transition);
        backgroundView = findViewById(R.id.im_whole_bg);
        // NO_CACHE and NO_STORE skip Picasso's memory cache both ways, so each launch loads the
        // image afresh; the background colour shows while loading or on failure.
        Picasso.with(this)
                .load(path)
                .placeholder(R.color.whole_bg)
                .error(R.color.whole_bg)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(backgroundView);
            // The splash stays up for 2000 ms before jumpRunnable opens the login page.
            handler.postDelayed(jumpRunnable, 2000);
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing here means back from the login page does not return to the splash.
        finish();
    }

}
