/*
 * Draws a two-state switch on the canvas as a rounded rectangle (shapeType 1) or a pill, with a
 * white thumb that moves between minPosition and maxPosition. onMeasure fixes the size and then
 * calls computeLayout, which works out the thumb's travel range and puts the thumb where open says
 * it should be. onDraw paints the background, then the theme color faded in by alpha, then the
 * thumb and any text at position. A drag moves position directly, and on release slideTo animates
 * to one end; when the animation ends it commits open and tells the listener only if the state
 * changed. setState jumps straight to a state without animation.
 */
package com.lanrezo.baselibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanrezo.baselibrary.R.styleable;
import com.lanrezo.baselibrary.utils.DensityUtils;
import com.lanrezo.baselibrary.utils.StringUtils;

/**
 * 滑动开关，支持圆角矩形和椭圆形样式 <br>
 * 可在layout中设置以下属性： <br>
 * <ui> 
 *   <li>shape: 形状(1=圆角矩形, 2=椭圆形) <br></li>
 *   <li>isOpen: 当前是否开关 <br></li>
 *   <li>switchText: 开关上的文字  <br></li>
 *   <li>themeColor: 打开状态时的主题颜色 <br></li>
 *   <li>bgColor: 关闭状态时的背景颜色 <br></li>
 * </ui>
 */

public class SlideSwitch extends View {

    private static final int DEFAULT_THEME_COLOR = Color.parseColor("#00e266");

    private static final int DEFAULT_BG_COLOR = Color.parseColor("#f0f0f2");

    /**
     * When false, onTouchEvent hands every event to the plain View handling, so dragging and
     * tapping do nothing.
     */
    private boolean slideable = true;

    /**
     * The committed state; changed by the end of the slideTo animation, by setState and by state
     * restore, but never during a drag.
     */
    private boolean open;

    private long lastToggleTime = 0;

    /**
     * Left x of the thumb in pixels, kept between minPosition and maxPosition by the drag clamp
     * and by the animation ends.
     */
    private int position;

    /**
     * Right end of the thumb's travel, derived from the measured size in computeLayout.
     */
    private int maxPosition;

    /**
     * Always 6 px, the inset the thumb keeps from the left edge.
     */
    private int minPosition;

    /**
     * Raw screen x at ACTION_DOWN; every move and the release are measured against it.
     */
    private int downX;

    private int moveX;

    private int dragOffset;

    /**
     * Thumb position when the current drag began; it is updated on release and when an animation
     * ends, so the next drag starts from the resting spot.
     */
    private int dragStartPosition;

    /**
     * Opacity from 0 to 255 of the theme color drawn over the background, set as 255 * position /
     * maxPosition while moving.
     */
    private int alpha;

    private SlideListener listener = null;

    private Paint paint = new Paint();

    private RectF bounds;

    private RectF trackRect;

    private RectF thumbRect;

    /**
     * Copy of thumbRect that the thumb is drawn from in the pill shape.
     */
    private RectF clipRect;

    private String switchText;

    private int themeColor;

    private int bgColor;
    
    /**
     * Pixel size of 14sp, set in computeLayout; only the pill shape uses it, for the thumb width
     * and the text.
     */
    private int textSize;
    
    /**
     * 1 draws a rounded rectangle and any other value a pill, but onMeasure applies the pill width
     * rule only for 2.
     */
    private int shapeType;
    
    /**
     * 滑动监听器
     */
    public interface SlideListener {
        public void onOpen();
        
