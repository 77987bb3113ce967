/*
 * Runs one of five lookup tools, picked by the int extra "tagId", and sets the page title from
 * "tagTitle". onCreate binds the views, reshapes the input box and result area for the chosen
 * type, and wires the search button. The button checks the trimmed input and calls the matching
 * JuheApiClient query. Answers come back through onSuccess and onError on this activity, which it
 * hands to the client. Postcode mode alone keeps paging state (keyword, currentPage, pageSize,
 * loadMode), shared by the button, the load-more listener and both callbacks.
 */
package com.lanrezo.rich.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.utils.StringUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.baselibrary.view_pull.PullToRefreshLayout;
import com.lanrezo.baselibrary.view_pull.PullableListView;
import com.lanrezo.ppread.R;
import com.lanrezo.rich.adapter.JokeTextAdapter;
import com.lanrezo.rich.api.JuheApiClient;
import com.lanrezo.rich.utils.ClassifyData;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文本搜索页面
 */
public class SearchTextActivity extends BaseActivity implements JuheApiClient.ResultListener {
    /**
     * Last postcode page shown, counting from 1. A new search resets it to 1, and it goes up only
     * after a load-more page has been appended.
     */
    int currentPage = 1;
    /**
     * Fixed page size, sent with every postcode query.
     */
    int pageSize = 20;
    private String title;
    /**
     * Chosen by the "tagId" extra, which defaults to 0 when absent. The input setup, the click
     * handler and both callbacks all branch on it.
     */
    private int searchType;
    private JuheApiClient apiClient;
    private TextView titleView;
    private EditText searchInput;
    private Button searchButton;
    private TextView resultView;
    private ImageView qrCodeView;

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private JokeTextAdapter adapter;
    /**
     * Last postcode that passed the check. Load-more reuses it, so edits made in the box after a
     * search do not change which postcode is paged.
     */
    private String keyword;
    /**
     * 0 means a fresh search that replaces the list. 2 means a load-more that appends to it. The
     * field starts at 0.
     */
    private int loadMode;

