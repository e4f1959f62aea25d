/*
 * Opens MainActivity on its third page and checks My page. The list first shows the seeded user's
 * earning history through EarnListAdapter. A button swaps in the order list. Tapping an order
 * opens OrderDetailFragment with that order's fields, and shows a coupon line only when the order
 * has one. The detail must survive recreation of the activity.
 */
package com.obviria.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.obviria.Harness;
import com.obviria.R;
import com.obviria.activity.MainActivity;
import com.obviria.fragment.MyPageFragment.OrderDetailFragment;
import com.obviria.fragment.listadapter.EarnListAdapter;
import com.obviria.fragment.listadapter.OrderListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class MyPageFragmentTest extends Harness {
    private ActivityController<MainActivity> mMain;
    private MainActivity mActivity;
    private View mPage;
    private ListView mList;

    @Before
    public void openMyPage() {
        mMain = openMain();
        mActivity = mMain.get();
        ((ViewPager) mActivity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // page waits until the pager has added the fragment for position 2.
        mPage = page(mActivity, 2).getView();
        mList = (ListView) mPage.findViewById(R.id.list);
    }

    /** Once the history is in, shows the orders and opens the detail of the order at the position. */
    private View orderDetail(int position) {
        // The order button is pressed only once the history has arrived.
        waitFor(() -> mList.getAdapter() instanceof EarnListAdapter);
        mPage.findViewById(R.id.btn_order).performClick();
        waitFor(() -> mList.getAdapter() instanceof OrderListAdapter);
        // performItemClick needs a row view, so the adapter's own view for the position is passed,
        // with the position as id.
        mList.performItemClick(mList.getAdapter().getView(position, null, mList), position, position);
        return shown(mActivity, OrderDetailFragment.class).getView();
    }

    @Test
    public void historyOrdersAndTheOrderDetail() {
        waitFor(() -> mList.getAdapter() instanceof EarnListAdapter);
        // The seeded user has two history entries.
        assertEquals(2, mList.getAdapter().getCount());
        View earn = mList.getAdapter().getView(0, null, mList);
        assertEquals("Video", text(earn, R.id.title));
        // Points are shown with a grouping comma, so 1500 becomes "1,500".
        assertEquals("1,500", text(earn, R.id.point));
        assertEquals("2026-11-28 10:00", text(earn, R.id.created));
        // History rows take no clicks; only the order list opens details.
        assertNull(mList.getOnItemClickListener());
        // The history page logs one load of its bottom banner.
        assertEquals(1, logged("FlurryAdBanner", "HistoryBottom"));

        View detail = orderDetail(0);
        // The seeded user has two orders.
        assertEquals(2, mList.getAdapter().getCount());
        assertEquals("Coffee coupon $5", text(detail, R.id.title));
        assertEquals("500 points", text(detail, R.id.point));
        // The first order has a coupon, so its line is visible and shows the code.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_coupon).getVisibility());
        assertEquals("CAFE-2026-1130", text(detail, R.id.text_coupon));
    }

    @Test
    public void couponHiddenWhenTheOrderHasNone() {
        View detail = orderDetail(1);
        assertEquals("PayPal cash $20", text(detail, R.id.title));
        // The second order has no coupon, so its line is gone rather than left empty.
        assertEquals(View.GONE, detail.findViewById(R.id.text_coupon).getVisibility());
        assertFalse(text(detail, R.id.text_description).isEmpty());

        // After recreation, the restored detail dialog still shows the same order.
        mMain.recreate();
        assertEquals("PayPal cash $20", text(shown(mMain.get(), OrderDetailFragment.class).getView(), R.id.title));
    }
}
