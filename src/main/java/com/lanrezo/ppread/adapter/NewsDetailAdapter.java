/*
 * Renders an article as a list whose rows are lists of segments, each either a text paragraph or
 * an image marker, rebuilt into a LinearLayout on every bind. One GestureDetector shared by all
 * rows turns touches on a row, or on a text view without a selection, into single and double tap
 * callbacks on the DetailListener, while text that already has a selection keeps its own touch
 * handling. selectedView remembers the last text view touched without a selection so a double tap
 * can make it non-selectable, and tapHandled records that a tap reached the listener until
 * resetTapState is called. release detaches the listener and the detector.
 */
package com.lanrezo.ppread.adapter;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanrezo.baselibrary.utils.DensityUtils;
import com.lanrezo.ppread.R;

import java.util.List;

public class NewsDetailAdapter extends BaseAdapter{

    private Context context;
    /**
     * Each inner list is one row; a segment ending in "<img>" holds an index into imageUrls before
     * the marker, for example "2<img>" shows imageUrls.get(2), and any other string is shown as
     * text.
     */
    private List<List<String>> items;
    private LayoutInflater inflater;
    private DetailListener listener;
    private List<String> imageUrls;
    private float textSize;
    private GestureDetector gestureDetector;
    private TextView selectedView;//当前选择的View
    private boolean tapHandled = false;

    public NewsDetailAdapter(Context context, List<List<String>> items,List<String> imageUrls,float textSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.imageUrls = imageUrls;
        this.textSize = textSize;
        gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                //双击了,处理任务,并恢复变量
                if (listener != null) {
                    tapHandled = true;
                    // The last touched text view is made non-selectable and stays so until getView
                    // rebuilds its row.
                    if (selectedView != null) {
                        selectedView.setTextIsSelectable(false);
                    }
                    selectedView = null;
                    listener.onDoubleTap();
                }
                // Returning true consumes the double tap whether or not a listener is attached.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps are reported only once the detector has ruled out a double tap.
                if (listener != null) {
                    tapHandled = true;
                    selectedView = null;
                    listener.onSingleTap();
                }
                return true;
            }

        });
    }


    /**
     * Clears the flag that either tap callback sets.
     */
    public void resetTapState(){ tapHandled = false;}

    public void setListener(DetailListener listener) { this.listener = listener; }


    /**
     * Once the detector is gone, the row touch listener swallows touches without reporting them,
     * and text views return false.
     */
    public void release() {
        setListener(null);
        gestureDetector = null;
    }


    @Override
    public int getCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DetailViewHolder holder = null;
        if (convertView == null) {
            holder = new DetailViewHolder();
            convertView = inflater.inflate(R.layout.adapter_news_detail,parent,false);
            LinearLayout containerView = convertView.findViewById(R.id.view_news_detail);
            containerView.setClickable(true);
            containerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //交给手势识别处理
                    if (gestureDetector != null) {
                        // The detector's result decides whether this touch is consumed.
                        return gestureDetector.onTouchEvent(motionEvent);
                    } else {
                        return true;
                    }
                }
            });
            holder.container = containerView;
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder)convertView.getTag();
        }
        // A recycled container still holds the previous row's segments, so they are removed before
        // this row's are added.
        holder.container.removeAllViewsInLayout();

        for (String s: items.get(position)) {
            View segmentView = null;
            if (s.endsWith("<img>")) {
                // Integer.valueOf throws NumberFormatException if the text before the marker is
                // not a number.
                final int imageIndex = Integer.valueOf(s.split("<img>")[0]);

                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        DensityUtils.dipToPx(context,154f));

                params.setMargins(0,DensityUtils.dipToPx(context,8f),0,DensityUtils.dipToPx(context,8f));
                imageView.setLayoutParams(params);

                //加载对应位置的图片
                if ((imageIndex + 1) > (imageUrls == null ? 0 : imageUrls.size())) {
                    imageView.setImageResource(R.drawable.placehold_img);
                } else {
                    Picasso.with(context)
                            .load(imageUrls.get(imageIndex))
                            .placeholder(R.drawable.placehold_img)
                            .error(R.drawable.placehold_img)
                            .into(imageView);
                }

                imageView.setAdjustViewBounds(true);
                imageView.setMaxWidth(DensityUtils.dipToPx(context,500f));
                imageView.setMaxHeight(DensityUtils.dipToPx(context,154f));
                // FIT_XY stretches the image to the view bounds, which adjustViewBounds and the
                // max width and height limit.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The same bound check passes null as the URL when no image exists for
                            // the index.
                            listener.onImageClick((ImageView)view,
                                    (imageIndex + 1) > (imageUrls == null ? 0 : imageUrls.size()) ? null : imageUrls.get(imageIndex));
                        }
                    }
                });

                segmentView = imageView;
            } else {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setTextSize(textSize);
                textView.setTextColor(context.getResources().getColor(R.color.text_black_one));
                textView.setText(s);

                textView.setTextIsSelectable(true);

                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        //未选中文字时交给手势识别处理
                        if (!((TextView)view).hasSelection()) {
                            selectedView = ((TextView)view);
                            if (gestureDetector != null) {
                                return gestureDetector.onTouchEvent(motionEvent);
                            }
                        }

                        // Also reached after release, when there is no detector.
                        return false;
                    }
                });

                // Adds 14sp, converted to pixels, between lines while keeping the line-height
                // multiplier at 1.
                textView.setLineSpacing(DensityUtils.spToPx(context,14f), 1);
                // setLetterSpacing exists only from API 21, so older devices keep the default
                // spacing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textView.setLetterSpacing(0.2f);
                }

                segmentView = textView;
            }

            holder.container.addView(segmentView);
        }
        return convertView;
    }

    private static class DetailViewHolder {
        LinearLayout container;
    }

    public interface DetailListener {

        void onSingleTap();
        void onImageClick(ImageView imageView,String url);
        void onDoubleTap();
    }
}
