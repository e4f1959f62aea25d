/*
 * Binds a list of Goods to rows of the item_goods layout, the same row layout the order list uses,
 * showing name with price, formatted points and a remote image. A ViewHolder cached in each row's
 * tag lets recycled rows skip findViewById; getCount returns the size read in the constructor, so
 * the adapter reflects the list as it was then.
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
import com.obviria.misc.Goods;
import com.obviria.util.HttpUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	Context mContext;
	int mListLayout;
	List<Goods> mGoodses;
	LayoutInflater mInflater;
    DecimalFormat mFormatter;
	int mListCount;
	
	public ShopListAdapter(Context context, List<Goods> list) {
		mContext = context;
		mListLayout = R.layout.item_goods;
		mGoodses = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The pattern groups by threes, so 25000 points render as 25,000 in a comma locale.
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
		return mGoodses.get(position);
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
		
		Goods goods = (Goods)this.getItem(position);
		if(goods != null){			
			viewHolder.title.setText(goods.getName() + " " + goods.getPrice());
			// A null point value is shown as 0, since the formatter is given only non-null
			// numbers.
			viewHolder.point.setText(goods.getPoint() != null ? mFormatter.format(goods.getPoint()) : "0");
			viewHolder.image.setDefaultImageResId(R.color.beige);
			// Setting the URL on every bind replaces the image a recycled row held; a null URL
			// leaves the default beige color.
			viewHolder.image.setImageUrl(goods.getImage(), HttpUtils.getImageLoader());
		}
		return convertView;
	}
	
	private class ViewHolder {
		public TextView title;
		public TextView point;
		public NetworkImageView image;
	}

}
