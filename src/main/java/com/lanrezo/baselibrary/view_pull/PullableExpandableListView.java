/*
 * Lets an expandable list act as a pull target inside PullToRefreshLayout. Each pull check joins a
 * flag set by the caller with the layout's shared edge test, PullToRefreshLayout.isAtTop or
 * isAtBottom. A direction is allowed only when its flag is on and that edge is reached.
 */
package com.lanrezo.baselibrary.view_pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可放在 PullToRefreshLayout 中的可展开列表。
 * It can be pulled down when its first item is fully at the top and up when its last item is fully
 * at the bottom; setCanPullDown / setCanPullUp turn either direction off. Both start on.
 */
public class PullableExpandableListView extends ExpandableListView implements PullToRefreshLayout.Pullable {
    /**
     * Only read by canPullDown; turning it off blocks a pull down wherever the list is scrolled.
     */
    private boolean canPullDown = true;
    private boolean canPullUp = true;

    public PullableExpandableListView(Context context) {
        super(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        // The && stops early, so with the flag off isAtTop is never called for this list.
        return canPullDown && PullToRefreshLayout.isAtTop(this);
    }

    @Override
    public boolean canPullUp() {
        // Same order as canPullDown: the flag first, then the bottom-edge test.
        return canPullUp && PullToRefreshLayout.isAtBottom(this);
    }
}
