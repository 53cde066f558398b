/*
 * Shows a caller-owned list of CarAppItemBean entries as RecyclerView rows with a thumbnail, a
 * title, two dates, a fee and a status. The adapter is the click listener for every row root and
 * passes the tag's position to an optional OnItemClickListener. add and refresh change the shared
 * list in place and notify the RecyclerView.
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
import com.velvalio.bean.CarAppItemBean;
import com.velvalio.pro.R;

import java.util.List;

public class CarAppRefreshAdapter extends RecyclerView.Adapter<CarAppRefreshAdapter.ViewHolder> implements View.OnClickListener {

	/**
	 * This is the caller's own list object, not a copy; add and refresh depend on that identity.
	 */
	private List<CarAppItemBean> mList;
	Context mContext;
	private OnItemClickListener mItemClickListener;

	CarAppItemBean bean;

	public CarAppRefreshAdapter(Context mContext, List<CarAppItemBean> mList) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_carapp_item, null);
		ViewHolder holder = new ViewHolder(view);
		view.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bean = mList.get(position);
		// The image field holds comma-separated URLs and only the first is loaded, resized to
		// 200x200 and center-cropped.
		if(bean.mImgCar != null){
			String[] arr = bean.mImgCar.split(",");
			Glide.with(mContext)
					.load(arr[0])
					.placeholder(R.drawable.img_loging)
					.error(R.drawable.img_default)
					.priority(Priority.HIGH)
					.override(200, 200)
					.centerCrop()
					.into(holder.mImgCar);
		} else {
			// A recycled row must not keep another item's thumbnail.
			Glide.clear(holder.mImgCar);
			holder.mImgCar.setImageResource(R.drawable.img_default);
		}
		holder.mTvCx.setText(bean.mTvCx);
		holder.mTvDateQ.setText(bean.mTvDateQ);
		holder.mTvDateZ.setText(bean.mTvDateZ);
		holder.mTvFy.setText(bean.mTvFy);
		// Concatenating with "" turns the status into a String whatever its type, so setText shows
		// it as text and never looks it up as a resource id.
		holder.mTvZt.setText(""+bean.mTvZt);

		// The position at this bind is stored on the root view, and onClick reports it.
		holder.myView.setTag(position);
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/**
	 * If given its own list, the caller has already filled it, so the whole list is redrawn.
	 * Otherwise the items are appended and the inserted range starts at the old size, e.g. 8 rows
	 * plus 4 items gives positions 8 to 11.
	 */
	public void add(List<CarAppItemBean> addMessageList) {
		// Callers pass the list they share with this adapter and fill it themselves.
		if (addMessageList == mList) {
			notifyDataSetChanged();
			return;
		}
		int position = mList.size();
		mList.addAll(position, addMessageList);
		notifyItemRangeInserted(position, addMessageList.size());
	}

	/**
	 * Empties the shared list by removing its own elements, then copies in newList's items in
	 * order. A full redraw follows either way.
	 */
	public void refresh(List<CarAppItemBean> newList) {
		if (newList != mList) {
			mList.removeAll(mList);
			mList.addAll(newList);
		}
		notifyDataSetChanged();
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}

	@Override
	public void onClick(View view) {
		// With no listener set, row clicks do nothing.
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick((int) view.getTag());
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		View myView;
		ImageView mImgCar;
		TextView mTvCx, mTvDateQ, mTvDateZ, mTvZt, mTvFy;

		public ViewHolder(View itemView) {
			super(itemView);
			myView = itemView;
			mImgCar = (ImageView) itemView.findViewById(R.id.img_car);
			mTvCx = (TextView) itemView.findViewById(R.id.tv_cx);
			mTvDateQ = (TextView) itemView.findViewById(R.id.tv_date_q);
			mTvDateZ = (TextView) itemView.findViewById(R.id.tv_date_z);
			mTvFy = (TextView) itemView.findViewById(R.id.tv_fy);
			mTvZt = (TextView) itemView.findViewById(R.id.tv_zt);
		}

		private void assignViews() {

		}
	}
}
