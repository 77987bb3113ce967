/*
 * Shows the about screen. initViews binds the views, wires the back button to finish the activity
 * and takes the title from the shared global button configuration. showVersion then fills the
 * version label from the installed package.
 */
package com.lanrezo.ppread.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.ppread.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    ImageView backButton;
    TextView titleText, versionText;
    String versionName;
    PackageInfo packageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        showVersion();
    }

    private void initViews() {
        titleText = findViewById(com.lanrezo.ppread.R.id.tx_title);
        backButton = findViewById(com.lanrezo.ppread.R.id.im_back);
        versionText = findViewById(com.lanrezo.ppread.R.id.tv_version);
        backButton.setOnClickListener(this);
        titleText.setText(ButtonConfigLoader.getGlobalData().getBtn_correlation().getDescription());
    }

    /**
     * Looks up this app's own package info with flags 0. For example, a versionName of "1.2" is
     * shown as "V 1.2". Any exception is only printed and the label keeps its layout text, so a
     * failed lookup never stops the screen from opening.
     */
    private void showVersion() {
        try {
            packageInfo = getPackageManager().getPackageInfo(getApplication().getPackageName(),0);
            versionName = packageInfo.versionName;
            versionText.setText("V " + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.lanrezo.ppread.R.id.im_back:
                finish();
                break;
        }
    }
}
