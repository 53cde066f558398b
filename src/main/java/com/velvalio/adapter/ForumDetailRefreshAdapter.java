/*
 * Binds forum comment beans to RecyclerView rows and reports row clicks by position. The adapter
 * keeps the caller's list by reference, so add and refresh change that same list and then notify
 * the RecyclerView. onBindViewHolder stores each row's position as its view tag, and the shared
 * onClick reads it back.
 */
package com.velvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.velvalio.bean.ForumItemBean;
import com.velvalio.pro.R;

import java.util.List;

/**
 * 帖子评论列表，FormMessListAdaper 的 RecyclerView 版本：同一个行布局 layout_mess_item，
 * 每行显示评论人头像、名字、时间和评论内容，点击回调行号。
 */
public class ForumDetailRefreshAdapter extends
        RecyclerView.Adapter<ForumDetailRefreshAdapter.ViewHolder> implements
        View.OnClickListener {

    private List<ForumItemBean> mList;

    Context mContext;

    public ForumDetailRefreshAdapter(Context context, List<ForumItemBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_mess_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The adapter is the one listener for all rows; which row was tapped comes from the tag
        // set in onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * Holds the most recently bound item; each bind overwrites it.
     */
    ForumItemBean bean;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bean = mList.get(position);

        Glide.with(mContext).load(bean.getPhoto()).placeholder(R.drawable.img_loging)//加载中显示的图片
                .error(R.drawable.img_default)//加载错误显示的图片
                .priority(Priority.HIGH)
                .into(holder.mImgHear);
        holder.mTvName.setText(bean.getName());
        holder.mTvTime.setText(bean.getCreatetime());
        holder.mTvMess.setText(bean.getReview_content());

        // myView and itemView are the same view; the tag is reset on every bind so a recycled row
        // reports its current position.
        holder.myView.setTag(position);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 调用方传入的往往就是构造时的 mList（新的一页在回调之后才并入），这时只通知刷新，
     * 不再把它追加一遍；传入另一个列表时追加到末尾。
     */
    public void add(List<ForumItemBean> addMessageList) {
        if (addMessageList == mList) {
            notifyDataSetChanged();
            return;
        }
        // Example: with 10 items and 5 new ones, the new items go to positions 10–14 and only that
        // range is announced.
        int position = mList.size();
        mList.addAll(position, addMessageList);
        notifyItemRangeInserted(position, addMessageList.size());
    }

    /**
     * 传入 mList 本身时只通知刷新（不能先清空它）；传入另一个列表时用它替换 mList 的内容。
     */
    public void refresh(List<ForumItemBean> newList) {
        // Example: a different list of 3 items leaves mList holding exactly those 3; passing mList
        // itself skips the clear, which would otherwise empty both.
        if (newList != mList) {
            mList.clear();
            mList.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * While this is null, row taps are ignored.
     */
    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (mItemClickListener != null) {
            // The tag holds the boxed position set in onBindViewHolder.
            mItemClickListener.onItemClick((Integer) view.getTag());
        }
    }

    /**
     * Caches the row's subviews so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        ImageView mImgHear;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvMess;

        public ViewHolder(View itemView) {
            super(itemView);
            myView = itemView;
            mImgHear = (ImageView) itemView.findViewById(R.id.img_hear);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvMess = (TextView) itemView.findViewById(R.id.tv_mess);
        }
    }

}
