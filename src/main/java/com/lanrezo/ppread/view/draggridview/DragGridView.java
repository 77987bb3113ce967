/*
 * Turns a long press on an item cell into a drag: dispatchTouchEvent watches every touch, a
 * delayed runnable starts the drag, and from then on events are kept from the normal grid
 * handling. During the drag a bitmap copy of the cell floats in its own window under the finger,
 * the adapter swaps items as the finger crosses other cells, and the change listener hears when
 * the finger enters or leaves the bottom delete strip. stopDrag always removes the floating window
 * and resets the shared drag state.
 */
package com.lanrezo.ppread.view.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.lanrezo.ppread.adapter.ImageGridAdapter;

import java.util.List;

/**
 * 可拖动排序的网格：长按一个格子后拖动，经过其他格子时与之交换位置，拖到屏幕底部的删除区域松手则删除。
 * 适配器实现 draggridview.DragGridCallback 时由它完成交换和删除；拖动过程的界面提示交给 DragGridView.OnChangeListener。
 * 网格按内容全部展开，可放在 ScrollView 中。
 */
public class DragGridView extends GridView {

    private static final float DELETE_AREA_HEIGHT_DP = 50f;
    private static final float DRAG_SCALE = 1.1f;

    private OnChangeListener changeListener;
    /**
     * Pixels a finger may move before a pending long press is dropped.
     */
    private final int touchSlop;
    /**
     * Height in pixels of the bottom delete strip, 50dp scaled by the screen density, e.g. 100px
     * at density 2.
     */
    private final int deleteAreaHeight;

    private boolean dragging = false;
    private boolean inDeleteArea = false;
    /**
     * Grid position of the item being dragged; it follows the item through every swap.
     */
    private int dragPosition = INVALID_POSITION;
    private float downX, downY;
    private int offsetX, offsetY;//触点相对被拖格子左上角的偏移

    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    private ImageView dragImage;
    private Bitmap dragBitmap;

    /**
     * Posted on each down over a draggable cell and removed on up, cancel, detach or movement past
     * the slop, so it runs only after a press that is held still.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        deleteAreaHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DELETE_AREA_HEIGHT_DP,
                context.getResources().getDisplayMetrics()));
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        deleteAreaHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DELETE_AREA_HEIGHT_DP,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every row is measured at full height, as in GridViewInScrollView.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; AT_MOST with this bound lets the grid take its full content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // pointToPosition gives INVALID_POSITION for a touch between cells, which
                // isDraggable rejects.
                dragPosition = pointToPosition((int) downX, (int) downY);
                if (isDraggable(dragPosition)) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, moves never reach GridView, so the grid neither scrolls nor
                // highlights cells.
                if (dragging) {
                    onDragMove(event);
                    return true;
                }
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (dragging) {
                    // Only a lifted finger counts as a drop; a cancel ends the drag without
                    // deleting.
                    stopDrag(event.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
        }
        // Outside a drag every event takes the normal GridView path, so taps and scrolling still
        // work.
        return dragging || super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(longPressRunnable);
        // Ending the drag here also removes the floating image window along with the grid.
        if (dragging) {
            stopDrag(false);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only cells holding an item can be dragged, not the add cell after them.
     */
    private boolean isDraggable(int position) {
        ListAdapter adapter = getAdapter();
        if (position == INVALID_POSITION || adapter == null) {
            return false;
        }
        int itemCount = adapter.getCount();
        // ImageGridAdapter has one more cell than items, the add cell: 3 items give a count of 4,
        // and only positions 0 to 2 can be dragged.
        if (adapter instanceof ImageGridAdapter) {
            List<?> items = ((ImageGridAdapter) adapter).getItems();
            itemCount = items == null ? 0 : items.size();
        }
        return position < itemCount;
    }

    private void startDrag() {
        // Child views are indexed from the first visible position, not from the start of the
        // adapter.
        View cell = getChildAt(dragPosition - getFirstVisiblePosition());
        // Checked again because the data may have changed during the long-press wait.
        if (cell == null || !isDraggable(dragPosition)) {
            return;
        }
        dragging = true;
        inDeleteArea = false;
        // The child that received the down event gets a cancel, so no click follows the drag.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            // Keeps a parent such as a ScrollView from taking over the gesture while dragging.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The finger's offset inside the cell keeps the image under the same spot: a press 30px
        // right of a cell's left edge keeps the image's left edge 30px left of the finger.
        offsetX = (int) downX - cell.getLeft();
        offsetY = (int) downY - cell.getTop();
        showDragImage(cell);

        if (changeListener != null) {
            changeListener.onDragStart();
        }
        DragGridCallback adapterCallback = getAdapterCallback();
        if (adapterCallback != null) {
            adapterCallback.onDragStart(dragPosition);
        }
    }

