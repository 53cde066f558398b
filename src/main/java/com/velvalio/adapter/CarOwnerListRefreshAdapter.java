/*
 * Binds a caller-owned list of CarOwnerBean activities to RecyclerView rows with an image, a
 * shortened title, a departure date, a total amount and a signup status. The adapter is the click
 * listener for every row root and forwards the position stored in the row's tag. add and refresh
 * edit the shared list in place before notifying the RecyclerView.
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
import com.velvalio.bean.CarOwnerBean;
import com.velvalio.pro.R;

import java.util.List;

public class CarOwnerListRefreshAdapter extends RecyclerView.Adapter<CarOwnerListRefreshAdapter.ViewHolder> implements View.OnClickListener {

	/**
	 * This is the same list object the caller passed in; the identity checks in add and refresh
	 * depend on it.
	 */
	private List<CarOwnerBean> mList;
	Context mContext;
	private OnItemClickListener mItemClickListener;

	CarOwnerBean bean;

	public CarOwnerListRefreshAdapter(Context mContext, List<CarOwnerBean> mList) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_carowner_item, null);
		ViewHolder holder = new ViewHolder(view);
		view.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bean = mList.get(position);
		// Only the first of the comma-separated image URLs is shown, decoded at 200x200 and
		// center-cropped.
		if(bean.getImageUrl() != null){
			String[] arr = bean.getImageUrl().split(",");
			Glide.with(mContext)
					.load(arr[0])
					.placeholder(R.drawable.img_loging)
					.error(R.drawable.img_default)
					.priority(Priority.HIGH)
					.override(200, 200)
					.centerCrop()
					.into(holder.mImgCar);
		}
		String title = bean.getActivity_title();
		// Titles longer than 20 characters are cut: a 25-character title keeps its first 20 and
		// gains "...", while a title of exactly 20 characters is shown whole.
		if(title.length() > 20){
			title = title.substring(0, 20)+"...";
		}
		
		holder.mTvXm.setText(title);
		holder.mTvDateQ.setText("出发日期："+bean.getDeadline_date());
		holder.mTvJe.setText("总金额："+bean.getOriginal_price()+"元");
		// Status codes are compared as strings: "0" shows not signed up, "1" signed up and "2"
		// ended.
		if("0".equals(bean.getApplyStatus())){
			holder.mTvZt.setText("未报名");
		}else if ("1".equals(bean.getApplyStatus())) {
			holder.mTvZt.setText("已报名");
		}else if ("2".equals(bean.getApplyStatus())) {
			holder.mTvZt.setText("已结束");
		}

		// The position at this bind is the value onClick passes to the listener.
		holder.myView.setTag(position);
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/**
	 * Appends after the current last item and notifies only that range; if passed the adapter's
	 * own list, it redraws everything instead.
	 */
	public void add(List<CarOwnerBean> addMessageList) {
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
	 * Keeps the same list object and replaces its contents, removing its own elements before
	 * copying newList in order.
	 */
	public void refresh(List<CarOwnerBean> newList) {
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
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick((int) view.getTag());
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		View myView;
		ImageView mImgCar;
		TextView mTvXm, mTvDateQ, mTvJe, mTvZt;

		public ViewHolder(View itemView) {
			super(itemView);
			myView = itemView;
			mImgCar = (ImageView) itemView.findViewById(R.id.img_car);
			mTvXm = (TextView) itemView.findViewById(R.id.tv_xm);
			mTvDateQ = (TextView) itemView.findViewById(R.id.tv_date_q);
			mTvJe = (TextView) itemView.findViewById(R.id.tv_je);
			mTvZt = (TextView) itemView.findViewById(R.id.tv_zt);
		}

		private void assignViews() {

		}
	}
}
