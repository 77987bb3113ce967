/*
 * Shows a single page from a BaseAdapter as this frame's only child and swaps it on each turn.
 * setAdapter picks the start page and registers an observer, so any later data change redraws the
 * current page in place. turnPage moves the zero-based position with wrap-around, rebinds through
 * getView and slides the new page in before notifying the listener. All drawing goes through
 * showPage, which also pulls an out-of-range position back to the first page.
 */
package com.lanrezo.ppread.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * 翻页视图：一次只显示适配器中的一页（适配器为该页生成的视图作为唯一子视图），翻页时新页从翻页方向滑入。
 * 点击与双击由页面视图自己处理（NewsDetailAdapter 的手势识别），本视图只负责换页，换页后通知 PageListener。
 */
public class PageView extends FrameLayout {

    private static final long TURN_DURATION = 250;

    private BaseAdapter adapter;
    private View pageChild;
    private int currentPosition = 0;//当前页位置，从0开始
    private PageListener listener;

    /**
     * Redraws without animation on any data change; when the adapter shrinks, showPage also resets
     * a position that is now out of range to 0.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(false);
        }

        @Override
        public void onInvalidated() {
            showPage(false);
        }
    };

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the adapter's page for currentPage, which counts from 1. Out-of-range pages show the
     * first page.
     */
    public void setAdapter(BaseAdapter adapter, int currentPage) {
        // The old adapter's observer is removed first, so its later changes no longer redraw this
        // view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // A page view of another adapter cannot be reused.
        removeAllViews();
        pageChild = null;
        int count = getCount();
        // The one-based page becomes a zero-based position: page 3 of 5 gives 2, while page 0 or 6
        // gives 0.
        currentPosition = (currentPage < 1 || currentPage > count) ? 0 : currentPage - 1;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        showPage(false);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the page the next turn starts from, counting from 0. Nothing is redrawn.
     */
    public void setCurrentPosition(int position) {
        // The position is not checked here; an out-of-range value is reset to 0 at the next
        // showPage.
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Shows the next page (forward) or the previous one, wrapping around at either end, then tells
     * the listener. With fewer than two pages nothing happens.
     */
    public void turnPage(boolean forward) {
        int count = getCount();
        if (count < 2) {
            return;
        }
        int position = currentPosition + (forward ? 1 : -1);
        // Adding count before the second modulo keeps the result non-negative: with 5 pages, -1
        // becomes 4 and 5 becomes 0.
        currentPosition = (position % count + count) % count;
        showPage(true);
        // The animation starts after showPage so it runs on the child now shown; a view with no
        // width yet is not animated.
        if (animationEnabled()) {
            pageChild.startAnimation(createTurnAnimation(forward));
        }
        if (listener != null) {
            listener.onPageTurned();
        }
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private boolean animationEnabled() {
        return pageChild != null && getWidth() > 0;
    }

    private Animation createTurnAnimation(boolean forward) {
        // A forward turn starts the page one full own width to the right (a backward turn, to the
        // left) and slides it to rest over 250 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, forward ? 1f : -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(TURN_DURATION);
        return animation;
    }

    /**
     * Puts the adapter's view for the current position in place of the shown one, passing the shown
     * one in for reuse.
     */
    private void showPage(boolean turning) {
        int count = getCount();
        if (count == 0) {
            removeAllViews();
            pageChild = null;
            return;
        }
        if (currentPosition < 0 || currentPosition >= count) {
            currentPosition = 0;
        }
        // A redraw that is not a turn cuts short any running slide, so the page snaps into place.
        if (pageChild != null && !turning) {
            pageChild.clearAnimation();
        }
        // Passing the shown child lets the adapter rebind it; the old view is replaced only when a
        // different view comes back.
        View view = adapter.getView(currentPosition, pageChild, this);
        if (view != pageChild) {
            removeAllViews();
            // Without layout params of its own the page fills this view.
            addView(view);
            pageChild = view;
        }
    }

    public interface PageListener {
        /**
         * Called after turnPage has shown another page.
         */
        void onPageTurned();
    }
}
