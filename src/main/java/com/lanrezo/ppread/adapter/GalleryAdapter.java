/*
 * Backs a grid or list of ImageEntity photos, each row a PhotoView loaded by Picasso plus a
 * CheckBox that appears only in select mode. Selection lives in three pieces of state:
 * selectedImages (the entities handed to callers), checkedStates (per-position overrides of the
 * checkbox) and allSelected (the default check for every row). setImages and leaving select mode
 * clear all three, while setAllSelected rebuilds selectedImages from the whole list. Photo taps go
 * through a per-row PhotoClickHandler to the ImageClickListener, and single-row selection changes
 * arrive only through the checkbox listener attached in getView.
 */
package com.lanrezo.ppread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bm.library.PhotoView;
import com.squareup.picasso.Picasso;
import com.lanrezo.baselibrary.utils.LogUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.entity.ImageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GalleryAdapter extends BaseAdapter{

    private Context context;
    private List<ImageEntity> images;
    private LayoutInflater inflater;
    /**
     * Entities in the order they were checked; the checkbox listener adds and removes them, and
     * setAllSelected refills it with every image.
     */
    private ArrayList<ImageEntity> selectedImages = new ArrayList<>();
    private ImageClickListener listener;
    private boolean selectMode = false;//默认不是选择模式
    private boolean allSelected = false;

    /**
     * Position-keyed overrides of the checkbox state; a missing key means the row follows
     * allSelected.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();
    public GalleryAdapter(Context context,ImageClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public List<ImageEntity> getImages(){return images;}

    public void setListener(ImageClickListener listener) { this.listener = listener; }

    /**
     * Replacing the list discards all selection state, because checkedStates is keyed by position
     * and would otherwise apply to different images.
     */
    public void setImages(List<ImageEntity> images) {
        this.images = images;
        this.selectedImages.clear();
        this.selectMode = false;
        this.allSelected = false;
        checkedStates.clear();
        notifyDataSetChanged();
    }


    //进入或退出选择模式
    public void setSelectMode(boolean selectMode) {
        // Entering select mode keeps any existing state; leaving it clears the selection so the
        // next entry starts with nothing checked.
        this.selectMode = selectMode;
        if (!this.selectMode) {
            this.selectedImages.clear();
            this.allSelected = false;
            checkedStates.clear();
        }
        notifyDataSetChanged();
    }


    public ArrayList getSelectedImages() {
        return selectedImages;
    }

    public void addImages(List<ImageEntity> images) {
        // A LinkedList is created only when no list was set yet; otherwise the new images are
        // appended to the list passed to setImages.
        if (this.images == null) this.images = new LinkedList<>();
        this.images.addAll(images);
        // Under select-all the new rows show checked, so they are selected too.
        if (allSelected) selectedImages.addAll(images);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (images == null) return 0;
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the tag holder, so the click handler and checkbox listener are
        // re-pointed at this position on every bind.
        GalleryViewHolder holder = null;
        if (convertView == null) {
            holder = new GalleryViewHolder();
            convertView = inflater.inflate(R.layout.adapter_gallery, parent, false);
            PhotoView photoView = convertView.findViewById(R.id.pv_gallery_image);
            CheckBox checkBox = convertView.findViewById(R.id.image_checkbox);
            PhotoClickHandler handler = new PhotoClickHandler(0);
            photoView.setOnClickListener(handler);
            holder.photoView = photoView;
            holder.checkBox = checkBox;
            holder.clickHandler = handler;
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        final ImageEntity entity = (ImageEntity)getItem(position);
        // The handler was created once with the view, so it is updated here or a tap would report
        // the entity and position of an earlier row.
        holder.clickHandler.setPosition(position);
        holder.clickHandler.setView(holder.photoView);
        holder.clickHandler.setEntity(entity);

        if(selectMode){
            // The listener is detached before setChecked so restoring the visual state does not
            // fire onCheckedChanged and add or remove entities.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (allSelected) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }


            // A per-position override wins over allSelected; for example with select-all on and
            // position 3 unchecked by the user, checkedStates holds 3 to false and only that row
            // shows unchecked.
            if (checkedStates.get(position) != null) {
                if (checkedStates.get(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            holder.checkBox.setVisibility(View.VISIBLE);

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        selectedImages.add(entity);
                        checkedStates.put(position,true);
                    } else {
                        // The contains check lets unchecking a row that was never added leave the
                        // list unchanged.
                        if (selectedImages.contains(entity)) {
                            selectedImages.remove(entity);
                        }
                        checkedStates.put(position,false);
                    }
                    LogUtils.logDebug("checkChange","选中位置："+position+" 选中状态："+isChecked);
                }
            });
        }else{
            holder.checkBox.setVisibility(View.GONE);
            // Clearing the listener keeps a row recycled from a select-mode bind from reporting
            // changes while its checkbox is hidden.
            holder.checkBox.setOnCheckedChangeListener(null);
        }

        Picasso.with(context)
                .load(entity.getUrl())
                .error(R.drawable.placehold_img)
                .placeholder(R.drawable.placehold_img)
                .into(holder.photoView);

        return convertView;
    }

    /**
     * checkedStates is cleared so every row falls back to the new allSelected default on the
     * redraw.
     */
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        selectedImages.clear();
        checkedStates.clear();
        if (allSelected) {
            for (ImageEntity entity : images) {
                selectedImages.add(entity);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Click listener owned by one recycled row; kind 0 is the only kind handled, and it reports
     * the row's PhotoView, image URL and position.
     */
    private final class PhotoClickHandler implements View.OnClickListener {

        private int kind;
        private int position;
        private PhotoView view;

        private ImageEntity entity;

        public PhotoClickHandler(int kind) {
            this.kind = kind;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setView(PhotoView view) {
            this.view = view;
        }

        public void setEntity(ImageEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View view) {
            // Any other kind falls through and does nothing.
            switch (kind) {
                case 0:

                    if (listener != null) {
                        listener.onImageClick(this.view, entity.getUrl(), position);
                    }
                    break;
            }

        }
    }

    private static class GalleryViewHolder {

        public PhotoView photoView;
        private CheckBox checkBox;
        private PhotoClickHandler clickHandler;
    }

    public interface ImageClickListener {

        void onImageClick(PhotoView view, String url, int position);

    }
}
