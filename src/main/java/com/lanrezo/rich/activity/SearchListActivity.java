/*
 * Fills one list screen by tag: onCreate reads tagId and tagTitle, creates the client, finds the
 * views, then setupAdapter installs an empty adapter and sends the first request. onSuccess parses
 * the reply for the current tag and fills that adapter, while onError picks the empty or error
 * view. At any time one of three views is shown: the list, the empty view or the error view.
 * refreshMode and pageIndex are shared between the pull listener and onSuccess to page jokes. The
 * retry button opens system settings, and onActivityResult repeats the first request on return.
 */
package com.lanrezo.rich.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;
import com.lanrezo.baselibrary.view_pull.PullableListView;
import com.lanrezo.ppread.R;
import com.lanrezo.rich.adapter.GoldAdapter;
import com.lanrezo.rich.adapter.JokeAdapter;
import com.lanrezo.rich.adapter.NewsAdapter;
import com.lanrezo.rich.api.JuheApiClient;
import com.lanrezo.rich.bean.GoldBean;
import com.lanrezo.rich.bean.JokeBean;
import com.lanrezo.rich.bean.NewsBean;
import com.lanrezo.rich.utils.ClassifyData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List screen whose content depends on tagId: GOLD loads gold prices, NEWS news and JOKE jokes
 * with paging. Results arrive through the JuheApiClient listener callbacks.
 */
public class SearchListActivity extends BaseActivity implements JuheApiClient.ResultListener {

    /**
     * Read from the "tagId" extra with default 0. A value that matches no ClassifyData case
     * creates no adapter and sends no request.
     */
    private int tagId;
    private String tagTitle;

    private TextView titleText;
    private LinearLayout goldLayout;

    private RelativeLayout noDataLayout;
    private RelativeLayout errorLayout;
    private Button retryButton;

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;

    /**
     * Tells onSuccess which joke request answered: 0 is the first load or a retry, 1 is a
     * pull-down refresh, 2 is a load-more. It is set just before each fetchJoke call.
     */
    private int refreshMode;
    private GoldAdapter goldAdapter;
    private JokeAdapter jokeAdapter;
    private NewsAdapter newsAdapter;

    private JuheApiClient dataLoader;

    //分页
    int pageIndex = 1;
    /**
     * pageIndex is the last joke page already in the list, starting at 1. pageSize is the number
     * of items asked for per request.
     */
    int pageSize = 20;


    /**
     * Starts NewsDetailActivity with the URL under "newsDetail", the key that activity reads.
     */
    private void openNewsDetail(String url) {
        Intent intent = new Intent(this, NewsDetailActivity.class);

        intent.putExtra("newsDetail", url);
        startActivity(intent);
    }


    private void initViews() {

        titleText = findViewById(R.id.tx_search_list_title);
        goldLayout = findViewById(R.id.ll_gold);

        refreshLayout = findViewById(R.id.pull_search_list);
        listView = findViewById(R.id.lv_search_list);

        noDataLayout = findViewById(R.id.search_list_nodata);
        errorLayout = findViewById(R.id.search_list_error);
        retryButton = findViewById(R.id.bt_try_again);

    }


    /**
     * Each branch installs its adapter with null data, so the list is empty until onSuccess fills
     * it.
     */
    private void setupAdapter() {
        titleText.setText(tagTitle);

        // Pulling is off by default and turned back on only in the JOKE branch.
        listView.setCanPullDown(false);
        listView.setCanPullUp(false);

        switch (tagId) {

            case ClassifyData.GOLD:
                goldAdapter = new GoldAdapter(this, null);
                listView.setAdapter(goldAdapter);
                listView.setDividerHeight(0);

                dataLoader.fetchGoldPrice();

                break;

            case ClassifyData.NEWS:

                newsAdapter = new NewsAdapter(this, null, new NewsAdapter.NewsClickListener() {
                    @Override
                    public void onUrlClick(String url) {
                        SearchListActivity.this.openNewsDetail(url);
                    }
                });
                listView.setAdapter(newsAdapter);

                dataLoader.fetchNews();

                break;


            case ClassifyData.JOKE:

                jokeAdapter = new JokeAdapter(this, null);
                listView.setAdapter(jokeAdapter);
                listView.setCanPullDown(true);
                listView.setCanPullUp(true);

                // Mode 0 makes onSuccess replace the list and switch to the content view.
                refreshMode = 0;
                pageIndex = 1;
                dataLoader.fetchJoke(pageIndex, pageSize);

                break;


        }

    }


