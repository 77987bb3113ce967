/*
 * Binds SoccerScheduleBean items to schedule rows, caching each row's five text views in a holder.
 * setSchedules swaps in a new list and refreshes the view. A null list gives zero rows.
 */
package com.lanrezo.rich.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrezo.ppread.R;
import com.lanrezo.rich.bean.SoccerScheduleBean;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SoccerScheduleBean> items;


    public ScheduleAdapter(Context context, List<SoccerScheduleBean> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }


    /**
     * Keeps the given list itself, not a copy, and redraws the rows.
     */
    public void setSchedules(List<SoccerScheduleBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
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

        final ScheduleViewHolder viewHolder;

        // A new row is inflated and its views cached only when no recycled view is offered.
        // Otherwise the holder comes from the view's tag.
        if (convertView == null) {
            viewHolder = new ScheduleViewHolder();
            convertView = inflater.inflate(R.layout.list_item_soccer_schedule,
                    parent, false);

            TextView teamOne = convertView.findViewById(R.id.tx_team1);
            TextView teamTwo = convertView.findViewById(R.id.tx_team2);
            TextView time = convertView.findViewById(R.id.tx_match_time);
            TextView score = convertView.findViewById(R.id.tx_match_score);
            TextView state = convertView.findViewById(R.id.tx_match_state);

            viewHolder.teamOneText = teamOne;
            viewHolder.teamTwoText = teamTwo;
            viewHolder.timeText = time;
            viewHolder.scoreText = score;
            viewHolder.stateText = state;

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ScheduleViewHolder) convertView.getTag();
        }


        SoccerScheduleBean schedule = (SoccerScheduleBean) getItem(position);

        viewHolder.teamOneText.setText(schedule.getC4T1());
        viewHolder.teamTwoText.setText(schedule.getC4T2());
        // Joins getC2 and getC3 with two spaces into the time text.
        viewHolder.timeText.setText(schedule.getC2() + "  " + schedule.getC3());
        // Every dash becomes a colon, for example "2-1" shows as "2:1". getC4R must not be null.
        viewHolder.scoreText.setText(schedule.getC4R().replace("-",":"));
        viewHolder.stateText.setText(schedule.getC1());

        return convertView;
    }


    /**
     * Keeps the five text views so a recycled row skips findViewById.
     */
    private static class ScheduleViewHolder {

        private TextView teamOneText;
        private TextView teamTwoText;
        private TextView timeText;
        private TextView scoreText;
        private TextView stateText;

    }


}
