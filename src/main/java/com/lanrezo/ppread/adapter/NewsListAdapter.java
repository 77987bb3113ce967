/*
 * Binds news entities to rows and routes clicks on each row's body, delete icon and pay icon to a
 * NewsActionListener. getView inflates a row once and stores its views and three click handlers in
 * a holder tag. On every bind it rewrites the handlers' position and entity, so recycled rows
 * report the item they now show. The row's checked state comes from the selectedIds string and is
 * passed on with row clicks. The list is replaced by setNews, grown with de-duplication by
 * addNews, and edited in place by togglePay and removeNews; each then calls notify so the view
 * redraws.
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

import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.StringUtils;
import com.lanrezo.baselibrary.utils.TextUtils2;
import com.lanrezo.baselibrary.utils.TimeUtils;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.entity.NewsEntity;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * News rows showing title, trimmed description and time, with delete and pay-toggle icons. Both
 * icons are visible only when userType is "1".
 */
public class NewsListAdapter extends BaseAdapter{

    /**
     * May be null; every click checks it before calling.
     */
    private NewsActionListener listener;
    private Context context;
    /**
     * Null until setNews or addNews, and getCount treats null as empty. setNews keeps the caller's
     * list object, so later edits here change that same list.
     */
    private List<NewsEntity> news;
    private LayoutInflater inflater;
    /**
     * Ids wrapped in commas, like ",3,5,". A row counts as checked when ",id," occurs in the
     * string, so the string must start and end with a comma. The wrapping keeps id 35 from
     * matching that example.
     */
    private String selectedIds = "";
    private String userType;

    public NewsListAdapter(Context context,NewsActionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Read once here, so a later change to the stored userType is not seen by this adapter.
        this.userType = SpUtils.getString(context,"userType");
    }

    /**
     * Out-of-range positions are ignored; with 5 rows, pos 5 returns because 6 > 5. Pay flips 0 to
     * 1 and any other value to 0. Unlike getView, this assumes getPay() is non-null.
     */
    public void togglePay(int pos) {
        if (pos < 0 || (pos + 1) > getCount()) {
            return;
        }
        NewsEntity entity = (NewsEntity)getItem(pos);
        // getItem returns the stored element, so setPay already changes the list entry; the set
        // call writes back the same object.
        entity.setPay((entity.getPay().intValue() == 0 ? 1 : 0));
        news.set(pos,entity);
        notifyDataSetChanged();
    }

    public void setListener(NewsActionListener listener) { this.listener = listener; }

    public void removeNews(NewsEntity entity) {
        if (news != null) {
            // List.remove drops only the first element equal to the entity. notifyDataSetChanged
            // still runs when the list is null.
            news.remove(entity);
        }
        notifyDataSetChanged();
    }

    public void setSelectedIds(String ids) {
        selectedIds = ids;
        notifyDataSetChanged();
    }

    public void setNews(List<NewsEntity> news) {
        this.news = news;
        // Invalidated rather than changed, telling the attached view that the previous data is
        // gone as a whole.
        this.notifyDataSetInvalidated();
    }

    /**
     * Appends, then removes duplicate ids, keeping the first occurrence. An item already listed
     * therefore wins over a newly loaded copy with the same id.
     */
    public void addNews(List<NewsEntity> news) {
        if (this.news == null) this.news = new LinkedList<>();
        // The argument must be non-null; addAll throws on null.
        this.news.addAll(news);

        //去重
        Set<Integer> usedIds = new HashSet<>();
        List<NewsEntity> unique = new LinkedList<>();
        for (NewsEntity entity: this.news) {
            // HashSet.add returns false for an id already seen, so later copies are skipped.
            // Entities with a null id also keep only the first one.
            if (usedIds.add(entity.getId())) {
                unique.add(entity);
            }
        }
        // Clears and refills instead of reassigning, so the list object given to setNews stays the
        // one in use.
        this.news.clear();
        this.news.addAll(unique);

        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (news == null) return 0;
        return news.size();
    }

