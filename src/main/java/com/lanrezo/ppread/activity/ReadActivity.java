/*
 * Shows one article as paged text with pictures, and lets the reader turn pages by tapping, by
 * voice command or on a timer. The text arrives in the intent or later through onDetail. Each
 * change of text or text size goes through refreshContent, which waits one second and then has
 * ReadHandler call loadPages to split the text into pages for NewsDetailAdapter inside PageView.
 * The 1-based current page is restored from ReadNewsDao and saved on every turn. Timer ticks and
 * speech results land on the main thread and call the same page-turn methods. The label "结束" on
 * the auto and voice buttons serves as mode state that onResume, handleTap and showPhoto read
 * back, and shared preferences carry both modes into the next opening.
 */
package com.lanrezo.ppread.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.squareup.picasso.Picasso;
import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.dialog.CustomDialog;
import com.lanrezo.baselibrary.entity.custom.GlobalData;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.baselibrary.utils.DensityUtils;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.baselibrary.utils.PermissionUtils;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.ToastUtils;
import com.lanrezo.paylibrary.activity.PayActivity;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.adapter.NewsDetailAdapter;
import com.lanrezo.ppread.api.ArticleDetailApi;
import com.lanrezo.ppread.db.ReadNewsDao;
import com.lanrezo.ppread.util.NetworkChecker;
import com.lanrezo.ppread.util.PrefStore;
import com.lanrezo.ppread.util.Paginator;
import com.lanrezo.ppread.util.similiar.SimiliarCompare;
import com.lanrezo.ppread.view.PageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读界面
 */
public class ReadActivity extends BaseActivity implements EventListener, ArticleDetailApi.ArticleDetailCallback, PageView.PageListener {
    /**
     * What codes that ReadHandler dispatches: pagination, one auto-turn tick, and hiding the
     * first-open tip.
     */
    private static final int WHAT_LOAD_PAGES = 0;
    private static final int MSG_AUTO_TURN_PAGE = 1;
    private static final int MSG_HIDE_TIP = 2;

    private PageView pageView;
    private TextView contentView;
    private GlobalData mGlobalData;
    private TextView titleText;
    private TextView pageCountView;
    private Button voiceButton;
    private Button autoButton;//自动和结束
    private TextView tipText;//提示框的提示语
    private RelativeLayout tipLayout;//提示框


    /**
     * Null when the intent carries no "contentKey"; onDetail fills it in later.
     */
    private String content = "";
    private int pageCount = 1;
    /**
     * 1-based page number, so PageView positions are currentPage - 1. It is restored from the
     * database in onCreate and clamped to 1 in loadPages when it exceeds the new page count.
     */
    private int currentPage = 1;
    private NewsDetailAdapter pageAdapter = null;
    /**
     * startTimer replaces this with a new Timer, and stopTimer only cancels it. A cancelled Timer
     * cannot be scheduled again, so it is never reused.
     */
    private Timer autoPageTimer;
    private TimerTask autoPageTask;
    /**
     * Both fades last 300 ms and are shared by every open and close of the image viewer.
     */
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
    private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
    /**
     * Posts work to the main thread. After onDestroy it is null, so later timer ticks and
     * refreshContent calls do nothing.
     */
    private ReadHandler handler;
    private int newsId;
    private ReadNewsDao readNewsDao;
    private View photoContainer;
    private PhotoView photoView;
    private View backgroundView;
    /**
     * Bounds of the tapped thumbnail, saved by showPhoto so that closing the viewer animates the
     * picture back into that spot.
     */
    private Info currentImageInfo;
    protected boolean offlineMode = false;//true为离线命令词，false为在线命令词
    private EventManager speechManager;
    /**
     * While true, an "asr.exit" event restarts recognition. onPause clears it so the cancel sent
     * there does not restart listening.
     */
    private boolean voiceActive = false;//声控是否启用
    private View rootView;
    private GestureDetector gestureDetector;//手势事件
    /**
     * Alternates between 18 and 20 through changeTextSize. It is also handed to the page adapter.
     */
    private float textSize;
    private ArticleDetailApi articleLoader;
    /**
     * True while the timer is meant to run. It differs from the auto button label: a tap can pause
     * turning while the label still reads "结束".
     */
    private boolean autoTurnRunning = false;//开启自动翻页
    /**
     * Seconds between automatic turns. It stays 0 until startAutoTurn parses a chosen or saved
     * value.
     */
    private int autoPageGap = 0;
    private List<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        // newsId keys both the saved reading progress and the detail request; it defaults to 0
        // when the extra is absent.
        newsId = getIntent().getIntExtra("newsKey", 0);
        content = getIntent().getStringExtra("contentKey");
        imageUrls = getIntent().getStringArrayListExtra("imagesKey");

