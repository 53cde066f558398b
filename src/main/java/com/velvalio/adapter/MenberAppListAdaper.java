/*
 * Lists a membership package's services in a ListView, one service name and count per row.
 * Recycled row views keep their Holder in the tag, and the count text comes from countText, which
 * a subclass can override.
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

import java.util.List;

/**
 * 会员申请页的套餐内容（getMemConfigNew 的结果）。每行显示服务名和次数。
 */
public class MenberAppListAdaper extends BaseAdapter
{
    private Context context = null;
    List<ServiceItemBean> list;

    public MenberAppListAdaper(Context context, List<ServiceItemBean> list)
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
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        // Each row is inflated once; on reuse the Holder from the tag supplies the views.
        Holder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_member_app_item, viewGroup, false);
            holder = new Holder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }

        ServiceItemBean bean = list.get(i);
        holder.mTvName.setText(bean.getService_name());
        // Builds the count through countText instead of directly, so a subclass can change its
        // format.
        holder.mTvNum.setText(countText(bean));
        return convertView;
    }

    /**
     * Appends the unit to the count, for example 3 becomes "3次".
     */
    protected String countText(ServiceItemBean bean)
    {
        return bean.getService_count() + "次";
    }


    /**
     * Caches the name and count views of a row.
     */
    private class Holder
    {
        TextView mTvName;
        TextView mTvNum;
    }
}
