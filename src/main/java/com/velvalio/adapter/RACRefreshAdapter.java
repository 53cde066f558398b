/*
 * Shows road-rescue records in a RecyclerView, one row per item with time, place and details, and
 * forwards row taps as list positions. The list passed in is kept by reference, so add and refresh
 * edit the caller's list. Binding writes the row's position into the view tag. The adapter's one
 * onClick hands that tag to the listener registered with setItemClickListener.
 */
package com.velvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalio.bean.RACItemBean;
import com.velvalio.pro.R;

import java.util.List;

/**
 * 道路救援记录。每行显示救援时间、地点和事故内容，点击回调行号。
 */
public class RACRefreshAdapter extends
        RecyclerView.Adapter<RACRefreshAdapter.ViewHolder> implements
        View.OnClickListener {

    private List<RACItemBean> mList;

    Context mContext;

    public RACRefreshAdapter(Context context, List<RACItemBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_rac_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // One listener serves all rows; which row was tapped comes from the tag written in
        // onBindViewHolder, not from the holder.
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * Overwritten on every bind, so it only ever refers to the last bound row.
     */
    RACItemBean bean;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bean = mList.get(position);

        holder.mTvDate.setText(bean.getRescue_date());
        holder.mTvLocation.setText(bean.getRescue_location());
        holder.mTvDetails.setText(bean.getRescue_details());

        holder.myView.setTag(position);
        // Both fields point to the same inflated view; the position has to be stored here because
        // onClick unboxes the tag as an Integer.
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
    public void add(List<RACItemBean> addMessageList) {
        if (addMessageList == mList) {
            notifyDataSetChanged();
            return;
        }
        // The old size is the first new index: 8 rows plus 3 added reports positions 8 to 10 as
        // inserted instead of redrawing everything.
        int position = mList.size();
        mList.addAll(position, addMessageList);
        notifyItemRangeInserted(position, addMessageList.size());
    }

    /**
     * 传入 mList 本身时只通知刷新（不能先清空它）；传入另一个列表时用它替换 mList 的内容。
     */
    public void refresh(List<RACItemBean> newList) {
        if (newList != mList) {
            mList.clear();
            mList.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Without a registered listener a tap does nothing.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((Integer) view.getTag());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        TextView mTvDate;
        TextView mTvLocation;
        TextView mTvDetails;

        public ViewHolder(View itemView) {
            super(itemView);
            myView = itemView;
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTvLocation = (TextView) itemView.findViewById(R.id.tv_adress);
            mTvDetails = (TextView) itemView.findViewById(R.id.tv_con);
        }
    }

}
