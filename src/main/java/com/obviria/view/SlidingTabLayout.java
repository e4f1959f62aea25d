/*
 * Builds a row of equal-width text tabs from a ViewPager's page titles and keeps the highlighted
 * tab in step with the pager. setViewPager must be called after the pager has its adapter. It
 * rebuilds the tabs and highlights the pager's current page. It also registers a pager listener
 * that highlights each newly selected tab and forwards every event to the listener given to
 * setOnPageChangeListener. That listener is read when each event fires, so it may be set before or
 * after setViewPager.
 */
package com.obviria.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of a ViewPager. Tapping a tab selects its page; the pager's page changes
 * mark the selected tab and are handed on to the listener set here.
 */
public class SlidingTabLayout extends LinearLayout {
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// 12 dp converted to pixels; for example, density 2.0 gives 24 px on every side.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			// This is copied into a final local so that each tab's click listener captures its own
			// index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(Color.BLACK);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mViewPager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 splits the row equally among all tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Marks the current page now, because the pager listener only reports later changes.
		selectTab(viewPager.getCurrentItem());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/**
	 * Highlights just the child at the position; a position outside the tabs leaves none selected.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == position);
			tab.setBackgroundColor(i == position ? Color.WHITE : Color.TRANSPARENT);
		}
	}
}
