/*
 * Binds SoccerShooterBean items to ranking rows of five text columns, caching the row layout and
 * columns in a holder. setShooters swaps in a new list and refreshes the view. A null list gives
 * zero rows. Each bind fills all columns and sets the row background.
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
import com.lanrezo.rich.bean.SoccerShooterBean;

import java.util.List;

public class ShooterAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SoccerShooterBean> shooters;


    public ShooterAdapter(Context context, List<SoccerShooterBean> shooters) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.shooters = shooters;
    }


    /**
     * Keeps the given list itself, not a copy, and redraws the rows.
     */
    public void setShooters(List<SoccerShooterBean> shooters) {
        this.shooters = shooters;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (shooters == null) {
            return 0;
        } else {
            return shooters.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return shooters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ShooterViewHolder viewHolder;

        // A new row is inflated and its six views looked up only when no recycled view is offered.
        // Otherwise the holder is read back from the view's tag.
        if (convertView == null) {
            viewHolder = new ShooterViewHolder();
            convertView = inflater.inflate(R.layout.list_item_soccer_shooter,
                    parent, false);

            // Keeps the row's root layout so getView can set the background color.
            LinearLayout layout = convertView.findViewById(R.id.ll_soccer_shooter);
            TextView rank = convertView.findViewById(R.id.tx_shooter_rank);
            TextView player = convertView.findViewById(R.id.tx_shooter_player);
            TextView team = convertView.findViewById(R.id.tx_shooter_team);
            TextView totalGoals = convertView.findViewById(R.id.tx_shooter_total_goals);
            TextView penalty = convertView.findViewById(R.id.tx_shooter_penality);

            viewHolder.layout = layout;
            viewHolder.rank = rank;
            viewHolder.player = player;
            viewHolder.team = team;
            viewHolder.totalGoals = totalGoals;
            viewHolder.penalty = penalty;
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ShooterViewHolder) convertView.getTag();
        }

        SoccerShooterBean shooter = (SoccerShooterBean) getItem(position);

        // Getters map to columns in order: getC1 to rank, getC2 to player, getC3 to team, getC4 to
        // total goals and getC5 to penalty.
        viewHolder.rank.setText(shooter.getC1());
        viewHolder.player.setText(shooter.getC2());
        viewHolder.team.setText(shooter.getC3());
        viewHolder.totalGoals.setText(shooter.getC4());
        viewHolder.penalty.setText(shooter.getC5());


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
     * Keeps the root layout and the five columns so a recycled row skips findViewById.
     */
    private static class ShooterViewHolder {

        private LinearLayout layout;

        private TextView rank;
        private TextView player;
        private TextView team;
        private TextView totalGoals;
        private TextView penalty;

    }


}
