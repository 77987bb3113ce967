/*
 * Binds SoccerScoreBean items to table rows of eight text columns, caching the row layout and
 * columns in a holder. setScores swaps in a new list and refreshes the view. A null list gives
 * zero rows. Each bind fills every column and sets the row background.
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
import com.lanrezo.rich.bean.SoccerScoreBean;

import java.util.List;

public class ScoreAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SoccerScoreBean> scores;


    public ScoreAdapter(Context context, List<SoccerScoreBean> scores) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.scores = scores;
    }


    /**
     * Keeps the given list itself, not a copy, and redraws the rows.
     */
    public void setScores(List<SoccerScoreBean> scores) {
        this.scores = scores;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (scores == null) {
            return 0;
        } else {
            return scores.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ScoreViewHolder viewHolder;

        // A new row is inflated and its nine views looked up only when no recycled view is
        // offered. Otherwise the holder is read back from the view's tag.
        if (convertView == null) {
            viewHolder = new ScoreViewHolder();
            convertView = inflater.inflate(R.layout.list_item_soccer_score, parent, false);

            // Keeps the row's root layout so getView can set the background color.
            LinearLayout layout = convertView.findViewById(R.id.ll_soccer_score);

            TextView rank = convertView.findViewById(R.id.tx_score_rank);
            TextView team = convertView.findViewById(R.id.tx_score_team);
            TextView field = convertView.findViewById(R.id.tx_score_field);
            TextView win = convertView.findViewById(R.id.tx_score_win);
            TextView draw = convertView.findViewById(R.id.tx_score_draw);
            TextView defeat = convertView.findViewById(R.id.tx_score_defeat);
            TextView goalDifference = convertView.findViewById(R.id.tx_score_goal_difference);
            TextView score = convertView.findViewById(R.id.tx_score_score);


            viewHolder.layout = layout;
            viewHolder.rank = rank;
            viewHolder.team = team;
            viewHolder.field = field;
            viewHolder.win = win;
            viewHolder.draw = draw;
            viewHolder.defeat = defeat;
            viewHolder.goalDifference = goalDifference;
            viewHolder.score = score;

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ScoreViewHolder) convertView.getTag();
        }

        SoccerScoreBean score = (SoccerScoreBean) getItem(position);

        // Getters map to columns in order: getC1 to rank, getC2 to team, getC3 to field, getC41,
        // getC42 and getC43 to win, draw and defeat, getC5 to goal difference and getC6 to score.
        viewHolder.rank.setText(score.getC1());
        viewHolder.team.setText(score.getC2());
        viewHolder.field.setText(score.getC3());
        viewHolder.win.setText(score.getC41());
        viewHolder.draw.setText(score.getC42());
        viewHolder.defeat.setText(score.getC43());
        viewHolder.goalDifference.setText(score.getC5());
        viewHolder.score.setText(score.getC6());

        // The background is set on every bind, so a recycled row never keeps a color from its
        // earlier position.
        if (position % 2 == 1) {
            viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));

        }


        return convertView;
    }


    /**
     * Keeps the root layout and the eight columns so a recycled row skips findViewById.
     */
    private static class ScoreViewHolder {

        private LinearLayout layout;
        private TextView rank;
        private TextView team;
        private TextView field;
        private TextView win;
        private TextView draw;
        private TextView defeat;
        private TextView goalDifference;
        private TextView score;


    }


}