        mGlobalData = ButtonConfigLoader.getGlobalData();
        articleLoader = new ArticleDetailApi(this);
        readNewsDao = new ReadNewsDao(this);
        rootView = findViewById(R.id.activity_read);
        titleText = findViewById(R.id.tx_title);
        pageCountView = findViewById(R.id.tx_page);
        contentView = findViewById(R.id.readview);
        pageView = findViewById(R.id.read_viewpager);
        voiceButton = findViewById(R.id.bt_go_page);
        autoButton = findViewById(R.id.bt_auto_page);
        tipLayout = findViewById(R.id.rl_read_tip);
        tipText = findViewById(R.id.tx_read_tip);
        titleText.setText("橙子阅读");
        tipText.setText(mGlobalData.getPrompt_pageTurning().getDescription());
        // Adds 14 dp of extra space between lines. Letter spacing needs API 21, hence the version
        // check below.
        contentView.setLineSpacing(DensityUtils.dpToPx(this, 14.0F), 1.0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.setLetterSpacing(0.2f);
        }
        textSize = 20;
        contentView.setTextSize(textSize);
        contentView.setText(content);
        pageView.setListener(this);

        // ReadHandler must exist before refreshContent below posts to it.
        if (handler == null) {
            handler = new ReadHandler(this);
        }
        // 初始化EventManager对象
        speechManager = EventManagerFactory.create(this, "asr");
        // 注册自己的输出事件类
        speechManager.registerListener(this);
        // The keyword grammar can only load once the manager exists and this activity is
        // registered for its events.
        loadKeywordGrammar();
        // The detector gets only the touches that reach the activity's own onTouchEvent. Taps on
        // pages come through the adapter listener set in loadPages, which maps them to the same
        // two actions.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                prevPage();
                return super.onDoubleTap(e);//返回false 表示对此双击事件不消耗，不会屏蔽上层
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                handleTap();
                return super.onSingleTapConfirmed(e);
            }
        });

        //创建图片查看界面
        photoContainer = findViewById(R.id.parent);
        backgroundView = findViewById(R.id.bg);
        photoView = findViewById(R.id.img);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        //动画设置
        fadeInAnimation.setDuration(300);
        fadeOutAnimation.setDuration(300);
        // The animation alone does not change visibility, so the background is hidden only when
        // the fade-out ends.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing.
            }
        });
        photoView.enable();
        photoView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                backgroundView.startAnimation(fadeOutAnimation);
                // Shrinks the picture back to the saved thumbnail bounds, then hides the viewer.
                // The timer restarts only if auto mode was running before showPhoto paused it; a
                // reader who paused by tapping keeps it paused.
                photoView.animaTo(currentImageInfo, new Runnable() {
                    @Override
                    public void run() {
                        photoContainer.setVisibility(View.GONE);
                        if ("结束".equals(autoButton.getText().toString()) && autoTurnRunning) {
                            startTimer();
                        }
                    }
                });
            }
        });

        // Restores the last page read for this article, and loadPages later clamps it to the real
        // page count.
        currentPage = readNewsDao.queryCurrentPage("SELECT * FROM readNews where newsid = ?", new String[]{String.valueOf(newsId)});

        contentView.setText(content);
        // Paginates whatever text is present now. If onDetail delivers text within the second, its
        // own refreshContent call replaces this pending request.
        refreshContent();
        // Opened with only the article id (from the collections): the text comes through onDetail.
        if (content == null) articleLoader.loadArticleDetail(newsId);


        // In this branch each button follows the global config and is hidden when the config turns
        // it off. In the else branch both modes are restored without checking the config, and a
        // saved auto gap takes precedence over voice.
        if ("0".equals(SpUtils.getString(this, "userType"))) {
            if (mGlobalData.getBtn_voice().getOpen()) {
                String isInSpeech = SpUtils.get(getApplicationContext(), "isInSpeech", "false");
                // This only relabels the voice button and locks the auto button. Recognition
                // itself starts in onResume, which sees the "结束" label.
                if ("true".equals(isInSpeech)) {
                    disableAutoButton();
                }
            } else {
                voiceButton.setVisibility(View.GONE);
            }

            if (mGlobalData.getBtn_auto().getOpen()) {
                String savedGap = SpUtils.get(getApplicationContext(), "autoPageGap", "0");
                // "0" means auto turning was switched off. Any other value is a gap in seconds
                // that restarts the timer right away.
                if (!"0".equals(savedGap)) {
                    startAutoTurn(savedGap);
                }
            } else {
                autoButton.setVisibility(View.GONE);
            }

            // When both mode buttons are hidden, the page counter moves to the centre of its
            // layout.
            if (!mGlobalData.getBtn_voice().getOpen() && !mGlobalData.getBtn_auto().getOpen()) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                pageCountView.setLayoutParams(layoutParams);
            }
        } else {
            String savedGap = SpUtils.get(getApplicationContext(), "autoPageGap", "0");
            String isInSpeech = SpUtils.get(getApplicationContext(), "isInSpeech", "false");
            if (!"0".equals(savedGap)) {
                startAutoTurn(savedGap);
            } else if ("true".equals(isInSpeech)) {
                disableAutoButton();
            }
        }

    }

    @Override
    protected void onDestroy() {
        gestureDetector = null;

        // The timer is cancelled first so that no tick reaches the handler while the rest is torn
        // down.
        if (autoPageTimer != null) {
            autoPageTimer.cancel();
            autoPageTimer = null;
        }

        // Cancels recognition, unloads the grammar from loadKeywordGrammar and then unregisters,
        // so no speech event arrives after destruction.
        speechManager.send("asr.cancel", "{}", null, 0, 0);
        unloadGrammar();
        speechManager.unregisterListener(this);

        readNewsDao.close();

        articleLoader.setListener(null);
        pageView.setListener(null);

        if (pageAdapter != null) {
            pageAdapter.release();
        }

        // Drops any delayed loadPages or tip-hiding message so that none runs against a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Null only after onDestroy, so late touches are ignored.
        if (gestureDetector == null) {
            return false;
        }

        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Voice mode takes precedence. Otherwise auto turning resumes only when it is not already
        // running and no picture is open; when onCreate has already started it, autoTurnRunning is
        // true and the timer is not started twice.
        if ("结束".equals(voiceButton.getText().toString())) {
            voiceActive = true;
            startSpeech();
        } else if ("结束".equals(autoButton.getText().toString())) {
            if (photoContainer.getVisibility() != View.VISIBLE && !autoTurnRunning) {
                autoTurnRunning = true;
                startTimer();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        voiceActive = false;
        speechManager.send("asr.cancel", "{}", null, 0, 0);
        // While the viewer is open, showPhoto has already stopped the timer and left
        // autoTurnRunning true, so closing the viewer can restart it.
        if (autoTurnRunning && photoContainer.getVisibility() != View.VISIBLE) {
            autoTurnRunning = false;
            stopTimer();
        }
    }

    //返回键事件
    @Override
    public void onBackPressed() {
        if (photoContainer.getVisibility() == View.VISIBLE) {
            // Closes the viewer the way a tap on the image does, auto turning restart included.
            photoView.callOnClick();
        } else {
            super.onBackPressed();
        }

    }

    public void butOnClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.bt_auto_page:
                // "自动" means auto mode is off, so a press asks for a gap. Otherwise the press ends
                // auto mode and stores "0" so the next opening does not restart it.
                if ("自动".equals(autoButton.getText().toString())) {

                    pickAutoGap();
                } else {
                    SpUtils.put(getApplicationContext(), "autoPageGap", "0");
                    stopTimer();
                    autoButton.setText("自动");
                    voiceButton.setEnabled(true);
                    voiceButton.setBackgroundResource(R.drawable.sl_turn_gray_bg_orange);
                    autoTurnRunning = false;
                }

                break;
            case R.id.bt_go_page:
                // Turning voice off clears the saved flag and unlocks the auto button.
                if (voiceActive) {
                    SpUtils.put(getApplicationContext(), "isInSpeech", "false");
                    voiceActive = false;
                    stopSpeech();
                    voiceButton.setText("声控");
                    autoButton.setEnabled(true);
                    autoButton.setBackgroundResource(R.drawable.sl_turn_gray_bg_orange);

                } else {
                    // Voice needs both recording and storage permission. Without them, permissions
                    // are requested with code 0, and the reader must press the button again after
                    // granting them because the result callback does not start recognition.
                    if (PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO) &&
                            PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        SpUtils.put(getApplicationContext(), "isInSpeech", "true");
                        voiceActive = true;
                        startSpeech();
                        disableAutoButton();
                    } else {
                        PermissionUtils.requestPermissions(ReadActivity.this, 0, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            case R.id.bt_text_size:
                changeTextSize();
                break;
            // Tapping the tip cancels its timed hide and counts as a forward turn.
            case R.id.rl_read_tip:
                handler.removeMessages(MSG_HIDE_TIP);
                hideTip();
                goNextPage();
                break;
        }
    }

    /**
     * 权限请求结果：缺少录音或存储权限时提示开启
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:

                // Only the first missing permission is reported, so the reader sees one dialog at
                // a time.
                if (!PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    showSettingDialog("提示", "请开启录音权限", false);
                    return;//若没有录音权限，不必再检测内存权限
                }
                if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showSettingDialog("提示", "请开启存储权限", false);
                }
                break;

        }
    }

    @Override
    public void onDetail(List<String> imgUrls,String richTxtContent) {
        // Replaces the text and the image list, then paginates again through the usual one-second
        // delay.
        content = richTxtContent.trim();
        imageUrls = imgUrls;
        contentView.setText(content);
        refreshContent();
    }

    @Override
    public void onError(int code, String message) {
        hideLoading();
        // Code 300 offers the pay page in a dialog that closes the reader either way. Any other
        // code shows an alert whose button closes the reader.
        if (code == 300) {
            showErrorDialog(message);
        } else {
            showAlertDialog(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * 处理事件
     *
     * @param name   事件名称
     * @param params 事件参数
     * @param data   回调的二进制数据
     * @param offset data为byte的offset
     * @param length data的数据长度
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Every speech event is logged whatever its name.
        String logTxt = "name=" + name + "  params=" + params;
        LogUtils.logError("ReadActivity", logTxt);
        if (name.equals("asr.ready")) {
            //录音引擎就绪
            LogUtils.logError("ReadActivity", "引擎就绪，可以说话");
        } else if (name.equals("asr.partial")) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String resultType = jsonObject.getString("result_type");
                // Only final results are acted on. best_result is checked against the
                // comma-separated next-page words first and then the quit words. A compare result
                // of 0 or 1 counts as a match, so a phrase that matches a word in both lists turns
                // the page.
                if ("final_result".equals(resultType)) {
                    String bestResult = jsonObject.getString("best_result");
                    final String[] nextPageArray = mGlobalData.getBtn_nextPage_android().getDescription().split(",");
                    final String[] quitArray = mGlobalData.getBtn_quit_android().getDescription().split(",");
                    if (nextPageArray.length > 0) {
                        for (String nextPageWord : nextPageArray) {
                            int compareResult = SimiliarCompare.compare(bestResult, nextPageWord);
                            if (compareResult == 0 || compareResult == 1) {
                                goNextPage();
                                // Returning here also skips the semantic-data logging below.
                                return;
                            }
                        }
                    }
                    if (quitArray.length > 0) {
                        for (String quitWord : quitArray) {
                            int compareResult = SimiliarCompare.compare(bestResult, quitWord);
                            if (compareResult == 0 || compareResult == 1) {
                                finish();
                                return;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //识别相关的结果都在这里
            if (length > 0 && data.length > 0) {
                logTxt = "语义解析结果：" + new String(data, offset, length);
                LogUtils.logError("ReadActivity", logTxt);
            }

        } else if (name.equals("asr.finish")) {
            // 识别结束， 最终识别结果或可能的错误
            logTxt = "识别结束";
            LogUtils.logError("ReadActivity", logTxt);
        } else if (name.equals("asr.exit")) {
            LogUtils.logError("ReadActivity", "引擎停止识别");
            // Restarting after each exit keeps listening continuous until voice mode is switched
            // off or the activity pauses.
            if (voiceActive) {
                stopSpeech();
                startSpeech();
            }
        }
    }

    @Override
    public void onPageTurned() {

        // Called by PageView after an animated turn; it clears the adapter's tap tracking.
        if (pageAdapter != null) {
            pageAdapter.resetTapState();
        }
    }

    /**
     * PageView is first moved to the 0-based position of currentPage so the animation starts from
     * the page shown. advancePage then wraps around; with 3 pages, a turn from page 3 goes to page
     * 1.
     */
    private void goNextPage() {
        if (pageCount > 1) {
            pageView.setCurrentPosition(currentPage - 1);
            pageView.turnPage(true);
            advancePage();
            return;
        }
        ToastUtils.showToast(this, "当前内容只有一页，无法翻页");
    }

    /**
     * Unlike goNextPage this stops at the last page: with 3 pages, ticks on page 3 change nothing
     * while the timer keeps firing.
     */
    private void autoAdvance() {
        if (pageCount > 1 && currentPage != pageCount) {
            pageView.setCurrentPosition(currentPage - 1);
            pageView.turnPage(true);
            currentPage++;
            readNewsDao.saveProgress(currentPage,newsId);
            pageCountView.setText(currentPage + "/" + pageCount);
        }
    }

    private void hideTip() {
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * Removing any pending request first makes repeated calls within a second produce a single
     * pagination, for example several quick text-size presses.
     */
    private void refreshContent() {
        showLoading();

        if (handler != null) {
            handler.removeMessages(WHAT_LOAD_PAGES);
            Message msg = handler.obtainMessage();
            msg.what = WHAT_LOAD_PAGES;
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    private void loadPages() {
        List<String> pages = new LinkedList<>();

        // Pages are measured against contentView, so its text size must already be set, as
        // changeTextSize does before calling refreshContent.
        List<List<String>> paginatedList = new Paginator().paginate(contentView, content);

        // Empty text still counts as one page, so the counter never shows 0.
        pageCount = paginatedList.size() == 0 ? 1 : paginatedList.size();

        // Enlarging the text can shrink the page count, for example from 5 to 4 while reading page
        // 5; the reader then goes back to page 1.
        if (currentPage > pageCount) {
            currentPage = 1;
        }

        pageAdapter = new NewsDetailAdapter(ReadActivity.this, paginatedList, imageUrls, textSize);

        pageAdapter.setListener(new NewsDetailAdapter.DetailListener() {
            @Override
            public void onSingleTap() {
                handleTap();
            }

            @Override
            public void onImageClick(ImageView imgView, String imgUrl) {
                showPhoto(imgUrl, PhotoView.getImageViewInfo(imgView));
            }

            @Override
            public void onDoubleTap() {
                prevPage();
            }
        });

        pageView.setAdapter(pageAdapter, currentPage);

        pageCountView.setText(currentPage + "/" + pageCount);

        hideLoading();
        // The tip shows only while the flag is not "false", and the flag is written only when the
        // config enables the tip. With the tip disabled, the check simply repeats on later
        // openings.
        if (!"false".equals(PrefStore.getString(getApplicationContext(), "firstOpenArticle"))) {

            if (mGlobalData.getPrompt_pageTurning().getOpen()) {
                PrefStore.putString(getApplicationContext(), "firstOpenArticle", "false");
                tipLayout.setVisibility(View.VISIBLE);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 10000);
                }
            }
        }
    }

    private void handleTap() {
        // With auto mode off a single tap turns forward. With auto mode on, a tap pauses or
        // resumes the timer and flips autoTurnRunning to match.
        if ("自动".equals(autoButton.getText().toString())) {
            goNextPage();
            return;
        }

        if (autoTurnRunning) {
            stopTimer();
            ToastUtils.showToast(getApplicationContext(), "已暂停自动翻页");
        } else {
            startTimer();
            ToastUtils.showToast(getApplicationContext(), "已开启自动翻页");
        }

        autoTurnRunning = !autoTurnRunning;
    }

    private void rewindPage() {
        // Wraps backward: from page 1 it goes to the last page.
        currentPage = currentPage == 1 ? pageCount : currentPage - 1;
        readNewsDao.saveProgress(currentPage,newsId);
        pageCountView.setText(currentPage + "/" + pageCount);
    }

    private void advancePage() {
        currentPage = currentPage == pageCount ? 1 : currentPage + 1;
        readNewsDao.saveProgress(currentPage,newsId);
        pageCountView.setText(currentPage + "/" + pageCount);
    }

    private void pickAutoGap() {
        // Gaps in seconds, 10 to 20 in steps of 2. The chosen one starts auto turning and is saved
        // for the next opening.
        final List<String> gaps = new ArrayList<>();
        gaps.add("10");
        gaps.add("12");
        gaps.add("14");
        gaps.add("16");
        gaps.add("18");
        gaps.add("20");
        showPicker("翻页间隔", gaps, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                startAutoTurn(gaps.get(options1));
                SpUtils.put(getApplicationContext(), "autoPageGap", gaps.get(options1));
            }
        });
    }

    private void openPayPage() {
        Intent intent = new Intent(this, PayActivity.class);
        startActivity(intent);
    }

    private void showPicker(String title, List<String> items, OptionsPickerView.OnOptionsSelectListener listener) {
        // Preselects the row of the current gap: 16 gives (16 - 10) / 2 = 3. With no gap yet, (0 -
        // 10) / 2 = -5, which is clamped to row 0.
        int selectedRow = (autoPageGap - 10) / 2;

        OptionsPickerView<String> picker = new OptionsPickerView.Builder(this, listener).setTitleText(title)
                .setTitleSize(16)
                .setTitleColor(getResources().getColor(R.color.orange))
                .setContentTextSize(14)
                .setSubmitColor(getResources().getColor(R.color.orange))
                .setCancelColor(getResources().getColor(R.color.orange))
                .setSelectOptions(selectedRow < 0 ? 0 : selectedRow)
                .setOutSideCancelable(false).build();

        picker.setPicker(items);//设置数据
        picker.show();

    }

    private void startAutoTurn(String gap) {
        // gap must be a numeric string, and the saved and picked values always are.
        autoPageGap = Integer.valueOf(gap);
        autoButton.setText("结束");
        // Auto and voice modes exclude each other, so the voice button is locked while auto
        // turning runs.
        voiceButton.setEnabled(false);
        voiceButton.setBackgroundResource(R.drawable.box_gray_with_small_corner);

        startTimer();
        autoTurnRunning = true;
    }

    private void showErrorDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPayPage();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // The dialog cannot be dismissed by back or an outside tap, so the reader must choose one
        // of the two buttons, and both close this screen.
        builder.setCancelable(false);
        builder.show();
    }

    private void disableAutoButton() {

        // The "结束" label on the voice button is what onResume checks to restart recognition, so
        // this call also marks voice mode as on.
        voiceButton.setText("结束");
        autoButton.setEnabled(false);
        autoButton.setBackgroundResource(R.drawable.box_gray_with_small_corner);
    }


    /**
     * Recognition switches to the offline decoder when no network is available. Volume events are
     * turned off and the endpoint timeout is set to 0.
     */
    private void startSpeech() {
        if (NetworkChecker.isAvailable()) {
            offlineMode = false;
        } else {
            offlineMode = true;
        }

        Map<String, Object> params = new LinkedHashMap<>();
        if (offlineMode) {
            params.put("decoder", 2);
        }

        params.put("accept-audio-volume", false);
        params.put("vad.endpoint-timeout", 0);

        String json = new JSONObject(params).toString();

        speechManager.send("asr.start", json, null, 0, 0);
    }

    private void stopSpeech() {
        speechManager.send("asr.stop", null, null, 0, 0);
    }

    private void loadKeywordGrammar() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // Loads the keyword grammar from the app assets with the offline decoder; onDestroy
        // unloads it.
        params.put("decoder", 2);
        params.put("grammar", "assets://baidu_speech_grammar.bsg");

        String json = new JSONObject(params).toString();
        speechManager.send("asr.kws.load", json, null, 0, 0);
    }


    private void unloadGrammar() {
        speechManager.send("asr.kws.unload", null, null, 0, 0);
    }

    /**
     * Precondition: autoPageGap must be positive, because Timer rejects a period of 0. The first
     * tick comes one full gap after the start; a gap of 14 gives ticks every 14000 ms.
     */
    private void startTimer() {
        autoPageTimer = new Timer();

        autoPageTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread, so it hands the turn to the main
                // thread. Removing any unhandled tick first keeps turns from piling up.
                if (handler != null) {
                    handler.removeMessages(MSG_AUTO_TURN_PAGE);
                    handler.sendEmptyMessage(MSG_AUTO_TURN_PAGE);
                }
            }
        };

        autoPageTimer.scheduleAtFixedRate(autoPageTask, autoPageGap * 1000, autoPageGap * 1000);
    }

    private void stopTimer() {
        if (autoPageTimer != null) {
            autoPageTimer.cancel();
        }
    }

    private void changeTextSize() {
        // Starting from 20: 20 + 2 = 22 reaches the limit and resets to 18; from 18 the next press
        // gives 20. The new size then triggers a new pagination.
        textSize += 2;

        if (textSize >= 22) {
            textSize = 18;
        }

        contentView.setTextSize(textSize);
        refreshContent();
    }

    /**
     * Holds the activity weakly, so pending delayed messages do not keep a finished activity
     * alive. A cleared reference drops the message.
     */
    private static final class ReadHandler extends Handler {
        private WeakReference<ReadActivity> activityRef;

        ReadHandler(ReadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReadActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case WHAT_LOAD_PAGES:
                    activity.loadPages();
                    break;
                case MSG_AUTO_TURN_PAGE:
                    activity.autoAdvance();
                    break;
                case MSG_HIDE_TIP:
                    activity.hideTip();
                    break;
            }
        }
    }

    /**
     * Mirrors goNextPage in the backward direction, wrapping from page 1 to the last page.
     */
    private void prevPage() {
        if (pageCount > 1) {
            pageView.setCurrentPosition(currentPage - 1);
            pageView.turnPage(false);
            rewindPage();
            return;
        }
        ToastUtils.showToast(this, "当前内容只有一页，无法翻页");
    }

    public void showPhoto(String imgUrl, Info info) {
        // The timer stops but autoTurnRunning stays true, and closing the viewer uses that flag to
        // restart turning.
        if ("结束".equals(autoButton.getText().toString()) && autoTurnRunning) {
            stopTimer();
        }

        // Without a URL the launcher icon is shown. Otherwise Picasso loads the picture with the
        // page background colour as placeholder and as error image.
        if (imgUrl == null) {
            photoView.setImageResource(R.mipmap.ic_launcher);
        } else {
            Picasso.with(this)
                    .load(imgUrl)
                    .placeholder(R.color.whole_bg)
                    .error(R.color.whole_bg)
                    .into(photoView);
        }
        this.currentImageInfo = info;
        backgroundView.startAnimation(fadeInAnimation);
        backgroundView.setVisibility(View.VISIBLE);
        photoContainer.setVisibility(View.VISIBLE);
        // Grows the picture out from the tapped thumbnail's bounds, and the same bounds are used
        // for the animation back when the viewer closes.
        photoView.animaFrom(currentImageInfo);
    }

}