    /**
     * 解码图片 bitmap
     */
    private Bitmap decodeImage(String imageData) {
        // Treats the whole response as Base64 (DEFAULT flags). BitmapFactory returns null when the
        // bytes are not an image, and then setImageBitmap(null) clears the view.
        byte[] imageBytes = Base64.decode(imageData, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * Must run after setContentView and before setupInputMode and setupSearchClick, because both
     * of those use these fields.
     */
    private void initViews() {
        titleView = findViewById(R.id.tx_search_text_title);
        searchInput = findViewById(R.id.et_search_content);
        searchButton = findViewById(R.id.bt_search);
        resultView = findViewById(R.id.tx_result);
        qrCodeView = findViewById(R.id.im_qrcode);

        refreshLayout = findViewById(R.id.pull_postcode_list);
        listView = findViewById(R.id.lv_postcode_list);
    }

    private void setupInputMode() {
        titleView.setText(title);
        // PHONE_LOCATION, POSTCODE, IP, ID_CARD and QR_CODE reshape the input. Any other value keeps the layout
        // defaults, and the button then does nothing.
        switch (searchType) {
            case ClassifyData.PHONE_LOCATION: //手机归属地
                //设置手机号搜索文本框
                searchInput.setHint("请输入要查询的手机号");
                // setFilters replaces any filters from the layout, so the 11-character limit is
                // the only one left.
                searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            case ClassifyData.POSTCODE: //邮编查询
                searchInput.setHint("请输入要查询的邮编");
                searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                //设置邮编搜索文本框输入6个数字
                searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

                //隐藏文本结果，改用列表显示
                resultView.setVisibility(View.GONE);

                refreshLayout.setVisibility(View.VISIBLE);
                // Pulling is off until results exist. onSuccess turns pull-up on when more pages
                // remain.
                listView.setCanPullDown(false);
                listView.setCanPullUp(false);
                // The adapter exists only in postcode mode, and onSuccess touches it only when
                // searchType is POSTCODE.
                adapter = new JokeTextAdapter(this, null);
                listView.setAdapter(adapter);

                // Pull-down is disabled above, so only onLoadMore does work.
                refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                    }

                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {//上拉加载更多
                        // Marks the response as an append, so onSuccess adds the items and closes
                        // the load-more indicator.
                        loadMode = 2;

                        // Asks for the page after currentPage without changing it. For example, on
                        // page 1 this requests page 2, and currentPage becomes 2 only in
                        // onSuccess. After a failure it stays 1, so the next pull asks for page 2
                        // again.
                        apiClient.queryPostcode(keyword, currentPage + 1, pageSize);
                    }
                });
                break;
            case ClassifyData.IP: //查询ip
                searchInput.setHint("请输入要查询的ip");
                // The key listener limits typed characters to digits and '.', and shows the
                // phone-style keypad.
                searchInput.setKeyListener(new NumberKeyListener() {//弹出输入键盘只有数字和点.
                    @Override
                    public int getInputType() {
                        return InputType.TYPE_CLASS_PHONE;
                    }

                    @Override
                    protected char[] getAcceptedChars() {
                        return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                    }
                });

                //设置ip搜索文本框输入20个字符
                searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case ClassifyData.ID_CARD: //身份证查询
                searchInput.setHint("请输入要查询的身份证");
                //设置身份证搜索文本框输入18个字符
                searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                break;
            case ClassifyData.QR_CODE: //二维码生成
                searchButton.setText("生成二维码");
                searchInput.setHint("请输入内容");
                // Plain text with at most 20 characters. The only check made before generating is
                // that the box is not empty.
                searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
                searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

                //隐藏文本结果
                resultView.setVisibility(View.GONE);
                //设置二维码显示
                qrCodeView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void setupSearchClick() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起输入法
                hideKeyboard();

                // This local shadows the field. Only the postcode branch copies it into the field,
                // for later load-more calls.
                String keyword = searchInput.getText().toString().trim();
                switch (searchType) {
                    case ClassifyData.PHONE_LOCATION:
                        if (StringUtils.isPhoneNumber(keyword)) {
                            apiClient.queryPhoneLocation(keyword);
                        } else {
                            ToastUtils.showToast(SearchTextActivity.this, "请输入正确的手机号");
                        }
                        break;
                    case ClassifyData.POSTCODE:
                        if (StringUtils.isPostcode(keyword)) {
                            SearchTextActivity.this.keyword = keyword;
                            // State is reset before the query, so the response replaces the list
                            // and paging starts again from page 1.
                            loadMode = 0;
                            currentPage = 1;
                            apiClient.queryPostcode(keyword, currentPage, pageSize);
                        } else {
                            ToastUtils.showToast(SearchTextActivity.this, "请输入正确的邮编");
                        }
                        break;
                    case ClassifyData.IP:
                        if (StringUtils.isIpAddress(keyword)) {
                            apiClient.queryIpAddress(keyword);
                        } else {
                            ToastUtils.showToast(SearchTextActivity.this, "请输入正确的ip地址");
                        }
                        break;
                    case ClassifyData.ID_CARD:
                        if (StringUtils.isValidIdCard(keyword)) {
                            apiClient.queryIdCard(keyword);
                        } else {
                            ToastUtils.showToast(SearchTextActivity.this, "请输入正确的身份证号");
                        }
                        break;
                    case ClassifyData.QR_CODE:
                        if (!TextUtils.isEmpty(keyword)) {
                            apiClient.generateQrCode(keyword);
                        } else {
                            ToastUtils.showToast(SearchTextActivity.this, "内容不能为空");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void hideKeyboard() {
        // Uses the input box's window token to dismiss the soft keyboard before the query runs.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Only postcode responses are parsed as JSON. Other types show the raw text, or for QR_CODE
     * decode it as a Base64 image.
     */
    @Override
    public void onSuccess(int type, String result) {
        if (searchType == ClassifyData.POSTCODE) {
            try {
                JSONObject resultObj = new JSONObject(result);
                // The "list" value is read as a string and parsed again as an array.
                JSONArray array = new JSONArray(resultObj.getString("list"));
                List<String> postcodes = new LinkedList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String item = "邮编：" + obj.getString("PostNumber") + "\n";
                    // When province and city are the same text, it is printed once. For example,
                    // with Province "A" and City "A" the address is A + District + Address, not
                    // "AA...".
                    if (obj.getString("Province").equals(obj.getString("City"))) {
                        item += "地址：" + obj.getString("City") + obj.getString("District") + obj.getString("Address");
                    } else {
                        item += "地址：" + obj.getString("Province") + obj.getString("City") + obj.getString("District") + obj.getString("Address");
                    }
                    postcodes.add(item);
                }
                // Read after the items are built. A missing key throws into the catch block, so
                // the list is left unchanged.
                int totalPage = resultObj.getInt("totalpage");
                switch (loadMode) {
                    case 0:
                        adapter.setJokes(postcodes);
                        break;
                    case 2:
                        adapter.appendJokes(postcodes);
                        ++currentPage;
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                        break;
                }
                // With totalpage 3, pull-up stays on after the first search (page 1) and turns off
                // once two load-mores reach page 3. With totalpage 1, it is off at once.
                if (currentPage == totalPage) {
                    listView.setCanPullUp(false);
                } else {
                    listView.setCanPullUp(true);
                }
            } catch (Exception e) {
                // Any failure to parse or read a key ends up here. A fresh search shows a toast. A
                // load-more closes its indicator as failed, so the user can pull again.
                switch (loadMode) {
                    case 0:
                        ToastUtils.showToast(this, "未找到数据");
                        break;
                    case 2:
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                        break;
                }
            }

        } else {
            if (searchType == ClassifyData.QR_CODE) {
                // For QR_CODE the response body is the image itself, in Base64.
                qrCodeView.setImageBitmap(decodeImage(result));
            } else {
                // Phone, IP and ID card answers are shown as the text received.
                resultView.setText(result);
            }
        }
    }

    @Override
    public void onError(int type, String message) {
        if (searchType == ClassifyData.POSTCODE) {
            // In postcode mode a failed load-more must close its indicator before the toast. A
            // fresh search only needs the toast.
            switch (loadMode) {
                case 0:
                    break;
                case 2:
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                    break;
                default:
                    return;
            }
        }
        ToastUtils.showToast(this, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_text);

        // Must be read before setupInputMode, which branches on it.
        searchType = getIntent().getIntExtra("tagId", 0);
        title = getIntent().getStringExtra("tagTitle");

        apiClient = new JuheApiClient(this);

        initViews();

        setupInputMode();

        setupSearchClick();
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the client before it is destroyed.
        apiClient.setListener(null);

        super.onDestroy();
    }


}