    private void setupListeners() {
        // The listener is set for every tag, but only JOKE enables pulling, so only joke requests
        // start here.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshMode = 1;
                pageIndex = 1;
                dataLoader.fetchJoke(pageIndex, pageSize);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                refreshMode = 2;
                // Asks for the next page without changing pageIndex, which onSuccess advances only
                // after the page is appended. Example: with pageIndex 3, page 4 is fetched and
                // pageIndex becomes 4 on success. If the request fails, pageIndex stays 3 and the
                // next pull asks for page 4 again.
                dataLoader.fetchJoke(pageIndex + 1, pageSize);
            }
        });


        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the value onActivityResult checks before fetching again.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 100);
            }
        });

    }


    private void showContent() {
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        refreshLayout.setVisibility(View.VISIBLE);

        // The gold header is shown or hidden together with the list, and only for GOLD.
        if (tagId == ClassifyData.GOLD) {
            goldLayout.setVisibility(View.VISIBLE);
        }
    }


    private void showEmpty() {
        refreshLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        noDataLayout.setVisibility(View.VISIBLE);

        if (tagId == ClassifyData.GOLD) {
            goldLayout.setVisibility(View.GONE);
        }

    }


    private void showError() {
        noDataLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        errorLayout.setVisibility(View.VISIBLE);
        if (tagId == ClassifyData.GOLD) {
            goldLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onSuccess(int type, String result) {

        switch (tagId) {
            case ClassifyData.GOLD:

                try {
                    JSONObject goldJson = new JSONObject(result);

                    List<GoldBean> goldList = new LinkedList<>();

                    // Each top-level key's value becomes one GoldBean and the key itself is
                    // dropped. Example: an object with keys "a" and "b" yields two beans.
                    Iterator it = goldJson.keys();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        goldList.add(JsonUtils.fromJson(goldJson.getString(key), GoldBean.class));
                    }
                    goldAdapter.setGoldList(goldList);

                    showContent();

                } catch (JSONException e) {
                    // Malformed JSON shows the empty view and the parser message as a toast.
                    showEmpty();
                    ToastUtils.showToast(this, e.getMessage());
                }


                break;

            case ClassifyData.NEWS:

                newsAdapter.setNews(JsonUtils.fromJsonList(result, NewsBean.class));

                showContent();

                break;

            case ClassifyData.JOKE:
                List<JokeBean> jokes = JsonUtils.fromJsonList(result, JokeBean.class);

                // Only mode 0 switches to the content view. Modes 1 and 2 start from a list that
                // is already visible, so they only end the pull animation.
                if (refreshMode == 0) {
                    jokeAdapter.setJokes(jokes);

                    showContent();
                } else if (refreshMode == 1) {
                    jokeAdapter.setJokes(jokes);
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    jokeAdapter.addJokes(jokes);
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                    pageIndex++;
                }

                break;
        }

    }

    /**
     * Only this exact message string leads to the error view with its retry button. Any other
     * message shows the empty view and a toast with the message.
     */
    @Override
    public void onError(int type, String message) {

        if ("网络开小差了".equals(message)) {
            showError();
        } else {
            showEmpty();
            ToastUtils.showToast(this, message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so any return from settings repeats the current tag's first
        // request.
        if (requestCode == 100) {
            switch (tagId) {
                case ClassifyData.GOLD:
                    dataLoader.fetchGoldPrice();

                    break;

                case ClassifyData.NEWS:

                    dataLoader.fetchNews();

                    break;

                case ClassifyData.JOKE:
                    // A joke retry resets to page 1 in mode 0, the same as the first load.
                    refreshMode = 0;
                    pageIndex = 1;
                    dataLoader.fetchJoke(pageIndex, pageSize);

                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_list);
        this.tagId = getIntent().getIntExtra("tagId", 0);
        this.tagTitle = getIntent().getStringExtra("tagTitle");
        this.dataLoader = new JuheApiClient(this);

        initViews();
        setupAdapter();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Passes null to the client's setListener before the activity goes away.
        dataLoader.setListener(null);
        super.onDestroy();
    }
}