    private void onDragMove(MotionEvent event) {
        moveDragImage(event.getRawX(), event.getRawY());

        boolean nowInDeleteArea = isInDeleteArea(event.getRawY());
        // The listener hears only transitions, not every move inside or outside the strip.
        if (nowInDeleteArea != inDeleteArea) {
            inDeleteArea = nowInDeleteArea;
            if (changeListener != null) {
                if (inDeleteArea) {
                    changeListener.onEnterDeleteArea();
                } else {
                    changeListener.onLeaveDeleteArea();
                }
            }
        }
        // No swapping happens over the delete strip, so the item dropped there is the one that
        // entered it.
        if (inDeleteArea) {
            return;
        }

        // Local coordinates find the cell under the finger, while the floating image uses screen
        // coordinates.
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        if (position != dragPosition && isDraggable(position)) {
            DragGridCallback adapterCallback = getAdapterCallback();
            if (adapterCallback != null) {
                adapterCallback.onItemSwap(dragPosition, position);
                // The hidden cell follows the dragged item to its new place.
                adapterCallback.onDragStart(position);
            }
            dragPosition = position;
        }
    }

    private void stopDrag(boolean dropped) {
        dragging = false;
        removeDragImage();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        DragGridCallback adapterCallback = getAdapterCallback();
        if (adapterCallback != null) {
            // Removal comes before the reset to INVALID_POSITION, which tells the adapter to show
            // every cell again.
            if (dropped && inDeleteArea) {
                adapterCallback.onItemRemove(dragPosition);
            }
            adapterCallback.onDragStart(INVALID_POSITION);
        }
        inDeleteArea = false;
        dragPosition = INVALID_POSITION;
        if (changeListener != null) {
            changeListener.onDragEnd();
        }
    }

    /**
     * The delete area is the bottom strip of the window, where the screen shows its delete tip.
     */
    private boolean isInDeleteArea(float rawY) {
        View root = getRootView();
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        // For a window whose top is at 0 on screen and which is 1920px high, a 100px strip makes
        // any rawY of 1820 or more count as inside.
        return rawY >= location[1] + root.getHeight() - deleteAreaHeight;
    }

    private DragGridCallback getAdapterCallback() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragGridCallback) {
            return (DragGridCallback) adapter;
        }
        return null;
    }

    private void showDragImage(View cell) {
        // Without a size or a window token no image is shown; the drag still goes on and
        // moveDragImage skips the image.
        if (cell.getWidth() <= 0 || cell.getHeight() <= 0 || getWindowToken() == null) {
            return;
        }
        // Draws the cell's current look into a bitmap, which is shown 10% larger than the cell.
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));

        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(dragBitmap);
        dragImage.setScaleX(DRAG_SCALE);
        dragImage.setScaleY(DRAG_SCALE);

        dragParams = new WindowManager.LayoutParams();
        dragParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        dragParams.token = getWindowToken();
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragParams.width = cell.getWidth();
        dragParams.height = cell.getHeight();
        // FLAG_NOT_TOUCHABLE lets touches pass through the floating image, so the grid keeps
        // receiving the gesture.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The image first appears exactly over the cell, at the grid's screen position plus the
        // cell's offset inside the grid.
        dragParams.x = location[0] + cell.getLeft();
        dragParams.y = location[1] + cell.getTop();

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(dragImage, dragParams);
    }

    private void moveDragImage(float rawX, float rawY) {
        if (dragImage == null) {
            return;
        }
        dragParams.x = (int) rawX - offsetX;
        dragParams.y = (int) rawY - offsetY;
        windowManager.updateViewLayout(dragImage, dragParams);
    }

    private void removeDragImage() {
        // Each part is released once and then nulled, so a second call does nothing.
        if (dragImage != null) {
            windowManager.removeView(dragImage);
            dragImage = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    /**
     * 拖动过程的界面回调
     */
    public interface OnChangeListener {

        void onDragStart();

        void onEnterDeleteArea();

        void onLeaveDeleteArea();

        void onDragEnd();
    }
}
