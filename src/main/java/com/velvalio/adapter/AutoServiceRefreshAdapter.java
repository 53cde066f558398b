/*
 * Binds a caller-owned list of AutoServiceItemBean shops to RecyclerView rows. Each row shows a
 * picture, the name, the distance with the address, the service items and the phone number. The
 * adapter is the click listener for every row root and reports the position stored in that row's
 * tag. Each bind also gives the nav area its own listener, which reads its own tag to find the
 * shop. add and refresh change the same list object the constructor received.
 */
package com.velvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.velvalio.bean.AutoServiceItemBean;
import com.velvalio.pro.R;
import com.velvalio.utils.MapUtil;
import com.velvalio.utils.Tools;

import java.util.List;

/**
 * Lists service shops; a row click reports its position, the nav area opens map navigation.
 */
public class AutoServiceRefreshAdapter extends RecyclerView.Adapter<AutoServiceRefreshAdapter.ViewHolder> implements View.OnClickListener {

	/**
	 * The list is kept by reference, not copied, so the caller and the adapter share one object;
	 * add and refresh compare against it by identity.
	 */
	private List<AutoServiceItemBean> mList;
	Context mContext;
	private OnItemClickListener mItemClickListener;

	/**
	 * Holds only the item from the most recent bind; the click handlers look their item up again
	 * through the view tag.
	 */
	AutoServiceItemBean bean;

	public AutoServiceRefreshAdapter(Context mContext, List<AutoServiceItemBean> mList) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view is inflated with no parent, so the root's XML layout parameters are not
		// applied. The adapter is attached as the root's click listener once, here, and not on
		// every bind.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_autoservice_item, null);
		ViewHolder holder = new ViewHolder(view);
		view.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bean = mList.get(position);
		if(bean.getShop_picture() != null){
			// Pictures arrive as a comma-separated string and only the first entry is loaded, so
			// "a.jpg,b.jpg" loads a.jpg, decoded at 200x200 and center-cropped.
			String[] arr = bean.getShop_picture().split(",");
			Glide.with(mContext)
					.load(arr[0])
					.placeholder(R.drawable.img_loging)
					.error(R.drawable.img_default)
					.priority(Priority.HIGH)
					.override(200, 200)
					.centerCrop()
					.into(holder.mImgCar);
		} else {
			// A recycled holder drops the previous shop's load and picture.
			Glide.clear(holder.mImgCar);
			holder.mImgCar.setImageResource(R.drawable.img_default);
		}
		// The distance is divided by 1000 to show kilometres, so 2345 is shown as "2.35公里 | "
		// followed by the address.
		float distance = bean.getDistance()/1000.0F;
		String address = bean.getShopmanage_address();

		holder.mTvCx.setText(bean.getShopmanage_name());
		holder.mTvAdress.setText(String.format("%.2f", distance)+"公里"+" | "+ address);
		holder.mTvXm.setText(bean.getService_item_cn());
		holder.mTvPhone.setText(bean.getShopmanage_phone());

		// myView and itemView are the same root view. The tag is the position at this bind, and
		// both onClick handlers read it back.
		holder.myView.setTag(position);
		holder.itemView.setTag(position);
		holder.llyNav.setTag(position);

		// Every bind replaces the previous listener, so a recycled row looks up its shop through
		// the tag that was just set.
		holder.llyNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AutoServiceItemBean abean = mList.get((int) view.getTag());
				// A shop without coordinates is not navigated to.
				if (Tools.isEmpty(abean.getLat()) || Tools.isEmpty(abean.getLng())) {
					return;
				}
				double lat = Double.valueOf(abean.getLat());
				double lng = Double.valueOf(abean.getLng());
				LatLng p2 = new LatLng(lat, lng);
				MapUtil.getMapUtil().showAmapNaviPage(new Poi(abean.getShopmanage_name(), p2, ""));
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/**
	 * Appends at the end and notifies only the new range. With 10 rows and 5 new items, the items
	 * land at positions 10 to 14 and notifyItemRangeInserted(10, 5) is sent.
	 */
	public void add(List<AutoServiceItemBean> addMessageList) {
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
	 * Replaces the contents of the shared list, not the reference. If the caller passes that same
	 * list, it is already current and only needs a full redraw.
	 */
	public void refresh(List<AutoServiceItemBean> newList) {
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
		private ImageView mImgCar;
		private TextView mTvCx, mTvAdress, mTvXm, mTvPhone;
		LinearLayout lly_xm;
		LinearLayout llyNav;

		public ViewHolder(View itemView) {
			super(itemView);
			myView = itemView;
			mImgCar = (ImageView) itemView.findViewById(R.id.img_car);
			mTvCx = (TextView) itemView.findViewById(R.id.tv_cx);
			mTvAdress = (TextView) itemView.findViewById(R.id.tv_adress);
			mTvXm = (TextView) itemView.findViewById(R.id.tv_xm);
			mTvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
			lly_xm = (LinearLayout) itemView.findViewById(R.id.lly_xm);

			llyNav = (LinearLayout) itemView.findViewById(R.id.lly);
		}

		private void assignViews() {

		}
	}
}
