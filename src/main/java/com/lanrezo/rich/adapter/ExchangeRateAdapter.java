/*
 * Feeds a list of exchange rates: a fixed header row of column titles, then one row per inner list
 * of strings. Each inner list is read by index into the price columns of the
 * list_item_exchange_rate layout, and afterwards the currency column is hidden. As in
 * CurrencyOnlyAdapter, position 0 is the header and data comes from getItem(position - 1), so list
 * position n shows rows.get(n - 1).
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

public class ExchangeRateAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<List<String>> rows;
	
	public ExchangeRateAdapter(Context context, List<List<String>> rows) {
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
		// The count is one more than the number of rows, to make room for the header. A null or
		// empty list still yields the header alone.
		return rows == null ? 1 : 1 + rows.size();
	}

	@Override
	public Object getItem(int position) {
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
		if (position == 0) {
			// Header titles and colours are written each time because this view may be recycled
			// from a data row, and it would otherwise keep that row's texts and black colour.
			holder.currency.setText("币种");
			holder.unit.setText("交易单位");
			holder.middlePrice.setText("中间价");
			holder.buyingRate.setText("现汇买入价");
			holder.cashPrice.setText("现钞买入价");
			holder.sellingPrice.setText("卖出价");
			holder.currency.setTextColor(context.getResources().getColor(R.color.text_gray_one));
			holder.unit.setTextColor(context.getResources().getColor(R.color.text_gray_one));
			holder.middlePrice.setTextColor(context.getResources().getColor(R.color.text_gray_one));
			holder.buyingRate.setTextColor(context.getResources().getColor(R.color.text_gray_one));
			holder.cashPrice.setTextColor(context.getResources().getColor(R.color.text_gray_one));
			holder.sellingPrice.setTextColor(context.getResources().getColor(R.color.text_gray_one));
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.whole_bg));
		} else {
			// Each inner list needs at least six strings: index 0 currency, 1 unit, 2 spot buying,
			// 3 cash buying, 4 selling and 5 middle price. The middle price therefore comes from
			// the last element, although it is assigned before the buying columns. A shorter list
			// makes get throw IndexOutOfBoundsException.
			List<String> row = (List<String>) getItem(position - 1);
			holder.currency.setText(row.get(0));
			holder.unit.setText(row.get(1));
			holder.middlePrice.setText(row.get(5));
			holder.buyingRate.setText(row.get(2));
			holder.cashPrice.setText(row.get(3));
			holder.sellingPrice.setText(row.get(4));
			holder.currency.setTextColor(context.getResources().getColor(R.color.black));
			holder.unit.setTextColor(context.getResources().getColor(R.color.black));
			holder.middlePrice.setTextColor(context.getResources().getColor(R.color.black));
			holder.buyingRate.setTextColor(context.getResources().getColor(R.color.black));
			holder.cashPrice.setTextColor(context.getResources().getColor(R.color.black));
			holder.sellingPrice.setTextColor(context.getResources().getColor(R.color.black));
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// Runs after both branches, so the currency text set above is never visible and every row,
		// header included, shows only the five remaining columns. Visibility is never set back, so
		// recycled rows stay consistent.
		holder.currency.setVisibility(View.GONE);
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
