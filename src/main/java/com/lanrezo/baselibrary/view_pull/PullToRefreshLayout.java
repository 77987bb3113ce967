/*
 * Lays out a head view above, the content child in the middle and a foot view below, all shifted
 * together by moveY, and turns vertical drags into that shift. onInterceptTouchEvent takes a drag
 * from the content once startPull sees it pass the touch slop in a direction the content allows.
 * onTouchEvent then feeds updatePull, and releasePull either snaps the head or foot into view and
 * calls the listener, or springs back. state and moveY are shared by these steps, and changeState
 * keeps the head and foot widgets matching each state.
 */
package com.lanrezo.baselibrary.view_pull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.baselibrary.R;

/**
 * 下拉刷新、上拉加载更多的容器。
 * It holds a head view (refresh_head), one pullable content child and a foot view (load_more). In
 * XML only the content child is needed; the head and foot are inflated when missing. Pulling down
 * while the child is at its top, past the head's height, calls onRefresh; pulling up at its
 * bottom, past the foot's height, calls onLoadMore. The head or foot then stays in view until
 * refreshFinish / loadMoreFinish(0 成功, 1 失败或没有更多) shows the result and hides it again.
 */
public class PullToRefreshLayout extends ViewGroup {
    // 结果
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    // 状态
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    /**
     * Set by refreshFinish or loadMoreFinish while the result is shown; like REFRESHING and
     * LOADING, it blocks new pulls until hideRunnable returns to INIT.
     */
    private static final int DONE = 5;

    // 结果显示多久后收起
    private static final long HIDE_DELAY = 800;

    private int state = INIT;
    private OnRefreshListener onRefreshListener;

    private View headView;
    private View contentView;
    private View footView;
    private ImageView pullIcon;
    private ImageView refreshingIcon;
    private ImageView stateIcon;
    private TextView stateText;
    private ImageView pullUpIcon;
    private ImageView loadingIcon;
    private ImageView loadStateIcon;
    private TextView loadStateText;

