/*
 * Shows news items with a title, date, author and up to three thumbnails, and reports a tap on a
 * row by passing that item's URL to a NewsClickListener. Each inflated row owns one
 * ItemClickListener kept in its ViewHolder. getView rebinds it to the current position and item,
 * so a recycled row always reports the item it now displays. Thumbnails are fetched with Picasso.
 */
package com.lanrezo.rich.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanrezo.ppread.R;
import com.lanrezo.rich.bean.NewsBean;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<NewsBean> news;
	private NewsClickListener listener;
	
	public NewsAdapter(Context context, List<NewsBean> news, NewsClickListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.news = news;
		this.listener = listener;
	}
	
	public void setNews(List<NewsBean> news) {
		this.news = news;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return news == null ? 0 : news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_news, parent, false);
			View view = convertView.findViewById(R.id.rl_news);
			TextView title = convertView.findViewById(R.id.tx_news_title);
			TextView date = convertView.findViewById(R.id.tx_news_date);
			TextView author = convertView.findViewById(R.id.tx_news_author);
			ImageView pic1 = convertView.findViewById(R.id.im_news_pic1);
			ImageView pic2 = convertView.findViewById(R.id.im_news_pic2);
			ImageView pic3 = convertView.findViewById(R.id.im_news_pic3);
			// Mode 0 is the only mode onClick acts on. The listener is attached to the rl_news
			// container once, when the row is inflated, not on each bind.
			ItemClickListener clickListener = new ItemClickListener(0);
			view.setOnClickListener(clickListener);
			holder.title = title;
			holder.date = date;
			holder.author = author;
			holder.pic1 = pic1;
			holder.pic2 = pic2;
			holder.pic3 = pic3;
			holder.clickListener = clickListener;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsBean item = (NewsBean) getItem(position);
		// Rebinding here keeps clicks correct after recycling; without it, a reused row would
		// report the item it showed before.
		holder.clickListener.setPosition(position);
		holder.clickListener.setItem(item);
		holder.title.setText(item.getTitle());
		holder.date.setText(item.getDate());
		holder.author.setText(item.getAuthor_name());
		// TextUtils.isEmpty treats both null and "" as no image. Visibility is set in both
		// branches because a recycled view may have hidden or shown this slot for an earlier item.
		// For example, an item with only a first thumbnail shows pic1 and hides pic2 and pic3.
		if (TextUtils.isEmpty(item.getThumbnail_pic_s())) {
			holder.pic1.setVisibility(View.GONE);
		} else {
			// The whole_bg colour fills the ImageView while the image loads, so a recycled view
			// does not show the previous item's picture in the meantime.
			Picasso.with(context).load(item.getThumbnail_pic_s())
			.placeholder(R.color.whole_bg).into(holder.pic1);
			holder.pic1.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(item.getThumbnail_pic_s02())) {
			holder.pic2.setVisibility(View.GONE);
		} else {
			Picasso.with(context).load(item.getThumbnail_pic_s02())
			.placeholder(R.color.whole_bg).into(holder.pic2);
			holder.pic2.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(item.getThumbnail_pic_s03())) {
			holder.pic3.setVisibility(View.GONE);
		} else {
			Picasso.with(context).load(item.getThumbnail_pic_s03())
			.placeholder(R.color.whole_bg).into(holder.pic3);
			holder.pic3.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView title;
		private TextView date;
		private TextView author;
		private ImageView pic1;
		private ImageView pic2;
		private ImageView pic3;
		private ItemClickListener clickListener;
	}
	
	/**
	 * Receives the URL of a tapped news item. If null is passed to the constructor, taps do
	 * nothing.
	 */
	public interface NewsClickListener {
		public void onUrlClick(String url);
	}
	
	/**
	 * Not static, so onClick can read the adapter's listener field at the moment of the click.
	 */
	private final class ItemClickListener implements View.OnClickListener {

		private int mode;
		private int position;
		private NewsBean item;
		
		public ItemClickListener(int mode) {
			this.mode = mode;
		}
		
		public void setPosition(int position) {
			this.position = position;
		}
		
		public void setItem(NewsBean item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (mode) {
			case 0:
				if (listener != null) {
					listener.onUrlClick(item.getUrl());
				}
				break;

			default:
				break;
			}
		}
		
	}

}