    @Override
    public Object getItem(int i) {
        // No bounds check: a position outside 0..getCount()-1 makes the list throw.
        return news.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position stands in as the id, so ids shift for every row after a removed one.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder = null;
        // Only a new view builds a holder; a recycled view reuses the tag set below.
        if (convertView == null) {
            holder = new NewsViewHolder();
            convertView = inflater.inflate(R.layout.adapter_news_list, parent, false);
            RelativeLayout layout = convertView.findViewById(R.id.rl_adapter_news_list);
            TextView title = convertView.findViewById(R.id.tx_news_title);
            TextView content = convertView.findViewById(R.id.tx_news_content);
            TextView time = convertView.findViewById(R.id.tx_news_time);
            ImageView deleteView  = convertView.findViewById(R.id.im_delete);//删除item
            ImageView payView = convertView.findViewById(R.id.im_change_pay);//切换收费状态
            // Set only at inflate time. This is enough because userType does not change during the
            // adapter's lifetime.
            if ("1".equals(userType)) {
                // Visibility is only ever raised here; for other userType values the icons keep
                // whatever the layout declares.
                deleteView.setVisibility(View.VISIBLE);
                payView.setVisibility(View.VISIBLE);
            }

            // Kinds: 0 is a row click, 1 is delete, 2 is the pay toggle. Each holder keeps its
            // handlers, and they are rebound on every getView.
            NewsClickHandler clickHandler = new NewsClickHandler(0);
            NewsClickHandler deleteClickHandler = new NewsClickHandler(1);
            NewsClickHandler payClickHandler = new NewsClickHandler(2);

            layout.setOnClickListener(clickHandler);
            deleteView.setOnClickListener(deleteClickHandler);
            payView.setOnClickListener(payClickHandler);

            holder.layout = layout;
            holder.deleteClick = deleteClickHandler;
            holder.payClick = payClickHandler;
            holder.layoutClick = clickHandler;
            holder.titleView = title;
            holder.contentView = content;
            holder.timeView = time;
            holder.deleteView = deleteView;
            holder.payView = payView;
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        NewsEntity news = (NewsEntity)getItem(position);
        // Needed on every bind: a recycled view's handlers still hold the position and entity of
        // the row it showed before, and a click would report that old item.
        holder.layoutClick.setPosition(position);
        holder.layoutClick.setNews(news);
        holder.deleteClick.setPosition(position);
        holder.deleteClick.setNews(news);
        holder.payClick.setPosition(position);
        holder.payClick.setNews(news);

        // A null pay value is shown as unpaid.
        if (news.getPay() != null && news.getPay().intValue() == 1) {
            holder.payView.setImageResource(R.drawable.has_pay);
        } else {
            holder.payView.setImageResource(R.drawable.has_pay_no);
        }

        holder.timeView.setText(TimeUtils.formatTime(news.getCreateTime()));
        holder.titleView.setText(news.getTitle());
        // getDescription() must be non-null. Image markers and newlines are stripped before
        // truncating to 90.
        String description = news.getDescription().replace("<img>","").replace("\n","");
        holder.contentView.setText(TextUtils2.truncate(description,90));

        // For example, selectedIds ",3,5," and id 5 searches for ",5," and finds it, so the title
        // turns gray and a row click reports checked as true. A null selectedIds from
        // setSelectedIds would throw here.
        if (selectedIds.contains("," + news.getId() + ",")) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_gray_one));
            holder.layoutClick.setChecked(true);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_black_one));
            holder.layoutClick.setChecked(false);
        }

        return convertView;
    }

    /**
     * Each holder owns one handler per clickable view. kind is fixed when the handler is built and
     * picks the listener method; position, news and checked are refreshed by getView before any
     * click can reach it.
     */
    private final class NewsClickHandler implements View.OnClickListener {

        private int kind,position;
        private NewsEntity news;

        private boolean checked;
        public NewsClickHandler(int kind) {
            this.kind = kind;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setNews(NewsEntity news) {
            this.news = news;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public void onClick(View view) {
            switch (kind) {
                case 0:
                    //单击事件
                    if (StringUtils.isRepeatedClick(R.id.rl_adapter_news_list)) return;
                    if (listener != null) {
                        listener.onNewsClick(news,checked);
                    }
                    break;
                case 1:

                    //删除新闻
                    if (listener != null) {
                        listener.onNewsDelete(news);
                    }
                    break;
                case 2:
                    //切换收费按钮
                    if (listener != null) {
                        // Passes the position bound at the last getView, the index togglePay
                        // expects.
                        listener.onPayChange(news,position);
                    }
                    break;
            }
        }
    }

    /**
     * Stored as the row's tag, so findViewById and handler creation happen only once per inflated
     * row.
     */
    private static class NewsViewHolder {
        public RelativeLayout layout;
        private NewsClickHandler deleteClick,payClick,layoutClick;
        private ImageView deleteView,payView;
        private TextView timeView,contentView;
        public TextView titleView;
    }

    public interface NewsActionListener {

        /**
         * checked reports whether the row's id was in selectedIds at its last bind.
         */
        void onNewsClick(NewsEntity news,boolean checked);
        void onNewsDelete(NewsEntity news);//删除新闻
        void onPayChange(NewsEntity news,int pos);//切换收费状态
    }
}
