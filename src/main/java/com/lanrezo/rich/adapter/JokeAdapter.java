/*
 * Shows the content of one JokeBean per row and lets further pages of jokes be appended to those
 * already listed.
 */
package com.lanrezo.rich.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrezo.ppread.R;
import com.lanrezo.rich.bean.JokeBean;

import java.util.LinkedList;
import java.util.List;

public class JokeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<JokeBean> jokes;
	
	public JokeAdapter(Context context, List<JokeBean> jokes) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.jokes = jokes;
	}
	
	public void setJokes(List<JokeBean> jokes) {
		this.jokes = jokes;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends into the same list object that the constructor or setJokes stored, so the caller's
	 * list grows as well. A LinkedList is created only when no list is held yet.
	 */
	public void addJokes(List<JokeBean> jokes) {
		if (this.jokes == null) {
			this.jokes = new LinkedList<JokeBean>();
		}
		this.jokes.addAll(jokes);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return jokes == null ? 0 : jokes.size();
	}

	@Override
	public Object getItem(int position) {
		return jokes.get(position);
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
			convertView = inflater.inflate(R.layout.list_item_joke, parent, false);
			holder.content = convertView.findViewById(R.id.tx_joke);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position indexes jokes directly because there is no header row.
		JokeBean joke = (JokeBean) getItem(position);
		holder.content.setText(joke.getContent());
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView content;
	}

}
