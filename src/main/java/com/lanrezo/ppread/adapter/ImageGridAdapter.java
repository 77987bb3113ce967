/*
 * Feeds an image-picker grid of ImageItem files followed by one trailing add-image cell, which
 * disappears once maxCount images are present while limiting is on. Cells report taps by position,
 * with -1 for the add cell. Drag callbacks from the grid are either handled here, by hiding the
 * dragged cell, or forwarded to the GridActionListener. Swaps and removals only reach the
 * listener; the list shown changes only through setItems or the list object it shares.
 */
package com.lanrezo.ppread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.view.draggridview.DragGridCallback;

import java.io.File;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter implements DragGridCallback{

    private GridActionListener listener;
    private Context context;
    private List<ImageItem> items;
    private LayoutInflater inflater;
    /**
     * Position of the cell being dragged, or -1 for none; getView hides the cell at this position.
     */
    private int selectedPosition = -1;//选中的位置
    private int maxCount = 9;//最大相片数量
    private boolean limitEnabled = true;//是否限制最大数量

    public ImageGridAdapter(Context context,GridActionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public int getMaxCount(){return maxCount;}

    @Override
    public void onDragStart(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onItemSwap(int from, int to) {
        if (listener != null) {
            listener.onItemSwap(from,to);
        }
    }

    public void setListener(GridActionListener listener) { this.listener = listener; }

    public void setItems(List<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setLimitEnabled(boolean limitEnabled) {
        this.limitEnabled = limitEnabled;
    }

    public List<ImageItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // One cell beyond the images for the add cell; with limiting on, 3 images give 4 cells
        // while 9 images give 9 cells and no add cell. A null list gives only the add cell.
        int count = items == null ? 1 : (items.size() + 1);
        if (limitEnabled && count >= maxCount + 1) {
            return items.size();
        } else {
            return count;
        }

    }

    public boolean isFull() {
        int count = items == null ? 0 : items.size();
        // Equality is checked, so this is true only when the count is exactly maxCount.
        if (limitEnabled && count == maxCount) {
            return true;
        } 
        return false;
    }

    @Override
    public Object getItem(int i) {
        // Cells are built from items directly, so no item object is exposed here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new cell instead of reusing convertView, so state such as the
        // INVISIBLE flag never carries over to another position.
        View itemView = inflater.inflate(R.layout.adapter_image_add, parent, false);
        ImageView imageView = itemView.findViewById(R.id.iv_image);
        Button deleteImage = itemView.findViewById(R.id.bt_image_del);
        CellClickHandler handler = new CellClickHandler(0);
        imageView.setOnClickListener(handler);

        RequestCreator request = null;
        int errRes = R.color.background_color;
        // Positions past the images are the add cell: tapping it reports -1, and its drawable also
        // serves as the placeholder and error image.
        if (items == null || position >= items.size()) {
            errRes = R.drawable.sl_add_image;
            handler.setPosition(-1);
            request = Picasso.with(context)
                    .load(R.drawable.sl_add_image);

        } else {
            ImageItem imageItem = items.get(position);
            handler.setPosition(position);
            handler.setItem(imageItem);
            // Image cells load the picked file from its local path, showing the background color
            // while loading or on failure.
            request = Picasso.with(context).load(new File(imageItem.path));

        }

        request.placeholder(errRes).error(errRes).into(imageView);

        //如果是拖动的
        if (position == selectedPosition) {
            itemView.setVisibility(View.INVISIBLE);
        }

        return itemView;
    }

    /**
     * kind 0 is the only case handled; position is -1 for the add cell.
     */
    private final class CellClickHandler implements View.OnClickListener {

        private int kind;
        private int position;
        private ImageItem item;

        public CellClickHandler(int kind) {
            this.kind = kind;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setItem(ImageItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            switch (kind) {
                case 0:
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    break;
            }
        }
    }

    public interface GridActionListener {
        void onItemClick(int pos);
        void onItemSwap(int oldPos, int newPos);

        void onItemRemove(int position);
    }

    @Override
    public void onItemRemove(int position) {
        if (listener != null) {
            listener.onItemRemove(position);
        }
    }
}
