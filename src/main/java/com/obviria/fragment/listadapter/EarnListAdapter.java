/*
 * Binds a list of Earn records to rows of the item_earn layout, showing each record's message, a
 * digit-grouped point total and its created text. getView inflates a row once, caches its three
 * text views in a ViewHolder stored as the row's tag, and reuses them when the list recycles that
 * row.
 */
package com.obviria.fragment.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obviria.R;
import com.obviria.misc.Earn;

import java.text.DecimalFormat;
import java.util.List;

public class EarnListAdapter extends BaseAdapter {

	Context mContext;
	int mListLayout;
	List<Earn> mEarns;
	LayoutInflater mInflater;
    DecimalFormat mFormatter;
	/**
	 * Read from the list once in the constructor, so it stays 0 for a null list and does not
	 * follow later additions or removals.
	 */
	int mListCount;

	public EarnListAdapter(Context context, List<Earn> list) {
		mContext = context;
		mListLayout = R.layout.item_earn;
		mEarns = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(list != null) {
			mListCount = list.size();
		}
		// Groups digits in threes, so a point value of 1234567 shows as 1,234,567 where the locale
		// uses commas.
		mFormatter = new DecimalFormat("#,###,###");
	}
	
	@Override
	public int getCount() {
		return mListCount;
	}

	@Override
	public Object getItem(int position) {
		return mEarns.get(position);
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
			viewHolder.created = (TextView)convertView.findViewById(R.id.created);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Earn earn = (Earn)this.getItem(position);
		if(earn != null){			
			viewHolder.title.setText(earn.getMsg());
			// A missing point value shows as 0 and is never passed to the formatter.
			viewHolder.point.setText(earn.getPoint() != null ? mFormatter.format(earn.getPoint()) : "0");
			viewHolder.created.setText(earn.getCreated());
		}
		return convertView;
	}
	
	private class ViewHolder {
	    public TextView title;
		public TextView point;
		public TextView created;
	}

}