    // >0: head pulled into view; <0: foot pulled into view
    private float moveY = 0;
    /**
     * Finger y at ACTION_DOWN, used to measure whether the touch slop has been passed.
     */
    private float downY;
    /**
     * Finger y at which the pull offset counts as zero; startPull sets it one slop past downY.
     */
    private float startY;
    // 0 none, 1 pulling down, -1 pulling up
    private int pullDirection = 0;
    private final int touchSlop;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs HIDE_DELAY ms after a finish call. It drops moveY to 0 and relayouts, so the head or
     * foot leaves the view without animation, and changing to INIT resets their widgets.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            moveY = 0;
            changeState(INIT);
            requestLayout();
        }
    };

    /**
     * 刷新、加载更多的回调
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * 内容 View 实现它来说明当前能否下拉、上拉
     */
    interface Pullable {
        /**
         * Consulted only while state is INIT; a content child that does not implement this
         * interface can never be pulled.
         */
        boolean canPullDown();

        boolean canPullUp();
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * 结束刷新
     * @param refreshResult 0 成功，1 失败
     */
    public void refreshFinish(int refreshResult) {
        // Calls in any other state, such as a second call or a call while loading, are ignored.
        if (state != REFRESHING) {
            return;
        }
        // Any value other than SUCCEED, for example 2, is shown as a failure.
        boolean ok = refreshResult == SUCCEED;
        refreshingIcon.setVisibility(View.GONE);
        pullIcon.setVisibility(View.GONE);
        stateIcon.setImageResource(ok ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
        stateIcon.setVisibility(View.VISIBLE);
        stateText.setText(ok ? "刷新成功" : "刷新失败");
        state = DONE;
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    /**
     * 结束加载更多
     * @param loadResult 0 成功，1 失败或没有更多数据
     */
    public void loadMoreFinish(int loadResult) {
        if (state != LOADING) {
            return;
        }
        boolean ok = loadResult == SUCCEED;
        loadingIcon.setVisibility(View.GONE);
        pullUpIcon.setVisibility(View.GONE);
        loadStateIcon.setImageResource(ok ? R.drawable.load_succeed : R.drawable.load_failed);
        loadStateIcon.setVisibility(View.VISIBLE);
        loadStateText.setText(ok ? "加载成功" : "加载失败");
        state = DONE;
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child that is neither head_view nor loadmore_view becomes the content; any
        // further children are measured but never laid out.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.head_view) {
                headView = child;
            } else if (child.getId() == R.id.loadmore_view) {
                footView = child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (headView == null) {
            headView = inflater.inflate(R.layout.refresh_head, this, false);
            // Inserted at index 0, so the head comes before the content in child order; the foot
            // is appended after it.
            addView(headView, 0);
        }
        if (footView == null) {
            footView = inflater.inflate(R.layout.load_more, this, false);
            addView(footView);
        }
        pullIcon = headView.findViewById(R.id.pull_icon);
        refreshingIcon = headView.findViewById(R.id.refreshing_icon);
        stateIcon = headView.findViewById(R.id.state_iv);
        stateText = headView.findViewById(R.id.state_tv);
        pullUpIcon = footView.findViewById(R.id.pullup_icon);
        loadingIcon = footView.findViewById(R.id.loading_icon);
        loadStateIcon = footView.findViewById(R.id.loadstate_iv);
        loadStateText = footView.findViewById(R.id.loadstate_tv);
        // Must run after the widget lookups above, because changeState writes to all of them; it
        // sets the initial texts and icons.
        changeState(INIT);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // 内容 View 占满整个容器
        if (contentView != null) {
            // The content gets exactly the space inside the padding, unless a dimension is
            // UNSPECIFIED; then the parent's spec is passed on and the container takes the
            // content's size plus padding. For example, a 1080x1920 container with 16px padding on
            // each side measures the content at 1048x1888.
            int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                    : MeasureSpec.makeMeasureSpec(Math.max(0, width - hPadding), MeasureSpec.EXACTLY);
            int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                    : MeasureSpec.makeMeasureSpec(Math.max(0, height - vPadding), MeasureSpec.EXACTLY);
            contentView.measure(childWidthSpec, childHeightSpec);
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                width = contentView.getMeasuredWidth() + hPadding;
            }
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                height = contentView.getMeasuredHeight() + vPadding;
            }
        }
        int edgeWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - hPadding), MeasureSpec.EXACTLY);
        // Head and foot get the inner width and choose their own height; those heights later set
        // the pull thresholds and the snap positions.
        int edgeHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != contentView) {
                child.measure(edgeWidthSpec, edgeHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // moveY shifts all three views together: at 0, the head sits just above the content top
        // and the foot just below the content bottom.
        int top = getPaddingTop() + (int) moveY;
        int contentHeight = contentView == null ? 0 : contentView.getMeasuredHeight();
        if (headView != null) {
            headView.layout(left, top - headView.getMeasuredHeight(), left + headView.getMeasuredWidth(), top);
        }
        if (contentView != null) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentHeight);
        }
        if (footView != null) {
            // Example with no padding: content 1800 tall, foot 120 tall and moveY -120 put the
            // content at -120..1680 and the foot at 1680..1800, so the foot fills the bottom.
            footView.layout(left, top + contentHeight, left + footView.getMeasuredWidth(),
                    top + contentHeight + footView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a direction is set, every later move is intercepted; the content then gets
                // ACTION_CANCEL, and the rest of the gesture comes to onTouchEvent.
                return pullDirection != 0 || startPull(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch (e.g. an empty area), so this layout keeps it and
                // can still start a pull.
                downY = ev.getY();
                pullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection != 0 || startPull(ev.getY())) {
                    updatePull(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection != 0) {
                    // Release only acts if a pull was in progress; a tap or a blocked drag leaves
                    // moveY and state untouched.
                    releasePull();
                }
                pullDirection = 0;
                return true;
            default:
                return true;
        }
    }

    // A pull starts only from rest, once the finger has moved past the touch slop.
    private boolean startPull(float y) {
        if (state != INIT) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && canContentPullDown()) {
            pullDirection = 1;
            // Starting one slop past downY makes the head begin at offset 0 rather than jump by
            // the slop. With a slop of 24, a down at 500 and a move to 530, startY is 524 and,
            // after halving, moveY is 3.
            startY = downY + touchSlop;
            return true;
        }
        if (dy < -touchSlop && canContentPullUp()) {
            pullDirection = -1;
            startY = downY - touchSlop;
            return true;
        }
        return false;
    }

    private void updatePull(float y) {
        // 拉动距离减半，产生阻力感
        float offset = (y - startY) / 2;
        if (pullDirection > 0) {
            // Clamping to 0 keeps a downward pull from turning into a foot pull when the finger
            // moves back past startY; the upward branch clamps the other way.
            moveY = Math.max(0, offset);
            // With a 150px head, a finger 300px below startY gives moveY 150 and
            // RELEASE_TO_REFRESH; moving back below that returns to INIT, which resets the arrow.
            changeState(moveY >= headView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
        } else {
            moveY = Math.min(0, offset);
            changeState(-moveY >= footView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
        }
        // Relayout on every move, because onLayout reads moveY to place the views.
        requestLayout();
    }

    private void releasePull() {
        if (state == RELEASE_TO_REFRESH) {
            // Snaps the offset to exactly the head's height, so the head stays fully shown while
            // refreshing.
            moveY = headView.getMeasuredHeight();
            changeState(REFRESHING);
            requestLayout();
            // State is already REFRESHING when the listener runs, so the listener may call
            // refreshFinish at once; with no listener, the head stays until refreshFinish is
            // called.
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            moveY = -footView.getMeasuredHeight();
            changeState(LOADING);
            requestLayout();
            if (onRefreshListener != null) {
                onRefreshListener.onLoadMore(this);
            }
        } else {
            // Released before the threshold: spring back with no callback.
            moveY = 0;
            changeState(INIT);
            requestLayout();
        }
    }

    private boolean canContentPullDown() {
        return contentView instanceof Pullable && ((Pullable) contentView).canPullDown();
    }

    private boolean canContentPullUp() {
        return contentView instanceof Pullable && ((Pullable) contentView).canPullUp();
    }

    private void changeState(int newState) {
        state = newState;
        switch (state) {
            // INIT resets head and foot together; the other cases touch only their own side. DONE
            // changes nothing here and leaves the result set by the finish call.
            case INIT:
                pullIcon.setVisibility(View.VISIBLE);
                pullIcon.setRotation(0);
                refreshingIcon.setVisibility(View.GONE);
                stateIcon.setVisibility(View.GONE);
                stateText.setText("下拉刷新");
                pullUpIcon.setVisibility(View.VISIBLE);
                pullUpIcon.setRotation(0);
                loadingIcon.setVisibility(View.GONE);
                loadStateIcon.setVisibility(View.GONE);
                loadStateText.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                pullIcon.setRotation(180);
                stateText.setText("释放立即刷新");
                break;
            case REFRESHING:
                pullIcon.setVisibility(View.GONE);
                refreshingIcon.setVisibility(View.VISIBLE);
                stateText.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                pullUpIcon.setRotation(180);
                loadStateText.setText("释放立即加载");
                break;
            case LOADING:
                pullUpIcon.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.VISIBLE);
                loadStateText.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    // 列表第一项完整显示在顶部（空列表也算）
    static boolean isAtTop(AbsListView view) {
        // An empty list counts as at the top, so isAtTop reports true with no items.
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        // The first item must be at position 0 with its top not above the top padding, so a partly
        // scrolled first row does not count.
        return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
    }

    // 列表最后一项完整显示在底部（空列表不算）
    static boolean isAtBottom(AbsListView view) {
        int count = view.getCount();
        if (count == 0) {
            // Unlike isAtTop, an empty list is never reported as at the bottom.
            return false;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // The last item must be visible and end within the bottom padding, so the row has to be
        // fully shown.
        return view.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
