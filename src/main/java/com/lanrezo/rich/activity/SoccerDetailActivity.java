/*
 * Shows a football league's three schedule rounds, its points table and its scorer table, for the
 * league name given in the "tagLeagueName" extra. onCreate binds views, creates empty adapters,
 * requests the league data and installs the listeners. onSuccess labels the five tabs, hides each
 * tab whose data is the text "null", and stores or binds the rest. It then checks the first
 * visible tab, and that tab's checked-change callback puts the matching adapter on the single
 * ListView. The three schedule tabs share one ScheduleAdapter and swap its data. Failures show
 * either a retry layout or a no-data layout.
 */
package com.lanrezo.rich.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.utils.JsonUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.rich.adapter.ScheduleAdapter;
import com.lanrezo.rich.adapter.ScoreAdapter;
import com.lanrezo.rich.adapter.ShooterAdapter;
import com.lanrezo.rich.api.JuheApiClient;
import com.lanrezo.rich.bean.SoccerScheduleBean;
import com.lanrezo.rich.bean.SoccerScoreBean;
import com.lanrezo.rich.bean.SoccerShooterBean;
import com.lanrezo.baselibrary.utils.DensityUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足球联赛积分排行榜
 */
public class SoccerDetailActivity extends BaseActivity implements JuheApiClient.ResultListener {
    /**
     * Used both as the page title and as the argument of every fetch, including the refetch after
     * returning from settings.
     */
    private String leagueName;
    private JuheApiClient apiClient;

    private TextView titleView;
    private RadioGroup tabGroup;
    private RadioButton roundOneTab;
    private RadioButton roundTwoTab;
    private RadioButton roundThreeTab;
    private RadioButton scoreTab;
    private RadioButton shooterTab;
    private View divider;
    private LinearLayout scoreLayout;
    private LinearLayout shooterLayout;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private RelativeLayout errorLayout;
    private Button retryButton;

    /**
     * Stays null until onSuccess, and stays null for any round whose data is the text "null". Each
     * list is handed to the shared schedule adapter when its tab is checked.
     */
    private List<SoccerScheduleBean> roundOneList;
    private List<SoccerScheduleBean> roundTwoList;
    private List<SoccerScheduleBean> roundThreeList;
    private ScheduleAdapter scheduleAdapter;
    private ScoreAdapter scoreAdapter;
    private ShooterAdapter shooterAdapter;


    /**
     * Must run before initData, which writes the title into titleView.
     */
    private void initViews() {
        titleView = findViewById(R.id.tx_soccer_detail_title);
        tabGroup = findViewById(R.id.soccer_tabbar);
        roundOneTab = findViewById(R.id.soccer_tab1);
        roundTwoTab = findViewById(R.id.soccer_tab2);
        roundThreeTab = findViewById(R.id.soccer_tab3);
        scoreTab = findViewById(R.id.soccer_tab4);
        shooterTab = findViewById(R.id.soccer_tab5);

        divider = findViewById(R.id.soccer_divider);

        scoreLayout = findViewById(R.id.ll_soccer_score);
        shooterLayout = findViewById(R.id.ll_soccer_shooter);
        listView = findViewById(R.id.lv_soccer_detail);

        noDataLayout = findViewById(R.id.soccer_detail_nodata);
        errorLayout = findViewById(R.id.soccer_detail_error);
        retryButton = findViewById(R.id.bt_try_again);
    }

    private void initData() {
        titleView.setText(leagueName);
        // All three adapters start empty. onSuccess fills the score and shooter adapters, and the
        // schedule adapter gets its data per tab.
        scheduleAdapter = new ScheduleAdapter(this, null);
        scoreAdapter = new ScoreAdapter(this, null);
        shooterAdapter = new ShooterAdapter(this, null);

        // The answer arrives through onSuccess or onError.
        apiClient.fetchFootballLeague(leagueName);
    }

