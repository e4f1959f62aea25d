/*
 * Shows the user's point-earning history or their order list in one shared ListView, under a
 * Flurry banner ad. Two buttons choose what to show. Each choice sends a GET to its endpoint with
 * the stored UUID and, on success, replaces the list's adapter. The orders list also makes this
 * fragment the item-click listener, so tapping a row opens OrderDetailFragment as a dialog. The
 * history list clears that listener. onResume always reloads history, so coming back to the screen
 * shows history even if orders were showing before.
 */
package com.obviria.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.flurry.android.ads.FlurryAdBanner;
import com.obviria.R;
import com.obviria.common.Constants;
import com.obviria.fragment.listadapter.EarnListAdapter;
import com.obviria.fragment.listadapter.OrderListAdapter;
import com.obviria.misc.Earn;
import com.obviria.misc.Order;
import com.obviria.misc.Result;
import com.obviria.util.GsonRequest;
import com.obviria.util.HttpUtils;
import com.obviria.util.NotificationUtils;
import com.obviria.util.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.Arrays;

public class MyPageFragment extends Fragment
        implements AdapterView.OnItemClickListener {

    /**
     * Ad space name passed to FlurryAdBanner to pick which placement to fill.
     */
    private String mAdSpaceName = "HistoryBottom";

    private FlurryAdBanner mAdBanner;
    private FrameLayout mBanner;
    private ListView mListView;

    public MyPageFragment() {

    }

    public static MyPageFragment newInstance() {
        MyPageFragment fragment = new MyPageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_page, container, false);

        mBanner = (FrameLayout)view.findViewById(R.id.banner);
        mAdBanner = new FlurryAdBanner(getActivity(), mBanner, mAdSpaceName);
        // Runs on every view creation, so a recreated view asks for a new ad.
        mAdBanner.fetchAndDisplayAd();

        mListView = (ListView) view.findViewById(R.id.list);

        View btnHistory = view.findViewById(R.id.btn_history);
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshHistory();
            }
        });
        View btnOrder = view.findViewById(R.id.btn_order);
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshOrder();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, not only the first one, so earnings made elsewhere appear when
        // the user comes back.
        refreshHistory();
    }

    public void refreshHistory() {
        RequestQueue queue = HttpUtils.getRequestQueue();
        // The URL becomes EARN_API plus "&uuid=<id>", because EARN_API already carries "?lang=".
        // EarnArrayResult tells GsonRequest which type to parse the reply into.
        GsonRequest<EarnArrayResult> request = new GsonRequest<EarnArrayResult>(Request.Method.GET,
                Constants.EARN_API + "&uuid=" + PreferenceUtils.getUUID(), EarnArrayResult.class, null,
                new Response.Listener<EarnArrayResult>() {
                    @Override
                    public void onResponse(EarnArrayResult response) {
                        // A false status means the server answered but refused the request. Its
                        // message is shown, and the list keeps whatever adapter it had.
                        if(response.isStatus()) {
                            EarnListAdapter adapter = new EarnListAdapter(getActivity(),
                                    Arrays.asList(response.getData()));
                            mListView.setAdapter(adapter);
                            // Earn rows have no detail view, so the listener left over from the
                            // orders list is removed.
                            mListView.setOnItemClickListener(null);
                        } else {
                            NotificationUtils.toast(response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport or parse failure only a generic toast appears. The list is left
                // unchanged.
                NotificationUtils.toast(R.string.error_network);
            }
        });
        queue.add(request);
    }

    public void refreshOrder() {
        RequestQueue queue = HttpUtils.getRequestQueue();
        // Same flow as refreshHistory, against ORDER_API, parsing into OrderArrayResult.
        GsonRequest<OrderArrayResult> request = new GsonRequest<OrderArrayResult>(Request.Method.GET,
                Constants.ORDER_API + "&uuid=" + PreferenceUtils.getUUID(), OrderArrayResult.class, null,
                new Response.Listener<OrderArrayResult>() {
                    @Override
                    public void onResponse(OrderArrayResult response) {
                        if(response.isStatus()) {
                            OrderListAdapter adapter = new OrderListAdapter(getActivity(),
                                    Arrays.asList(response.getData()));
                            mListView.setAdapter(adapter);
                            // Tapping an order row now goes to onItemClick below.
                            mListView.setOnItemClickListener(MyPageFragment.this);
                        } else {
                            NotificationUtils.toast(response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NotificationUtils.toast(R.string.error_network);
            }
        });
        queue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is taken from the adapter showing now. The instanceof check means only Order
        // items open a dialog.
        Object obj = mListView.getAdapter().getItem(position);
        if(obj instanceof Order) {
            Order order  = (Order) obj;
            OrderDetailFragment fragment = OrderDetailFragment.newInstance(order);
            fragment.setCancelable(true);
            fragment.show(getFragmentManager(), null);
        }
    }

    /**
     * A class literal cannot carry a generic argument, so these subclasses give GsonRequest a
     * concrete type with the array element type fixed.
     */
    class OrderArrayResult extends Result<Order[]> {
    }
    class EarnArrayResult extends Result<Earn[]> {
    }

    public static class OrderDetailFragment extends DialogFragment {

        Order mOrder;

        /**
         * The order is kept in the arguments, so it is there again when the system recreates the
         * dialog.
         */
        public static OrderDetailFragment newInstance(Order order) {
            OrderDetailFragment fragment = new OrderDetailFragment();
            Bundle args = new Bundle();
            args.putSerializable("order", order);
            fragment.setArguments(args);
            // A frameless style on the device default dialog theme. The layout draws its own look.
            fragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Dialog);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // Reads the order back from the arguments on both first creation and recreation.
            mOrder = (Order) getArguments().getSerializable("order");
            // A transparent window background, so only the inflated layout's own shape is visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View v = inflater.inflate(R.layout.item_detail_order, container, false);

            TextView coupon = (TextView) v.findViewById(R.id.text_coupon);
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView point = (TextView) v.findViewById(R.id.point);
            NetworkImageView image = (NetworkImageView) v.findViewById(R.id.image);
            TextView description = (TextView) v.findViewById(R.id.text_description);
            TextView caution = (TextView) v.findViewById(R.id.text_caution);

            image.setImageUrl(mOrder.getGoodsImage(), HttpUtils.getImageLoader());
            title.setText(mOrder.getGoodsName() + " " + mOrder.getGoodsPrice());
            description.setText(mOrder.getGoodsDescription());
            caution.setText(mOrder.getGoodsCaution());

            // A grouping pattern, so 1234567 points shows as "1,234,567" followed by the point
            // label string.
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            point.setText(formatter.format(mOrder.getPoint()) + getString(R.string.text_point));

            String  couponValue = mOrder.getCoupon();
            // A null or empty coupon hides the coupon view entirely rather than leaving a blank
            // row.
            if(couponValue == null || couponValue.isEmpty()) {
                coupon.setVisibility(View.GONE);
            } else {
                coupon.setText(couponValue);
            }

            return v;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Set in onResume, when getDialog() returns the live dialog. Back key events are
            // always consumed by returning true. dismiss() runs only on the non-down event, so one
            // press dismisses once. Other keys return false and take normal handling.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                            dismiss();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }
}
