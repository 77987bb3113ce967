/*
 * Hosts four tab fragments in one content container, switched by a bottom radio group, plus a
 * full-screen photo overlay. A ButtonConfigLoader fetches the tab settings and calls back
 * onGlobalDataLoaded, which sets each tab's label and visibility and then checks a default tab.
 * Checking a tab fires onCheckedChanged, which maps the button id to a tag and lets
 * showTabFragment create or show that fragment while hiding the others. The overlay closes by
 * tapping the photo or pressing back, with a background fade and a zoom back to photoInfo. When
 * the overlay is not showing, back finishes every collected activity.
 */
package com.lanrezo.ppread.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.library.PhotoView;
import com.lanrezo.baselibrary.commom.act.ActivityCollector;
import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.baselibrary.entity.custom.GlobalData;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.baselibrary.settings.ButtonConfigLoader.ButtonConfigCallback;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.gallery.MainFragment;
import com.lanrezo.ppread.gallery.GalleryFragment;
import com.lanrezo.ppread.gallery.MineFragment;
import com.lanrezo.rich.activity.ClassifyFragment;

/**
 * Acts as its own radio group listener and as the loader's callback, so both tab selection and
 * config delivery end in the methods below.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ButtonConfigCallback {

    private RadioGroup bottomBarGroup;
    private RadioButton homeTabButton;
    private RadioButton galleryTabButton;
    private RadioButton classifyTabButton;
    private RadioButton mineTabButton;
    private String currentTab;

    private ButtonConfigLoader presenter;
    private GlobalData globalData;

    /**
     * These tags link the radio buttons and the FragmentManager tags, so checkTabButton,
     * onCheckedChanged and showTabFragment must all use the same four values.
     */
    private final String homeTabTag = "TAB1";
    private final String galleryTabTag = "TAB2";
    private final String classifyTabTag = "TAB3";
    private final String mineTabTag = "TAB4";

    /**
     * Target passed to animaTo when the overlay closes, so the photo zooms back to it before the
     * overlay is hidden.
     */
    private com.bm.library.Info photoInfo;
    /**
     * The overlay container; whether it is VISIBLE decides what the back key does in onKeyDown.
     */
    private View parentView;
    private View backgroundView;
    private PhotoView photoView;

    @Override
    public void onGlobalDataLoaded(GlobalData data) {
        globalData = data;
        updateTabBar(data);
    }

    /**
     * Each of the four config entries gives a label and an open flag. Closed tabs are only ever
     * set to GONE here, so a later call with a tab reopened leaves that tab hidden.
     */
    private void updateTabBar(GlobalData data) {
        // 设置底部导航栏标题
        homeTabButton.setText(data.getBtn_tabbar_homePage().getDescription());
        galleryTabButton.setText(data.getBtn_imagArticle().getDescription());
        classifyTabButton.setText(data.getBtn_type().getDescription());
        mineTabButton.setText(data.getBtn_tabbar_my().getDescription());

        // 设置底部导航栏是否可见
        if (!data.getBtn_tabbar_homePage().getOpen()) {
            homeTabButton.setVisibility(View.GONE);
        }
        if (!data.getBtn_imagArticle().getOpen()) {
            galleryTabButton.setVisibility(View.GONE);
        }
        if (!data.getBtn_type().getOpen()) {
            classifyTabButton.setVisibility(View.GONE);
        }
        if (!data.getBtn_tabbar_my().getOpen()) {
            mineTabButton.setVisibility(View.GONE);
        }

        // The first open tab, in bar order, becomes the default. If every tab is closed, the whole
        // bar is hidden, but the home tab is still selected so the content area is not left empty.
        String defaultTab;
        if (data.getBtn_tabbar_homePage().getOpen()) {
            defaultTab = homeTabTag;
        } else if (data.getBtn_imagArticle().getOpen()) {
            defaultTab = galleryTabTag;
        } else if (data.getBtn_type().getOpen()) {
            defaultTab = classifyTabTag;
        } else if (data.getBtn_tabbar_my().getOpen()) {
            defaultTab = mineTabTag;
        } else {
            bottomBarGroup.setVisibility(View.GONE);
            defaultTab = homeTabTag;
        }

        // Checking the button fires onCheckedChanged, which shows the fragment. For example, with
        // home closed and gallery open, TAB2 is checked and a GalleryFragment is added.
        checkTabButton(defaultTab);
    }

    /**
     * Maps a tag back to its button. An unknown tag changes nothing, and the group listener fires
     * only if the button was not already checked.
     */
    private void checkTabButton(String tag) {
        RadioButton target = null;
        if (homeTabTag.equals(tag)) {
            target = homeTabButton;
        } else if (galleryTabTag.equals(tag)) {
            target = galleryTabButton;
        } else if (classifyTabTag.equals(tag)) {
            target = classifyTabButton;
        } else if (mineTabTag.equals(tag)) {
            target = mineTabButton;
        }
        if (target != null) {
            target.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the checked button id into a tab tag. Any other id, such as the -1 a cleared group
     * reports, returns without touching the fragments.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String tabTag;
        switch (checkedId) {
            case R.id.bottombar_content1: {
                tabTag = homeTabTag;
                break;
            }
            case R.id.bottombar_content2: {
                tabTag = galleryTabTag;
                break;
            }
            case R.id.bottombar_content3: {
                tabTag = classifyTabTag;
                break;
            }
            case R.id.bottombar_content4: {
                tabTag = mineTabTag;
                break;
            }
            default: {
                return;
            }
        }
        showTabFragment(tabTag);
    }

    /**
     * Looks each fragment up by tag on every call, so fragments the FragmentManager already holds
     * are reused and not added twice. The chosen fragment is created on first use or shown, and
     * the others are hidden rather than removed, so they keep their state. For example, choosing
     * TAB3 when only TAB1 exists adds a ClassifyFragment tagged TAB3 and hides the home fragment
     * with its visible hint set to false.
     */
    private void showTabFragment(String tabTag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment homeFragment = manager.findFragmentByTag(homeTabTag);
        Fragment galleryFragment = manager.findFragmentByTag(galleryTabTag);
        Fragment classifyFragment = manager.findFragmentByTag(classifyTabTag);
        Fragment mineFragment = manager.findFragmentByTag(mineTabTag);
        if (homeTabTag.equals(tabTag)) {
            // A freshly added fragment gets no setUserVisibleHint call here, so it keeps the
            // platform default hint.
            if (homeFragment == null) {
                homeFragment = new MainFragment();
                transaction.add(R.id.main_content, homeFragment, homeTabTag);
            } else {
                transaction.show(homeFragment);
                homeFragment.setUserVisibleHint(true);
            }
            if (galleryFragment != null) {
                transaction.hide(galleryFragment);
                galleryFragment.setUserVisibleHint(false);
            }
            if (classifyFragment != null) {
                transaction.hide(classifyFragment);
                classifyFragment.setUserVisibleHint(false);
            }
            if (mineFragment != null) {
                transaction.hide(mineFragment);
                mineFragment.setUserVisibleHint(false);
            }
        } else if (galleryTabTag.equals(tabTag)) {
            if (galleryFragment == null) {
                galleryFragment = new GalleryFragment();
                transaction.add(R.id.main_content, galleryFragment, galleryTabTag);
            } else {
                transaction.show(galleryFragment);
                galleryFragment.setUserVisibleHint(true);
            }
            if (homeFragment != null) {
                transaction.hide(homeFragment);
                homeFragment.setUserVisibleHint(false);
            }
            if (classifyFragment != null) {
                transaction.hide(classifyFragment);
                classifyFragment.setUserVisibleHint(false);
            }
            if (mineFragment != null) {
                transaction.hide(mineFragment);
                mineFragment.setUserVisibleHint(false);
            }
        } else if (classifyTabTag.equals(tabTag)) {
            if (classifyFragment == null) {
                classifyFragment = new ClassifyFragment();
                transaction.add(R.id.main_content, classifyFragment, classifyTabTag);
            } else {
                transaction.show(classifyFragment);
                classifyFragment.setUserVisibleHint(true);
            }
            if (homeFragment != null) {
                transaction.hide(homeFragment);
                homeFragment.setUserVisibleHint(false);
            }
            if (galleryFragment != null) {
                transaction.hide(galleryFragment);
                galleryFragment.setUserVisibleHint(false);
            }
            if (mineFragment != null) {
                transaction.hide(mineFragment);
                mineFragment.setUserVisibleHint(false);
            }
        } else if (mineTabTag.equals(tabTag)) {
            if (mineFragment == null) {
                mineFragment = new MineFragment();
                transaction.add(R.id.main_content, mineFragment, mineTabTag);
            } else {
                transaction.show(mineFragment);
                mineFragment.setUserVisibleHint(true);
            }
            if (homeFragment != null) {
                transaction.hide(homeFragment);
                homeFragment.setUserVisibleHint(false);
            }
            if (galleryFragment != null) {
                transaction.hide(galleryFragment);
                galleryFragment.setUserVisibleHint(false);
            }
            if (classifyFragment != null) {
                transaction.hide(classifyFragment);
                classifyFragment.setUserVisibleHint(false);
            }
        }
        // commit schedules the changes, which the FragmentManager applies later on the main
        // thread.
        transaction.commit();
        currentTab = tabTag;
    }
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    /**
     * Both fades last 300 ms, set in onCreate.
     */
    private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // All views are bound before the listener and the config fetch, because both paths use
        // them.
        bottomBarGroup = findViewById(R.id.main_bottombar_group);
        homeTabButton = findViewById(R.id.bottombar_content1);
        galleryTabButton = findViewById(R.id.bottombar_content2);
        classifyTabButton = findViewById(R.id.bottombar_content3);
        mineTabButton = findViewById(R.id.bottombar_content4);


        parentView = findViewById(R.id.parent);
        backgroundView = findViewById(R.id.bg);
        photoView = findViewById(R.id.img);
        // CENTER_INSIDE scales a large image down to fit inside the view without cropping and
        // never enlarges a small one.
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Registered before the fetch so that the default tab checked by the callback also shows
        // its fragment.
        bottomBarGroup.setOnCheckedChangeListener(this);

        fadeInAnimation.setDuration(300);
        fadeOutAnimation.setDuration(300);
        // An alpha animation without fill-after snaps back to full opacity when it ends, so the
        // background is set INVISIBLE at the end to stay hidden.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Turns on the PhotoView's zoom gestures.
        photoView.enable();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade and the zoom back run together. The overlay is hidden only in the
                // Runnable, after the zoom finishes, so the photo stays on screen while it moves.
                backgroundView.startAnimation(fadeOutAnimation);
                photoView.animaTo(photoInfo, new Runnable() {
                    @Override
                    public void run() {
                        parentView.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Started last, once the views and the radio listener are ready for the callback.
        presenter = new ButtonConfigLoader();
        presenter.setCallback(this);
        presenter.fetchButtonConfig();
    }

    @Override
    protected void onDestroy() {
        // Clears the callback so the loader no longer points at this activity.
        presenter.setCallback(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the overlay visible, back closes it the same way a tap on the photo does.
            // Otherwise it ends the app.
            if (parentView.getVisibility() == View.VISIBLE) {
                backgroundView.startAnimation(fadeOutAnimation);
                photoView.animaTo(photoInfo, new Runnable() {
                    @Override
                    public void run() {
                        parentView.setVisibility(View.GONE);
                    }
                });
            } else {
                // Finishes every activity the collector tracks, then this one.
                ActivityCollector.getInstance().finishAll();
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The home tab asks through this activity, so its answer is handed on to it.
        getFragmentManager().findFragmentByTag(homeTabTag).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 重新定位定位导航页面
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Any non-null new intent selects the home tab. If it is already checked, the shown
        // fragment does not change.
        if (intent != null) {
            checkTabButton(homeTabTag);
        }
    }
}
