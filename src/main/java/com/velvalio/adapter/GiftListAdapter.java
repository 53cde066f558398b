/*
 * Lists package options in a ListView, showing each option's name and, when present, its amount.
 * getView reuses recycled row views and their Holder, so every field is rewritten on each call.
 */
package com.velvalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvalio.bean.ServiceItemBean;
import com.velvalio.pro.R;
import com.velvalio.utils.Tools;

import java.util.List;

/**
 * 新人礼包面板的套餐列表（getMemConfigTypeNew 的结果）。每行显示套餐名，有金额时一并显示；
 * 点击由调用方的 OnItemClickListener 处理（第 i 行对应套餐 index=i）。
 */
public class GiftListAdapter extends BaseAdapter
{
    private Context context = null;
    List<ServiceItemBean> list;

    public GiftListAdapter(Context context, List<ServiceItemBean> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int i)
    {
        return list.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The id is just the position.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        Holder holder = null;
        // Each row view is inflated once; the Holder kept in its tag avoids repeated findViewById
        // on reuse.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_gift_item, viewGroup, false);
            holder = new Holder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvJe = (TextView) convertView.findViewById(R.id.tv_je);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }

        ServiceItemBean bean = list.get(i);
        holder.mTvName.setText(bean.getMeal_name());
        // The amount is cleared explicitly so a recycled row cannot keep an earlier option's
        // amount; for example "100" shows as "100元".
        if (Tools.isEmpty(bean.getRecharge()))
        {
            holder.mTvJe.setText("");
        } else
        {
            holder.mTvJe.setText(bean.getRecharge() + "元");
        }
        return convertView;
    }


    /**
     * Caches the two text views of a row.
     */
    private class Holder
    {
        TextView mTvName;
        TextView mTvJe;
    }
}
