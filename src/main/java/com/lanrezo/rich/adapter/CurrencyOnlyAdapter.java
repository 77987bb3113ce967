/*
 * Feeds a list with one header row, then one row per inner list, showing only the first string of
 * each inner list in the currency column. It uses the same list_item_exchange_rate layout as
 * ExchangeRateAdapter and hides that layout's five other columns. Positions are shifted by one:
 * getView treats position 0 as the header and reads data through getItem(position - 1).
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

import java.util.List;

public class CurrencyOnlyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<List<String>> rows;

	public CurrencyOnlyAdapter(Context context, List<List<String>> rows) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.rows = rows;
	}
	
	public void setRows(List<List<String>> rows) {
		this.rows = rows;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra 1 is the header row, which shows even when rows is null or empty. For example,
		// three inner lists give a count of 4.
		return rows == null ? 1 : 1 + rows.size();
	}

	@Override
	public Object getItem(int position) {
		// Takes an index into rows, not a list position. getView subtracts the header before
		// calling it, so position 3 reads rows.get(2).
		return rows.get(position);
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
			convertView = inflater.inflate(R.layout.list_item_exchange_rate, parent, false);
			LinearLayout layout = convertView.findViewById(R.id.ll_exchange_rate);
			TextView currency = convertView.findViewById(R.id.tx_currency);
			TextView unit = convertView.findViewById(R.id.tx_trading_unit);
			TextView middlePrice = convertView.findViewById(R.id.tx_middle_price);
			TextView buyingRate = convertView.findViewById(R.id.tx_buying_rate);
			TextView cashPrice = convertView.findViewById(R.id.tx_cash_price);
			TextView sellingPrice = convertView.findViewById(R.id.tx_selling_price);
			holder.layout = layout;
			holder.currency = currency;
			holder.unit = unit;
			holder.middlePrice = middlePrice;
			holder.buyingRate = buyingRate;
			holder.cashPrice = cashPrice;
			holder.sellingPrice = sellingPrice;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text colour and background are set in both branches because a recycled view may last
		// have shown the other kind of row.
		if (position == 0) {
			holder.currency.setText("币种");
			holder.currency.setTextColor(context.getResources().getColor(R.color.text_gray_one));
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.whole_bg));
		} else {
			List<String> row = (List<String>) getItem(position - 1);
			holder.currency.setText(row.get(0));
			holder.currency.setTextColor(context.getResources().getColor(R.color.black));
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// These are hidden on every bind, header included, so the currency column is the only one
		// visible.
		holder.unit.setVisibility(View.GONE);
		holder.middlePrice.setVisibility(View.GONE);
		holder.buyingRate.setVisibility(View.GONE);
		holder.cashPrice.setVisibility(View.GONE);
		holder.sellingPrice.setVisibility(View.GONE);
		return convertView;
	}
	
	private static class ViewHolder {
		private LinearLayout layout;
		private TextView currency;
		private TextView unit;
		private TextView middlePrice;
		private TextView buyingRate;
		private TextView cashPrice;
		private TextView sellingPrice;
	}

}
