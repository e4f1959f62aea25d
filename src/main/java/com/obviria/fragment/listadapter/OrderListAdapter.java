/*
 * Binds a list of Order records to rows of the item_goods layout, showing the ordered goods' name
 * and price, the formatted point value and a remote image. Rows are inflated once and their views
 * cached in a ViewHolder kept as the row's tag, so recycled rows skip the lookups; the item count
 * is read once when the adapter is built.
 */
package com.obviria.fragment.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obviria.R;
import com.obviria.misc.Order;
import com.obviria.util.HttpUtils;

import java.text.DecimalFormat;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	Context mContext;
	int mListLayout;
	List<Order> mOrders;
	LayoutInflater mInflater;
    DecimalFormat mFormatter;
	/**
	 * Zero when built with a null list, which keeps getItem from being called on it.
	 */
	int mListCount;

	public OrderListAdapter(Context context, List<Order> list) {
		mContext = context;
		mListLayout = R.layout.item_goods;
		mOrders = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFormatter = new DecimalFormat("#,###,###");
		if(list != null) {
			mListCount = list.size();
		}
	}
	
	@Override
	public int getCount() {
		return mListCount;
	}

	@Override
	public Object getItem(int position) {
		return mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(mListLayout,parent,false);
			
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.point = (TextView)convertView.findViewById(R.id.point);
			viewHolder.image = (NetworkImageView)convertView.findViewById(R.id.image);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Order order = (Order)this.getItem(position);
		// Fields are written on every call, including for reused rows, so a recycled row never
		// keeps the previous order's text or image.
		if(order != null){			
			viewHolder.title.setText(order.getGoodsName() + " " + order.getGoodsPrice());
			viewHolder.point.setText(mFormatter.format(order.getPoint()));
			// The beige color is shown while the image loads through the shared Volley loader.
			viewHolder.image.setDefaultImageResId(R.color.beige);
			viewHolder.image.setImageUrl(order.getGoodsImage(), HttpUtils.getImageLoader());
		}
		return convertView;
	}
	
	private class ViewHolder {
	    public TextView title;
		public TextView point;
		public NetworkImageView image;
	}

}
