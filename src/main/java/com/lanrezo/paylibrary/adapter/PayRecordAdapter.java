/*
 * Adapts a list of payment records to an expandable list in which each record is one group with
 * exactly one child. The group row shows a pay-type icon, the description, the date and the price.
 * The child row shows the full time, price, pay type, merchant order id and trade id of the same
 * record. setRecords replaces the list and addRecords appends to it, and both refresh the view.
 */
package com.lanrezo.paylibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.baselibrary.utils.TimeUtils;
import com.lanrezo.paylibrary.PayLibraryResources;
import com.lanrezo.paylibrary.entity.PayRecordEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * 支付记录适配器
 */

public class PayRecordAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PayRecordEntity> records; // 订单列表

    public PayRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    // 设置订单记录
    public void setRecords(List<PayRecordEntity> orders) {
        // Keeps the given list itself, not a copy, so a later addRecords appends into that same
        // list object. Passing null makes the list show no groups.
        this.records = orders;
        notifyDataSetChanged();
    }

    // 添加订单记录
    public void addRecords(List<PayRecordEntity> orders) {
        // A new list is created only if nothing was set yet, for example when load-more answers
        // before any first page.
        if (null == records) {
            records = new LinkedList<>();
        }
        records.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every child stands for its group's record, so the record at groupPosition is returned
        // whatever childPosition is.
        return records.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(PayLibraryResources.LayoutRes.item_record_child, null);
        }
        // Positions are stored as tags keyed by the two layout resource ids. Child rows put their
        // child position under the child key, while group rows store -1 there.
        convertView.setTag(PayLibraryResources.LayoutRes.item_record_parent, Integer.valueOf(groupPosition));
        convertView.setTag(PayLibraryResources.LayoutRes.item_record_child, Integer.valueOf(childPosition));

        TextView paytimeText = convertView.findViewById(PayLibraryResources.ViewIdRes.tx_paytime_right);
        TextView endtimeText = convertView.findViewById(PayLibraryResources.ViewIdRes.tx_end_right);
        TextView priceText = convertView.findViewById(PayLibraryResources.ViewIdRes.tx_paymoney_right);
        TextView typeText = convertView.findViewById(PayLibraryResources.ViewIdRes.tx_payway_right);
        TextView orderidText = convertView.findViewById(PayLibraryResources.ViewIdRes.tx_tradeno_right);
        TextView transidText = convertView.findViewById(PayLibraryResources.ViewIdRes.tx_orderno_right);

        PayRecordEntity record = records.get(groupPosition);
        String paytime = TimeUtils.formatDateTime(record.getCreateTime());
        paytimeText.setText(paytime);
        String price = String.valueOf(record.getPrice()); // 支付金额
        // The number is turned into text and followed by 元, so a price of 12 shows as "12元".
        priceText.setText(price + "元");
        String type = record.getType(); // 支付类型
        typeText.setText(type + "支付");
        String orderid = record.getOrderId(); // 商户订单号
        orderidText.setText(orderid);
        String transid = record.getTradeId(); // 交易订单号
        transidText.setText(transid);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, so expanding a group reveals exactly one detail row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return records.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Zero when no list was set, so the list view never asks for a group before records exist.
        return null == records ? 0 : records.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(PayLibraryResources.LayoutRes.item_record_parent, null);
        }
        convertView.setTag(PayLibraryResources.LayoutRes.item_record_parent, Integer.valueOf(groupPosition));
        // -1 under the child key marks this view as a group row.
        convertView.setTag(PayLibraryResources.LayoutRes.item_record_child, Integer.valueOf(-1));

        ImageView iconView = convertView.findViewById(PayLibraryResources.ViewIdRes.im_payway);
        TextView desText = convertView.findViewById(PayLibraryResources.ViewIdRes.tx_pay_content);
        TextView timeText = convertView.findViewById(PayLibraryResources.ViewIdRes.tx_pay_time);
        TextView priceText = convertView.findViewById(PayLibraryResources.ViewIdRes.tx_pay_money);

        PayRecordEntity record = records.get(groupPosition);
        String type = record.getType(); // 订单类型
        // Any type other than 支付宝 or 微信, including null, gets the bg_yl icon.
        if ("支付宝".equals(type)) {
            iconView.setImageResource(PayLibraryResources.DrawableRes.bg_zfb);
        } else if ("微信".equals(type)) {
            iconView.setImageResource(PayLibraryResources.DrawableRes.bg_wx);
        } else {
            iconView.setImageResource(PayLibraryResources.DrawableRes.bg_yl);
        }

        String des = record.getDes(); // 订单内容
        desText.setText(des);
        // Group rows show only the date, while child rows use formatDateTime.
        String time = TimeUtils.formatDate(record.getCreateTime()); // 订单时间
        timeText.setText(time);
        String price = String.valueOf(record.getPrice()); // 订单金额
        priceText.setText(price + "元");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when records are replaced, so they are not reported as
        // stable.
        return false;
    }
}
