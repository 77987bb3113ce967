/*
 * List adapter for news entries, each shown with title, time, a cleaned and shortened description,
 * and delete and top icons. The list can be replaced, extended with duplicates removed by id, or
 * shrunk by one entry, and each change notifies the view. Every inflated row owns three click
 * handlers that getView rebinds to the current entity; they forward item, delete and top taps to
 * the NewsActionListener, the item tap also carrying whether the entry is selected in selectedIds.
 */
package com.lanrezo.ppread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.baselibrary.utils.TextUtils2;
import com.lanrezo.baselibrary.utils.TimeUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.entity.NewsEntity;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class NewsAdapter extends BaseAdapter {
    private List<NewsEntity> entities;
    private Context context;
    private LayoutInflater inflater;
    private NewsActionListener listener;
    /**
     * Comma-delimited id list; getView looks for the id wrapped in commas, so a value like ,3,11,
     * marks ids 3 and 11 but not 1. While it is empty every row renders as unchecked.
     */
    private String selectedIds = "";

    public NewsAdapter(Context context, NewsActionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setListener(NewsActionListener listener) {
        this.listener = listener;
    }

    /**
     * List.remove(Object) drops the first entry equal to the argument, and the view is notified
     * even when nothing was removed or the list is null.
     */
    public void removeEntity(NewsEntity entity) {
        if (entities != null) {
            entities.remove(entity);
        }
        notifyDataSetChanged();
    }

    /**
     * The list is stored, not copied, and addEntities later clears and refills this same list, so
     * the caller's list changes in place.
     */
    public void setEntities(List<NewsEntity> entities) {
        this.entities = entities;
        notifyDataSetInvalidated();
    }

    public void addEntities(List<NewsEntity> entities) {
        if (this.entities == null) {
            this.entities = new LinkedList<>();
        }
        // New entries are appended first and deduplicated afterwards, so an existing entry wins
        // over a new one with the same id; e.g. ids 1,2 plus 2,3 become 1,2,2,3 and then 1,2,3
        // with the old id 2 kept.
        this.entities.addAll(entities);

        // 按 id 去重，保留首次出现的条目
        Set<Object> usedIds = new HashSet<>();
        List<NewsEntity> unique = new LinkedList<>();

        for (NewsEntity entity : this.entities) {
            // Set.add returns false for an id already seen, which skips later duplicates; a null
            // id counts once like any other value.
            if (usedIds.add(entity.getId())) {
                unique.add(entity);
            }
        }
        // Refilling the same list object instead of swapping in unique keeps any other holder of
        // the list in step.
        this.entities.clear();
        this.entities.addAll(unique);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (entities == null) {
            return 0;
        }
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewsViewHolder holder;
        if (view == null) {
            holder = new NewsViewHolder();
            view = inflater.inflate(R.layout.adapter_collect_list, viewGroup, false);
            RelativeLayout rlLayout = view.findViewById(R.id.rl_adapter_collect_list);
            TextView tvTitle = view.findViewById(R.id.tx_collect_news_title);
            TextView tvContent = view.findViewById(R.id.tx_collect_news_content);
            TextView tvTime = view.findViewById(R.id.tx_collect_news_time);
            ImageView ivDelete = view.findViewById(R.id.im_collect_delete);
            ImageView ivTop = view.findViewById(R.id.im_collect_top);

            NewsClickHandler rlClick = new NewsClickHandler(NewsClickHandler.ACTION_ITEM_CLICK);
            NewsClickHandler ivDeleteClick = new NewsClickHandler(NewsClickHandler.ACTION_DELETE);
            NewsClickHandler ivTopClick = new NewsClickHandler(NewsClickHandler.ACTION_TOP);

            rlLayout.setOnClickListener(rlClick);
            ivDelete.setOnClickListener(ivDeleteClick);
            ivTop.setOnClickListener(ivTopClick);

            holder.layout = rlLayout;
            holder.deleteClick = ivDeleteClick;
            holder.topClick = ivTopClick;
            holder.layoutClick = rlClick;

            holder.titleView = tvTitle;
            holder.contentView = tvContent;
            holder.timeView = tvTime;
            holder.deleteView = ivDelete;
            holder.topView = ivTop;

            view.setTag(holder);
        } else {
            holder = (NewsViewHolder) view.getTag();
        }

        NewsEntity entity = (NewsEntity) getItem(i);
        // Handlers stay with the recycled view, so they are rebound on every call; otherwise a tap
        // would act on the entity the view showed before.
        holder.layoutClick.setPosition(i);
        holder.layoutClick.setEntity(entity);
        holder.deleteClick.setPosition(i);
        holder.deleteClick.setEntity(entity);
        holder.topClick.setPosition(i);
        holder.topClick.setEntity(entity);
        holder.timeView.setText(TimeUtils.formatTime(entity.getCreateTime()));
        holder.titleView.setText(entity.getTitle());
        // Removes every <img> marker and newline before TextUtils2.truncate with a limit of 90
        // builds the preview.
        String content = entity.getDescription().replace("<img>", "").replace("\n", "");
        holder.contentView.setText(TextUtils2.truncate(content, 90));

        // Both branches set colour and checked state because a recycled view may come from the
        // other case; selected rows get a gray title and report checked true on item click.
        if (selectedIds.contains("," + entity.getId() + ",")) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_gray_one));
            holder.layoutClick.setChecked(true);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_black_one));
            holder.layoutClick.setChecked(false);
        }
        return view;
    }

    private static class NewsViewHolder {
        private RelativeLayout layout;
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private ImageView topView;
        private ImageView deleteView;
        private NewsClickHandler layoutClick;
        private NewsClickHandler topClick;
        private NewsClickHandler deleteClick;
    }

    private final class NewsClickHandler implements View.OnClickListener {
        private static final int ACTION_ITEM_CLICK = 0;
        private static final int ACTION_DELETE = 1;
        private static final int ACTION_TOP = 2;

        private int action;
        private int position;
        private NewsEntity entity;
        private boolean checked;

        private NewsClickHandler(int action) {
            this.action = action;
        }

        private void setPosition(int position) {
            this.position = position;
        }

        private void setEntity(NewsEntity entity) {
            this.entity = entity;
        }

        private void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public void onClick(View view) {
            // The action is fixed at construction; the listener is read at click time, so
            // setListener also affects rows already on screen.
            switch (action) {
                case ACTION_ITEM_CLICK: {
                    if (listener != null) {
                        listener.onItemClick(entity, checked);
                    }
                    break;
                }
                case ACTION_DELETE: {
                    if (listener != null) {
                        listener.onDelete(entity);
                    }
                    break;
                }
                case ACTION_TOP:
                    if (listener != null) {
                        listener.onTop(entity);
                    }
                    break;
            }
        }
    }

    public interface NewsActionListener {
        public void onItemClick(NewsEntity entity, boolean checked);

        public void onDelete(NewsEntity entity);

        public void onTop(NewsEntity entity);
    }
}
