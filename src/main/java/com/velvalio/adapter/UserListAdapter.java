/*
 * Feeds a ListView with menu rows that pair imgId[i] with data[i], recycling row views through a
 * Holder kept in each view's tag.
 */
package com.velvalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalio.pro.R;

/**
 * “我的”页面的菜单列表。图标和文字按下标一一对应，行数是文字的个数。
 */
public class UserListAdapter extends BaseAdapter
{
    private Context context = null;
    private int[] imgId = null;
    private String[] data = null;

    public UserListAdapter(Context context, int[] imgId, String[] data)
    {
        this.context = context;
        this.imgId = imgId;
        this.data = data;
    }

    @Override
    public int getCount()
    {
        // The row count follows the text array, so imgId needs at least as many entries or getView
        // throws ArrayIndexOutOfBoundsException.
        return data.length;
    }

    @Override
    public Object getItem(int i)
    {
        return data[i];
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        Holder holder = null;
        // A new row is inflated and its two child views are looked up once; a recycled row reuses
        // the Holder stored in its tag, which saves the lookups on every bind.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_user_item, viewGroup, false);
            holder = new Holder();
            holder.item_img = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.item_tex = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }
        // Both views are set on every call because a recycled row still shows the previous row's
        // icon and text.
        holder.item_img.setImageResource(imgId[i]);
        holder.item_tex.setText(data[i]);
        return convertView;
    }


    private class Holder
    {
        ImageView item_img;
        TextView item_tex;
    }
}
