package com.lanrezo.ppread.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.entity.custom.GlobalData;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;

/**
 * des : 版权申明(和使用说明通用)
 */
public class CopyrightActivity extends BaseActivity implements View.OnClickListener {

    private int pageTag;

    ImageView backButton;
    TextView titleText, contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lanrezo.ppread.R.layout.activity_copyright);
        pageTag = getIntent().getIntExtra("pageTag", 0);
        initViews();
        showContent();
    }

    private void initViews() {
        titleText = findViewById(com.lanrezo.ppread.R.id.tx_title);
        backButton = findViewById(com.lanrezo.ppread.R.id.im_back);
        contentText = findViewById(com.lanrezo.ppread.R.id.tx_copyright_statement);
        backButton.setOnClickListener(this);
    }

    /**
     * Any tag other than 0 or 1 matches no case, so the title and content keep the text set in the
     * layout.
     */
    private void showContent() {
        GlobalData data = ButtonConfigLoader.getGlobalData();
        switch (pageTag) {
            case 0:
                titleText.setText(data.getBtn_useExplain().getDescription());
                contentText.setText(data.getContent_useExplain().getDescription());
                break;
            case 1:
                titleText.setText(data.getBtn_copyright().getDescription());
                contentText.setText(data.getContent_copyright().getDescription());
                break;
        }
    }

    /**
     * des: 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.lanrezo.ppread.R.id.im_back:
                finish();
                break;
        }
    }
}
