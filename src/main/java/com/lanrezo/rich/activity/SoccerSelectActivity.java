/*
 * Shows a menu of nine football leagues under the title from the "tagTitle" extra. Each row's
 * click opens SoccerDetailActivity with a fixed league name in "tagLeagueName", and that screen
 * uses the name as its title and as its fetch argument.
 */
package com.lanrezo.rich.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.ppread.R;

/**
 * 选择足球积分排行榜页面
 */
public class SoccerSelectActivity extends BaseActivity {
    /**
     * Read from "tagId", which defaults to 0.
     */
    private int tagId;
    private String title;

    private TextView titleView;
    private LinearLayout uefaLayout;
    private LinearLayout cslLayout;
    private LinearLayout premierLayout;
    private LinearLayout laLigaLayout;
    private LinearLayout serieALayout;
    private LinearLayout ligue1Layout;
    private LinearLayout bundesligaLayout;
    private LinearLayout europaLeagueLayout;
    private LinearLayout afcLayout;

    /**
     * Must run right after setContentView, because initTitle and setupClicks use these fields.
     */
    private void initViews() {
        titleView = findViewById(R.id.tx_soccer_select_title);
        uefaLayout = findViewById(R.id.ll_UEFA);
        cslLayout = findViewById(R.id.ll_CSL);
        premierLayout = findViewById(R.id.ll_premier);
        laLigaLayout = findViewById(R.id.ll_SpanishLiga);
        serieALayout = findViewById(R.id.ll_SERIE_A);
        ligue1Layout = findViewById(R.id.ll_Ligue);
        bundesligaLayout = findViewById(R.id.ll_Bundesliga);
        europaLeagueLayout = findViewById(R.id.ll_Europe_League);
        afcLayout = findViewById(R.id.ll_AFC);
    }

    private void initTitle() {
        titleView.setText(title);
    }

    private void setupClicks() {
        // Each handler passes a literal league name. The detail screen sends it to the API
        // unchanged, so the text must match what the service expects.
        uefaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeague("欧冠");
            }
        });
        cslLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeague("中超");
            }
        });
        premierLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeague("英超");
            }
        });
        laLigaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeague("西甲");
            }
        });
        serieALayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeague("意甲");
            }
        });
        ligue1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeague("法甲");
            }
        });
        bundesligaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeague("德甲");
            }
        });
        europaLeagueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeague("欧联杯");
            }
        });
        afcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeague("亚冠");
            }
        });
    }

    /**
     * Puts the name under "tagLeagueName", the key SoccerDetailActivity reads in its onCreate.
     */
    private void openLeague(String selectedLeague) {
        Intent intent = new Intent(this, SoccerDetailActivity.class);
        intent.putExtra("tagLeagueName", selectedLeague);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soccer_select);

        tagId = getIntent().getIntExtra("tagId", 0);
        title = getIntent().getStringExtra("tagTitle");

        // The views are bound first, because both the title and the click handlers need them.
        initViews();

        initTitle();

        setupClicks();
    }
}
