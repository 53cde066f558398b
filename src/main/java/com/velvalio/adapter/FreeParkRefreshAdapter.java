/*
 * Binds free-parking records to RecyclerView rows showing the lot name, address and entry and exit
 * times, and reports taps by position. The adapter edits the caller's list in place through add
 * and refresh, then notifies the RecyclerView. Positions written to each row's tag during binding
 * are what onClick passes to the listener.
 */
package com.velvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalio.bean.FreeParkItemBean;
import com.velvalio.pro.R;

import java.util.List;

/**
 * 免费停车记录。每行显示停车场（商家）名称、地址、入库时间和出库时间，点击回调行号。
 */
public class FreeParkRefreshAdapter extends
        RecyclerView.Adapter<FreeParkRefreshAdapter.ViewHolder> implements
        View.OnClickListener {

    private List<FreeParkItemBean> mList;

    Context mContext;

    public FreeParkRefreshAdapter(Context context, List<FreeParkItemBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_freepark_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The adapter is the one click listener for every row.
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * Last bound record; each bind overwrites it.
     */
    FreeParkItemBean bean;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bean = mList.get(position);

        holder.mTvName.setText(bean.getShopmanage_name());
        holder.mTvAdress.setText(bean.getShopmanage_address());
        // A null date becomes an empty string, so the row shows the bare label rather than "null".
        holder.mTvEntry.setText("入库时间：" + (bean.getEntry_date() == null ? "" : bean.getEntry_date()));
        // 还没出库时出库时间为空
        holder.mTvExit.setText("出库时间：" + (bean.getExit_date() == null ? "" : bean.getExit_date()));

        holder.myView.setTag(position);
        // The tag is reset on each bind so recycled rows report their current position.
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
    public void add(List<FreeParkItemBean> addMessageList) {
        if (addMessageList == mList) {
            notifyDataSetChanged();
            return;
        }
        // Example: 8 existing records and 4 new ones become positions 8–11, and only that range is
        // announced.
        int position = mList.size();
        mList.addAll(position, addMessageList);
        notifyItemRangeInserted(position, addMessageList.size());
    }

    /**
     * 传入 mList 本身时只通知刷新（不能先清空它）；传入另一个列表时用它替换 mList 的内容。
     */
    public void refresh(List<FreeParkItemBean> newList) {
        // Passing mList itself skips the clear, which would empty the source before copying.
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
        if (mItemClickListener != null) {
            // Listener is optional; the tag is the boxed row position.
            mItemClickListener.onItemClick((Integer) view.getTag());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        TextView mTvName;
        TextView mTvAdress;
        TextView mTvEntry;
        TextView mTvExit;

        public ViewHolder(View itemView) {
            super(itemView);
            myView = itemView;
            // The name view is looked up under the id tv_sjmc.
            mTvName = (TextView) itemView.findViewById(R.id.tv_sjmc);
            mTvAdress = (TextView) itemView.findViewById(R.id.tv_adress);
            mTvEntry = (TextView) itemView.findViewById(R.id.tv_entry_date);
            mTvExit = (TextView) itemView.findViewById(R.id.tv_exit_date);
        }
    }

}
