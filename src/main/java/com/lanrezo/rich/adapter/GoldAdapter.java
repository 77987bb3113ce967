/*
 * Shows one GoldBean per row with variety, latest price, opening price and change. The change is
 * coloured by its sign and the row backgrounds alternate. There is no header row, so list
 * positions map straight onto goldList indices.
 */
package com.lanrezo.rich.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.ppread.R;
import com.lanrezo.rich.bean.GoldBean;

import java.util.List;

public class GoldAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GoldBean> goldList;
	
	public GoldAdapter(Context context, List<GoldBean> goldList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.goldList = goldList;
	}
	
	public void setGoldList(List<GoldBean> goldList) {
		this.goldList = goldList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so nothing shows until setGoldList supplies data.
		return goldList == null ? 0 : goldList.size();
	}

	@Override
	public Object getItem(int position) {
		return goldList.get(position);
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
			convertView = inflater.inflate(R.layout.list_item_gold, parent, false);
			LinearLayout layout = convertView.findViewById(R.id.ll_gold);
			TextView variety = convertView.findViewById(R.id.tx_gold_variety);
			TextView latestPrice = convertView.findViewById(R.id.tx_gold_latestpri);
			TextView openPrice = convertView.findViewById(R.id.tx_gold_openpri);
			TextView limit = convertView.findViewById(R.id.tx_gold_limit);
			holder.layout = layout;
			holder.variety = variety;
			holder.latestPrice = latestPrice;
			holder.openPrice = openPrice;
			holder.limit = limit;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoldBean gold = (GoldBean) getItem(position);
		holder.variety.setText(gold.getVariety());
		holder.latestPrice.setText(gold.getLatestpri());
		holder.openPrice.setText(gold.getOpenpri());
		holder.limit.setText(gold.getLimit());
		
		// Colours are reset on every bind because a recycled row may still carry the colours of
		// another item.
		holder.variety.setTextColor(context.getResources().getColor(R.color.black));
		holder.latestPrice.setTextColor(context.getResources().getColor(R.color.black));
		holder.openPrice.setTextColor(context.getResources().getColor(R.color.black));
		// The "--" test must come before the sign test, because "--" also starts with "-". For
		// example, "--" and "0.00%" stay black, "-1.20%" turns green and "0.85%" turns red.
		// getLimit() must not return null here.
		if (!gold.getLimit().equals("--")) {
			if (gold.getLimit().startsWith("-")) {
				holder.limit.setTextColor(context.getResources().getColor(R.color.green));
			} else if (gold.getLimit().equals("0.00%")) {
				holder.limit.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				holder.limit.setTextColor(context.getResources().getColor(R.color.red));
			}
		} else {
			holder.limit.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		// Even positions get white and odd positions get whole_bg, so position 0 is white and
		// position 1 is shaded. This is reapplied on every bind because views are reused across
		// positions.
		if (position % 2 == 0) {
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.whole_bg));
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		private LinearLayout layout;
		private TextView variety;
		private TextView latestPrice;
		private TextView openPrice;
		private TextView limit;
	}

}