    private void setupListeners() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开系统设置界面
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 100);
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.soccer_tab1:
                        scoreLayout.setVisibility(View.GONE);
                        shooterLayout.setVisibility(View.GONE);
                        // Schedule tabs use a 10dp background-colored gap between rows. The table
                        // tabs use a 1dp gray line. dipToPx converts dp to pixels.
                        listView.setDivider(getResources().getDrawable(R.color.whole_bg));
                        listView.setDividerHeight(DensityUtils.dipToPx(getApplicationContext(), 10.0F));
                        // The data is set before the adapter is attached, so the list draws the
                        // selected round. The same adapter object is reused for all three rounds.
                        scheduleAdapter.setSchedules(roundOneList);
                        listView.setAdapter(scheduleAdapter);
                        break;
                    case R.id.soccer_tab2:
                        scoreLayout.setVisibility(View.GONE);
                        shooterLayout.setVisibility(View.GONE);
                        listView.setDivider(getResources().getDrawable(R.color.whole_bg));
                        listView.setDividerHeight(DensityUtils.dipToPx(getApplicationContext(), 10.0F));
                        scheduleAdapter.setSchedules(roundTwoList);
                        listView.setAdapter(scheduleAdapter);
                        break;
                    case R.id.soccer_tab3:
                        scoreLayout.setVisibility(View.GONE);
                        shooterLayout.setVisibility(View.GONE);
                        listView.setDivider(getResources().getDrawable(R.color.whole_bg));
                        listView.setDividerHeight(DensityUtils.dipToPx(getApplicationContext(), 10.0F));
                        scheduleAdapter.setSchedules(roundThreeList);
                        listView.setAdapter(scheduleAdapter);
                        break;
                    case R.id.soccer_tab4:
                        // Only the points tab shows scoreLayout, and only the scorer tab shows
                        // shooterLayout.
                        scoreLayout.setVisibility(View.VISIBLE);
                        shooterLayout.setVisibility(View.GONE);
                        listView.setDivider(getResources().getDrawable(R.color.gray));
                        listView.setDividerHeight(DensityUtils.dipToPx(getApplicationContext(), 1.0F));
                        listView.setAdapter(scoreAdapter);
                        break;
                    case R.id.soccer_tab5:
                        scoreLayout.setVisibility(View.GONE);
                        shooterLayout.setVisibility(View.VISIBLE);
                        listView.setDivider(getResources().getDrawable(R.color.gray));
                        listView.setDividerHeight(DensityUtils.dipToPx(getApplicationContext(), 1.0F));
                        listView.setAdapter(shooterAdapter);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * This and the next two methods each show exactly one of three states: content, no data, or
     * the error layout with its retry button.
     */
    private void showContent() {
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        tabGroup.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showNoData() {
        tabGroup.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        noDataLayout.setVisibility(View.VISIBLE);
    }

    private void showError() {
        noDataLayout.setVisibility(View.GONE);

        tabGroup.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int type, String result) {
        try {
            JSONObject resultObj = new JSONObject(result);

            // "tabs" holds the labels and "views" holds the data, each stored as a JSON string and
            // parsed again here. Both use the same five keys.
            JSONObject tabObj = new JSONObject(resultObj.getString("tabs"));
            JSONObject viewObj = new JSONObject(resultObj.getString("views"));

            // All five labels are set, including tabs hidden below.
            shooterTab.setText(tabObj.getString("sheshoubang"));
            scoreTab.setText(tabObj.getString("jifenbang"));
            roundThreeTab.setText(tabObj.getString("saicheng3"));
            roundTwoTab.setText(tabObj.getString("saicheng2"));
            roundOneTab.setText(tabObj.getString("saicheng1"));

            // A round whose data is the text "null" gets its tab hidden, and its list stays unset.
            if ("null".equals(viewObj.getString("saicheng1"))) {
                roundOneTab.setVisibility(View.GONE);
            } else {
                roundOneList = JsonUtils.fromJsonList(viewObj.getString("saicheng1"), SoccerScheduleBean.class);
            }
            if ("null".equals(viewObj.getString("saicheng2"))) {
                roundTwoTab.setVisibility(View.GONE);
            } else {
                roundTwoList = JsonUtils.fromJsonList(viewObj.getString("saicheng2"), SoccerScheduleBean.class);
            }
            if ("null".equals(viewObj.getString("saicheng3"))) {
                roundThreeTab.setVisibility(View.GONE);
            } else {
                roundThreeList = JsonUtils.fromJsonList(viewObj.getString("saicheng3"), SoccerScheduleBean.class);
            }
            if ("null".equals(viewObj.getString("jifenbang"))) {
                scoreTab.setVisibility(View.GONE);
            } else {
                // The points and scorer lists go straight into their adapters, because their tabs
                // never swap data.
                scoreAdapter.setScores(JsonUtils.fromJsonList(viewObj.getString("jifenbang"), SoccerScoreBean.class));
            }
            if ("null".equals(viewObj.getString("sheshoubang"))) {
                shooterTab.setVisibility(View.GONE);
            } else {
                shooterAdapter.setShooters(JsonUtils.fromJsonList(viewObj.getString("sheshoubang"), SoccerShooterBean.class));
            }
            // Checks the first tab still shown. onCheckedChanged fires only if it was not already
            // checked, and that callback is what fills and shows the list.
            for (RadioButton tab : new RadioButton[]{roundOneTab, roundTwoTab, roundThreeTab, scoreTab, shooterTab}) {
                if (tab.getVisibility() == View.VISIBLE) {
                    tab.setChecked(true);
                    break;
                }
            }

            showContent();
        } catch (JSONException e) {
            showNoData();

            ToastUtils.showToast(this, e.getMessage());
        }
    }

    @Override
    public void onError(int type, String message) {
        // Only this exact message text leads to the error layout with retry. Any other message
        // shows no data plus a toast.
        if ("网络开小差了".equals(message)) {
            showError();
        } else {
            showNoData();

            ToastUtils.showToast(this, message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refetches on return from settings whatever the result code, so the retry works even when
        // the user just backs out.
        if (requestCode == 100) {
            apiClient.fetchFootballLeague(leagueName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soccer_detail);

        // Set by SoccerSelectActivity as one of its fixed league names.
        leagueName = getIntent().getStringExtra("tagLeagueName");
        apiClient = new JuheApiClient(this);

        initViews();

        initData();

        // Listeners are attached after the fetch is sent. Checking a tab in onSuccess goes through
        // the tab listener to fill the list.
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the client before it is destroyed.
        apiClient.setListener(null);

        super.onDestroy();
    }
}