        public void onClose();
    }
    
    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);//消除锯齿
        // The shape defaults to 1 and open to false. recycle comes after all reads because the
        // array can't be used afterward.
        TypedArray array = context.obtainStyledAttributes(attrs, styleable.slideswitch);
        switchText = array.getString(styleable.slideswitch_switchText);
        themeColor = array.getColor(styleable.slideswitch_themeColor, DEFAULT_THEME_COLOR);
        bgColor = array.getColor(styleable.slideswitch_bgColor, DEFAULT_BG_COLOR);
        open = array.getBoolean(styleable.slideswitch_isOpen, false);
        shapeType = array.getInt(styleable.slideswitch_shape, 1);
        array.recycle();
    }
    
    private void refreshView() {
        // invalidate may only be called on the main thread, so calls from any other thread go
        // through postInvalidate.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
    
    /**
     * Picks a size from the spec. For example, with a default of 280: AT_MOST 200 gives 200,
     * EXACTLY 400 gives 400, and UNSPECIFIED gives 280.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
    
    /**
     * Needs the measured size, so it must run after setMeasuredDimension. It also puts position
     * and alpha back to the resting values for open, overwriting any drag or animation value.
     */
    public void computeLayout() {
    	this.textSize = DensityUtils.sp2px(getContext(), 14.0F);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        trackRect = new RectF();
        clipRect = new RectF();
        thumbRect = new RectF();
        bounds = new RectF(0, 0, width, height);
        minPosition = 1 + 5;
        if (shapeType == 1) {// 圆角矩形
            // For a width of 280, maxPosition is 93; the thumb drawn in onDraw is two thirds wide,
            // so it spans 6 to 186 when closed and 93 to 273 when open.
            maxPosition = width / 3;
        } else {// 椭圆形，两边留6像素边距
            if (TextUtils.isEmpty(switchText)) {
                // For a height of 140 with no text, the thumb is 128 wide and maxPosition is 280 -
                // 128 - 6 = 146, so the open thumb ends at 274, 6 px from the edge.
                height = height - 6 * 2;
            } else {
                // The thumb grows by one textSize for each character after the first. With 2
                // characters and textSize 42, the thumb is 170 wide and maxPosition is 104.
                height = height - 6 * 2 - textSize + switchText.length() * textSize;
            }
            maxPosition = width - height - 5 - 1;
        }
        if (open) {
            position = maxPosition;
            alpha = 255;
        } else {
            position = minPosition;
            alpha = 0;
        }
        dragStartPosition = position;
    }
    
    /**
     * 拖动滑块
     *
     * @param open <br>
     *            true=打开, false=关闭
     */
    public void slideTo(final boolean open) {
        // Animates for 300 ms from wherever the thumb is now. Each frame sets position and alpha
        // and redraws; for example, with maxPosition 93, a frame at 46 gives alpha 126.
        final int originPosition = position;
        final int end = open ? maxPosition : minPosition;
        ValueAnimator animator = ValueAnimator.ofInt(originPosition, end);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Integer) animation.getAnimatedValue();
                alpha = (int) (255.0f * position / maxPosition);
                refreshView();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // dragStartPosition is reset on both branches, but the early returns mean an
                // animation back to the current state changes nothing and calls no listener.
                if (open) {
                    dragStartPosition = maxPosition;
                    if (SlideSwitch.this.open) {
                        return;
                    }
                    SlideSwitch.this.open = true;
                    
                    if (SlideSwitch.this.listener != null) {
                        SlideSwitch.this.listener.onOpen();
                    }
                } else {
                    dragStartPosition = minPosition;
                    if (!SlideSwitch.this.open) {
                        return;
                    }
                    SlideSwitch.this.open = false;
                    
                    if (SlideSwitch.this.listener != null) {
                        SlideSwitch.this.listener.onClose();
                    }
                }
            }
        });
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == 1) {// 圆角矩形
            // 8dp corner radius. The background is drawn first and the theme color is laid over it
            // at alpha, so the two colors cross-fade as the thumb moves.
            int r = DensityUtils.dp2px(getContext(), 8.0F);
            paint.setColor(bgColor);
            canvas.drawRoundRect(bounds, r, r, paint);
            paint.setColor(themeColor);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(bounds, r, r, paint);
            // Thumb width is two thirds of the view minus the 6 px inset; integer division makes
            // 280 / 3 * 2 equal 186.
            int thumbRight = position + getMeasuredWidth() / 3 * 2 - 6;
            thumbRect.set(position, 6, thumbRight, getMeasuredHeight() - 6);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(thumbRect, r, r, paint);
            if (!StringUtils.isBlank(switchText)) {
                // At alpha 0 the theme color would be invisible, so the text uses bgColor instead.
                if(alpha > 0) {
                    paint.setColor(themeColor);
                    paint.setAlpha(alpha);
                } else {
                    paint.setColor(bgColor);
                }
                // A local 16sp size that hides the 14sp field, so this shape's text uses its own
                // size.
                int textSize = DensityUtils.sp2px(getContext(), 16.0F);
                paint.setTextSize(textSize);
                // For width 280 with textSize 48 at position 6, textX is 6 + 93 - 3 - 48 = 48.
                int textX = position + getMeasuredWidth() / 3 - 3 - textSize;
                canvas.drawText(switchText, textX, getMeasuredHeight()/2+textSize/2, paint);
            }
        } else {// 椭圆形
            int inset = 6;
            // A radius of half the height makes both ends fully round; innerRound is the one
            // actually passed to drawRoundRect.
            int round = (int)bounds.height()/2;
            int innerRound = round - inset;
            paint.setColor(bgColor);
            trackRect.set(bounds);
            canvas.drawRoundRect(trackRect, innerRound, innerRound, paint);
            paint.setColor(themeColor);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(trackRect, innerRound, innerRound, paint);
            if (!StringUtils.isBlank(switchText)) {
                // Same widening rule as in computeLayout, so the thumb's right edge at maxPosition
                // keeps the 6 px margin.
                thumbRect.set(position, inset, position + bounds.height() + textSize * (switchText.length() - 1) - inset * 2, bounds.height() - inset);
                clipRect.set(thumbRect);
                paint.setColor(Color.WHITE);
                canvas.drawRoundRect(clipRect, innerRound, innerRound, paint);
                // Past about half opacity the text takes the theme color; below that it takes
                // bgColor with the opposite opacity, so it stays visible against the thumb.
                if (alpha > 125) {
                    paint.setColor(themeColor);
                    paint.setAlpha(alpha);
                } else {
                    paint.setColor(bgColor);
                    paint.setAlpha(255 - alpha);
                }
                paint.setTextSize(textSize);
                float textX = position + bounds.height()/2 - inset - textSize / 2;
                canvas.drawText(switchText, textX, getMeasuredHeight()/2+textSize/2-inset, paint);
            } else {
                thumbRect.set(position, inset, position + bounds.height() - inset * 2, bounds.height() - inset);
                clipRect.set(thumbRect);
                paint.setColor(Color.WHITE);
                canvas.drawRoundRect(clipRect, innerRound, innerRound, paint);
            }
        }
    }

    /**
     * 设置布局大小
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default 280 x 140 px. For a pill, a width smaller than the height becomes twice the
        // height; for example, EXACTLY 100 wide by 140 tall gives 280 x 140.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultW = 280;
        int defaultH = 140;
        int width = measureDimension(defaultW, widthMeasureSpec);
        int height = measureDimension(defaultH, heightMeasureSpec);
        if (shapeType == 2 && width < height) {// 椭圆形时，宽小于高则宽取高的两倍
            width = height * 2;
        }
        setMeasuredDimension(width, height);
        computeLayout();
    }


    /**
     * 保存当前状态
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent's state is wrapped in the Bundle under "instanceState", and
        // onRestoreInstanceState unwraps it under the same key.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());  
        bundle.putBoolean("isOpen", this.open);  
        return bundle;  
    }


    /**
     * 恢复上一次状态
     */
    @Override  
    protected void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle){
            Bundle bundle = (Bundle) state;
            // Only open is restored; the thumb follows it only when computeLayout next runs.
            this.open = bundle.getBoolean("isOpen");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);  
    }  

    /**
     * 手动模拟开关滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.slideable) {
            return super.onTouchEvent(event);
        }

        // Always returns true, so this view receives the rest of every gesture it sees.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getRawX();
                dragOffset = moveX - downX;
                // For example, with dragStartPosition 6, a 50 px move gives 56, and a 200 px move
                // is clamped to maxPosition.
                int newPosition = dragOffset + dragStartPosition;
                if (newPosition > maxPosition) {
                    newPosition = maxPosition;
                }
                if (newPosition < minPosition) {
                    newPosition = minPosition;
                }
                if (newPosition < minPosition || newPosition > maxPosition) {
                    break;
                }

                position = newPosition;
                alpha = (int) (255.0f * position / maxPosition);
                refreshView();
                break;

            case MotionEvent.ACTION_UP:
                int distance = (int) (event.getRawX() - downX);
                dragStartPosition = position;
                // The thumb's side of the middle picks the end; with maxPosition 93, a thumb at 56
                // is past 46 and opens.
                boolean shouldOpen = dragStartPosition > maxPosition / 2;
                // A release less than 3 px from the press counts as a tap, and flipping the choice
                // makes a tap on a resting thumb toggle the state.
                if (Math.abs(distance) < 3) {
                    shouldOpen = !shouldOpen;
                }
                slideTo(shouldOpen);
                break;
        }
        return true;
    }


    /**
     * 设置形状
     *
     * @param shapeType
     */
    public void setShapeType(int shapeType) {
        // Takes effect only the next time onMeasure runs computeLayout, because nothing here
        // requests layout or redraws.
        this.shapeType = shapeType;
    }
    
    /**
     * 设置开关文字
     *
     * @param switchText
     */
    public void setSwitchText(String switchText) {
        // Like setShapeType, the new text changes the pill's thumb range only after the next
        // measure.
        this.switchText = switchText;
    }


    /**
     * 设置监听器
     *
     * @param slideListener
     */
    public void setSlideListener(SlideListener slideListener) {
        this.listener = slideListener;
    }


    /**
     * 设置是否支持滑动
     * 
     * @param slideable <br>
     *            true=支持，false=不支持
     */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }
    
    
    /**
     * 设置开关状态
     * 
     * @param isOpen <br>
     */
    public void setState(boolean isOpen) {
        // Unlike slideTo, this jumps without animation and calls the listener even when the state
        // is unchanged.
        this.open = isOpen;
        computeLayout();
        refreshView();
        if (open) {
            if (this.listener != null) {
                this.listener.onOpen();
            }
        } else {
            if (this.listener != null) {
                this.listener.onClose();
            }
        }
    }
    
}
