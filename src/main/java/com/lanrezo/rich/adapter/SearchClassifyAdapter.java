/*
 * Supplies cells for search categories. Each cell shows an icon resource and a label from a
 * SearchClassifyBean, and taps are reported through OnClassifyClickListener with the cell's
 * position and bean. Every cell is forced to the height given to the constructor. Click handling
 * follows the same pattern as NewsAdapter: one listener per inflated cell, rebound to the current
 * position and item on every getView.
 */
package com.lanrezo.rich.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.ppread.R;
import com.lanrezo.rich.bean.SearchClassifyBean;

import java.util.List;

/**
 * 搜索分类adapter
 *
 */
public class SearchClassifyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Height in pixels applied to each cell's view_classify container. The constructor's value
	 * replaces this 0 default.
	 */
	private int itemHeight = 0;
	private List<SearchClassifyBean> items;
	private OnClassifyClickListener listener;
	
	public SearchClassifyAdapter(Context context, int itemHeight, List<SearchClassifyBean> items, OnClassifyClickListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.itemHeight = itemHeight;
		this.items = items;
		this.listener = listener;
	}
	
	/**
	 * The click listener reads this field when a tap happens, so a listener set here also takes
	 * effect for cells already on screen.
	 */
	public void setListener(OnClassifyClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
			convertView = inflater.inflate(R.layout.list_item_search_classify, parent, false);
			View view = convertView.findViewById(R.id.view_classify);
			ImageView icon = convertView.findViewById(R.id.im_classify);
			TextView text = convertView.findViewById(R.id.tx_classify);
			ItemClickListener clickListener = new ItemClickListener(0);
			view.setOnClickListener(clickListener);
			// The height is set only when a cell is inflated, and recycled cells keep it.
			// itemHeight must therefore be fixed before the adapter first draws.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = itemHeight;
			view.setLayoutParams(params);
			holder.icon = icon;
			holder.text = text;
			holder.clickListener = clickListener;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchClassifyBean item = (SearchClassifyBean) getItem(position);
		// Rebinding on every call keeps a recycled cell reporting its current position and bean.
		holder.clickListener.setPosition(position);
		holder.clickListener.setItem(item);
		holder.icon.setImageResource(item.getResourceId());
		holder.text.setText(item.getText());
		return convertView;
	}
	
	private static class ViewHolder {
		private ImageView icon;
		private TextView text;
		private ItemClickListener clickListener;
	}
	
	public interface OnClassifyClickListener {
		public void onClassifyClick(int position, SearchClassifyBean item);
	}
	
	private final class ItemClickListener implements View.OnClickListener {
		
		private int mode;
		private int position;
		private SearchClassifyBean item;
		
		public ItemClickListener(int mode) {
			this.mode = mode;
		}

		public void setPosition(int position) {
			this.position = position;
		}
		
		public void setItem(SearchClassifyBean item) {
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			switch (mode) {
			case 0:
				if (listener != null) {
					listener.onClassifyClick(position, item);
				}
				break;

			default:
				break;
			}
		}
		
	}

}
