/*
 * Fills an exchange-rate table: onCreate reads tagId and tagTitle, creates the client and finds
 * the views, then setupAdapters installs empty adapters and sends the request. onSuccess turns the
 * JSON reply into rows of strings and hands them to both adapters. A failed parse or an error
 * message switches to the empty or error view. The retry button opens system settings, and
 * onActivityResult fetches again on return.
 */
package com.lanrezo.rich.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.rich.adapter.CurrencyOnlyAdapter;
import com.lanrezo.rich.adapter.ExchangeRateAdapter;
import com.lanrezo.rich.api.JuheApiClient;
import com.lanrezo.rich.utils.ClassifyData;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Table screen. For EXCHANGE_RATE it fills two lists from the same rows: the row list sits under
 * scrollView, and the fixed list sits beside it.
 */
public class SearchTableActivity extends BaseActivity implements JuheApiClient.ResultListener {


    /**
     * Read from the "tagId" extra with default 0. Each switch in this class acts only on
     * ClassifyData.EXCHANGE_RATE.
     */
    private int tagId;

    private String tagTitle;


    private TextView titleText;
    private HorizontalScrollView scrollView;
    private ListView listView;
    private ListView fixedListView;

    private RelativeLayout noDataLayout;
    private RelativeLayout errorLayout;
    private Button retryButton;


    /**
     * After a successful load this and fixedAdapter hold the same row list.
     */
    private ExchangeRateAdapter rowAdapter;
    private CurrencyOnlyAdapter fixedAdapter;

    private JuheApiClient dataLoader;


    private void initViews() {
        titleText = findViewById(R.id.tx_search_table_title);

        scrollView = findViewById(R.id.sv_horizontal);
        listView = findViewById(R.id.lv_search_table);
        fixedListView = findViewById(R.id.lv_search_table_fix);

        noDataLayout = findViewById(R.id.search_table_nodata);
        errorLayout = findViewById(R.id.search_table_error);
        retryButton = findViewById(R.id.bt_try_again);

    }


    private void setupAdapters() {
        titleText.setText(tagTitle);

        // Only EXCHANGE_RATE is handled. Any other value leaves both adapters null and starts no request.
        switch (tagId) {
            case ClassifyData.EXCHANGE_RATE:
                rowAdapter = new ExchangeRateAdapter(this, null);
                listView.setAdapter(rowAdapter);

                fixedAdapter = new CurrencyOnlyAdapter(this, null);
                fixedListView.setAdapter(fixedAdapter);

                dataLoader.fetchExchangeRate();

                break;


        }
    }


    private void setupListeners() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 100);
            }
        });

    }


    /**
     * The table counts as visible only when scrollView and fixedListView are shown together.
     * showContent, showEmpty and showError each leave exactly one of table, empty view or error
     * view visible.
     */
    private void showContent() {
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        scrollView.setVisibility(View.VISIBLE);
        fixedListView.setVisibility(View.VISIBLE);
    }


    private void showEmpty() {
        scrollView.setVisibility(View.GONE);
        fixedListView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        noDataLayout.setVisibility(View.VISIBLE);


    }


    private void showError() {
        noDataLayout.setVisibility(View.GONE);

        scrollView.setVisibility(View.GONE);
        fixedListView.setVisibility(View.GONE);

        errorLayout.setVisibility(View.VISIBLE);

    }


    @Override
    public void onSuccess(int type, String result) {

        switch (tagId) {
            case ClassifyData.EXCHANGE_RATE:

                try {
                    // Expects an array of arrays, and getString turns each inner element into a
                    // string. Example: [["a","1.5"],["b","2"]] gives two rows of two strings. An
                    // element that is not an array throws and lands in the catch.
                    JSONArray jsonArrays = new JSONArray(result);

                    List<List<String>> list = new LinkedList<>();


                    for (int i = 0; i < jsonArrays.length(); i++) {

                        JSONArray array = jsonArrays.getJSONArray(i);
                        List<String> row = new LinkedList<>();

                        for (int j = 0; j < array.length(); j++) {
                            row.add(array.getString(j));
                        }

                        list.add(row);

                    }


                    // The same list instance goes to both adapters, so row i lines up in the fixed
                    // list and in the scrolling list.
                    fixedAdapter.setRows(list);
                    rowAdapter.setRows(list);


                    showContent();

                } catch (JSONException e) {

                    // A parse failure shows the empty view and the parser message as a toast.
                    showEmpty();
                    ToastUtils.showToast(this, e.getMessage());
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

        // resultCode is not checked, so any return from settings sends the exchange-rate request
        // again.
        if (requestCode == 100) {
            switch (tagId) {
                case ClassifyData.EXCHANGE_RATE:
                    dataLoader.fetchExchangeRate();


                    break;


            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_table);
        this.tagId = getIntent().getIntExtra("tagId", 0);
        this.tagTitle = getIntent().getStringExtra("tagTitle");
        dataLoader = new JuheApiClient(this);

        initViews();
        // setupAdapters sends the request and uses the views, so initViews must run first.
        setupAdapters();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Passes null to the client's setListener before the activity goes away.
        dataLoader.setListener(null);
        super.onDestroy();
    }


}
