/*
 * Binds a list of plain strings to one-text rows, caching each row's TextView in a holder.
 * setJokes replaces the list, appendJokes extends it, and both refresh the list view.
 */
package com.lanrezo.rich.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrezo.ppread.R;

import java.util.LinkedList;
import java.util.List;

public class JokeTextAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> jokes;

    public JokeTextAdapter(Context context, List<String> jokes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.jokes = jokes;
    }


    /**
     * Stores the given list itself, not a copy. A null list shows zero rows through getCount.
     */
    public void setJokes(List<String> jokes) {
        this.jokes = jokes;
        notifyDataSetChanged();
    }


    /**
     * moreJokes must not be null. The items go into the stored list, which is the same object
     * given to setJokes or the constructor, so that list grows too. A null list is first replaced
     * by an empty one.
     */
    public void appendJokes(List<String> moreJokes) {
        if (jokes == null) {
            jokes = new LinkedList<>();
        }

        jokes.addAll(moreJokes);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (jokes == null) {
            return 0;
        } else {
            return jokes.size();
        }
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

        final JokeViewHolder viewHolder;

        // A row's view is inflated and its TextView looked up only when no recycled view is
        // offered. Recycled rows reuse the holder kept in the tag.
        if (convertView == null) {
            viewHolder = new JokeViewHolder();
            convertView = inflater.inflate(R.layout.list_item_joke, parent, false);
            viewHolder.jokeText = convertView.findViewById(R.id.tx_joke);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (JokeViewHolder) convertView.getTag();
        }


        String joke = (String) getItem(position);
        viewHolder.jokeText.setText(joke);

        return convertView;
    }


    private static class JokeViewHolder {

        private TextView jokeText;

    }


}
