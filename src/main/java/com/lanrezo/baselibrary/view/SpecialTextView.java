/*
 * Draws a TextView's text with an outline and shadow, and optionally fills it with a gradient, by
 * keeping a second TextView that is never added to a parent and whose paint strokes the glyphs.
 * That view is built from the same attributes, and onMeasure, onLayout and setLayoutParams pass
 * the same size, text and params on to it. onDraw then draws it under this view's normal fill.
 * gradientModel 2 gives a vertical gradient, 3 a horizontal one, and any other value none.
 */
package com.lanrezo.baselibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrezo.baselibrary.R.styleable;

/**
 * 支持描边、阴影、渐变色的TextView, 可在layout中设置以下属性 <br>
 * <ui> 
 *   <li>strokeColor: 描边颜色 <br></li>
 *   <li>strokeWidth: 描边宽度 <br></li>
 *   <li>shadowColor: 阴影颜色  <br></li>
 *   <li>shadowRadius: 阴影半径 <br></li>
 *   <li>shadowDx: 阴影横坐标位移 <br></li>
 *   <li>shadowDy: 阴影纵坐标位移 <br></li>
 *   <li>gradientModel: 渐变方向（2=垂直渐变, 3=水平渐变, 其他=无渐变） <br></li>
 *   <li>gradientColor1: 渐变起点颜色 <br></li>
 *   <li>gradientColor2: 渐变终点颜色 <br></li>
 * </ui>
 */
public class SpecialTextView extends TextView {
    
    private static final int DEFAULT_STROKE_COLOR = Color.parseColor("#a8a8a8");

    /**
     * Draws the outline and shadow only; it is measured, laid out and drawn by hand from this
     * view's callbacks.
     */
    private TextView strokeTextView = null;
    
    private int strokeColor = DEFAULT_STROKE_COLOR;
    
    private float strokeWidth = 2;
    
    private float shadowRadius = 5;
    
    private float shadowDx = 3;
    
    private float shadowDy = 3;
    
    private int shadowColor = Color.BLACK;
    
    /**
     * The default of 1, like 0 or any value other than 2 or 3, leaves the paint without a shader.
     */
    private int gradientModel = 1;
    
    private int gradientColor1 = Color.WHITE;
    
    private int gradientColor2 = Color.BLACK;
    

    public SpecialTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, styleable.SpecialTextView);
        strokeColor = array.getColor(styleable.SpecialTextView_strokeColor, DEFAULT_STROKE_COLOR);
        // These defaults are plain pixel values, not dp.
        strokeWidth = array.getDimension(styleable.SpecialTextView_strokeWidth, 2);
        shadowColor = array.getColor(styleable.SpecialTextView_shadowColor, Color.BLACK);
        shadowRadius = array.getDimension(styleable.SpecialTextView_shadowRadius, 5);
        shadowDx = array.getDimension(styleable.SpecialTextView_shadowDx, 3);
        shadowDy = array.getDimension(styleable.SpecialTextView_shadowDy, 3);
        
        gradientModel = array.getInt(styleable.SpecialTextView_gradientModel, 1);
        gradientColor1 = array.getColor(styleable.SpecialTextView_gradientColor1, Color.WHITE);
        gradientColor2 = array.getColor(styleable.SpecialTextView_gradientColor2, Color.BLACK);
        array.recycle();
        
        // Built with the same attrs and style, so it takes the same text size, typeface, padding
        // and gravity as this view. It has to be created after the fields are read, because
        // applyTextEffects uses them.
        strokeTextView = new TextView(context, attrs, defStyle);
        applyTextEffects();
    }
    
    public void applyTextEffects() {
        TextPaint tp = strokeTextView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        // The shadow is set only on the outline paint, so the fill drawn over it shows none of its
        // own.
        tp.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        strokeTextView.setTextColor(strokeColor);
        strokeTextView.setGravity(getGravity());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first, so the fill covers the inner half of the stroke. Text set
        // without a new measure (same height, fixed width) reaches the outline view here.
        if (!getText().equals(strokeTextView.getText())) {
            strokeTextView.setText(getText());
        }
        strokeTextView.draw(canvas);
        super.onDraw(canvas);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The gradient spans the current width or height, so it is rebuilt only when the bounds
        // change; for vertical, it runs from y 0 to getHeight().
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            LinearGradient lg = null;
            switch(gradientModel) {
            case 0:
                break;
            case 2:// 垂直渐变
                lg = new LinearGradient(0, 0, 0, getHeight(), gradientColor1, gradientColor2, Shader.TileMode.CLAMP);
                getPaint().setShader(lg);
                break;
            case 3:// 水平渐变
                lg = new LinearGradient(0, 0, getWidth(), 0, gradientColor1, gradientColor2, Shader.TileMode.CLAMP);
                getPaint().setShader(lg);
                break;
            }
            // Gives the outline view the same size as this view, so its gravity and line layout
            // place the glyphs under the fill.
            strokeTextView.layout(left, top, right, bottom);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence strokeText = strokeTextView.getText();
        if (strokeText == null || !strokeText.equals(getText())) {
            strokeTextView.setText(getText());
            postInvalidate();
        }
        // Uses the same specs as this view, so both wrap lines at the same width.
        strokeTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Keeps the outline view's layout params the same as this view's.
        super.setLayoutParams(params);
        strokeTextView.setLayoutParams(params);
    }

}
