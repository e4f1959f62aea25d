/*
 * Supplies the three tabs of the main screen's view pager: a shop list, a sponsor page and a
 * my-page fragment, each with a string title and a drawable icon. All three lookup methods switch
 * on the same position, 0 to 2, so a new tab must be added to each switch and to PAGE_NUM
 * together.
 */
package com.obviria.fragment.pageadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obviria.R;
import com.obviria.fragment.MyPageFragment;
import com.obviria.fragment.ShopListFragment;
import com.obviria.fragment.SponsorFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private static final int PAGE_NUM = 3;
	private Context mContext;

	public MainPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
	}

	@Override
	public int getCount() {
		return PAGE_NUM;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		
		switch(position) {
			case 0:
				fragment = ShopListFragment.newInstance();
				break;
			case 1:
				fragment = SponsorFragment.newInstance();
				break;
			case 2:
				fragment = MyPageFragment.newInstance();
				break;
			default:
				fragment = null;
		}
		
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title;
		
		switch(position) {
			case 0:
				title = mContext.getString(R.string.title_section1);
				break;
			case 1:
				title = mContext.getString(R.string.title_section2);
				break;
			case 2:
				title = mContext.getString(R.string.title_section3);
				break;
			default:
				title = super.getPageTitle(position);
		}		
		return title;
	}
	
	/**
	 * Not an override, so the pager never calls it itself; positions outside 0 to 2 return null.
	 */
	public Drawable getPageIcon(int position) {
		Drawable icon;
		
		switch(position) {
			case 0:
				icon = mContext.getResources().getDrawable(R.drawable.ic_tab_parcel);
				break;
			case 1:
				icon = mContext.getResources().getDrawable(R.drawable.ic_tab_money2);
				break;
			case 2:
				icon = mContext.getResources().getDrawable(R.drawable.ic_tab_money1);
				break;
			default:
				icon = null;
		}		
		return icon;
	}
	
}
