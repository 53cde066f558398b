/*
 * Shows chosen images in a grid and, while fewer than maxImages are chosen, one extra "add" cell
 * after them. getCount decides whether that cell exists, and getView treats any position at or
 * past the list size as the add cell. A local path is preferred over the uploaded URL when loading
 * each image.
 */
package com.velvalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.velvalio.bean.StringBean;
import com.velvalio.pro.R;
import com.velvalio.utils.Tools;

import java.io.File;
import java.util.List;

/**
 * 添加图片的网格：前面是已选的图片（有本地 path 显示本地文件，否则显示上传后的 imgurl），
 * 图片数少于上限时最后多一个“添加”格。点击任何一格都交给调用方的 OnItemClickListener。
 */
public class GridViewAddImgesAdpter extends BaseAdapter
{
    private Context context = null;
    private List<StringBean> datas;
    /**
     * 最多可添加的图片数，setMaxImages 可改。
     */
    private int maxImages = 9;

    public GridViewAddImgesAdpter(List<StringBean> datas, Context context)
    {
        this.datas = datas;
        this.context = context;
    }

    /**
     * getCount reads this on every call, so the new limit applies the next time the grid asks for
     * its count.
     */
    public void setMaxImages(int maxImages)
    {
        this.maxImages = maxImages;
    }

    /**
     * Example: limit 9 with 3 images gives 4 cells (0–2 images, 3 the add cell); with 9 images
     * there are 9 cells and no add cell; when there are more images than the limit, all of them
     * are still shown.
     */
    @Override
    public int getCount()
    {
        // 未满时多一个“添加”格
        if (datas.size() < maxImages)
        {
            return datas.size() + 1;
        }
        return datas.size();
    }

    /**
     * Returns the position itself, not the bean.
     */
    @Override
    public Object getItem(int i)
    {
        return i;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        // Row views are inflated once and reused with the Holder kept in their tag.
        Holder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_add_img_item, viewGroup, false);
            holder = new Holder();
            holder.mImg = (ImageView) convertView.findViewById(R.id.img_item);
            holder.mTvAdd = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }

        // Positions below the list size are images; the other branch clears any pending Glide load
        // on the recycled ImageView so a late image cannot appear on the add cell.
        if (i < datas.size())
        {
            StringBean bean = datas.get(i);
            holder.mImg.setVisibility(View.VISIBLE);
            holder.mTvAdd.setVisibility(View.GONE);
            // A non-empty local path is shown as a file; otherwise the uploaded image URL is used.
            if (!Tools.isEmpty(bean.getPath()))
            {
                Glide.with(context).load(new File(bean.getPath()))
                        .placeholder(R.drawable.img_loging)
                        .error(R.drawable.img_default)
                        .priority(Priority.HIGH).centerCrop()
                        .into(holder.mImg);
            } else
            {
                Glide.with(context).load(bean.getImgurl())
                        .placeholder(R.drawable.img_loging)
                        .error(R.drawable.img_default)
                        .priority(Priority.HIGH).centerCrop()
                        .into(holder.mImg);
            }
        } else
        {
            // “添加”格
            Glide.clear(holder.mImg);
            holder.mImg.setVisibility(View.GONE);
            holder.mTvAdd.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * Caches the image view and the add label of a cell.
     */
    private class Holder
    {
        ImageView mImg;
        TextView mTvAdd;
    }
}
