/*
 * Shows a list of goods fetched from the server and runs a two-dialog purchase flow: a detail
 * dialog that checks the user's point balance, then a purchase dialog that collects payout fields
 * for the goods type plus a captcha and posts an order. Clicking a row stores the goods in mItem,
 * which openPurchase later reads to build the purchase dialog. Both dialogs report back through
 * OnDismissListener. onOkay from the detail dialog opens the purchase dialog, and onOkay from the
 * purchase dialog asks the host activity, if it implements OnRefreshUserInfo, to refresh user
 * info. Every network call goes through the shared Volley queue from HttpUtils, and Gson parses
 * each response into one of the Result subclasses at the end.
 */
package com.obviria.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.obviria.fragment.listadapter.ShopListAdapter;
import com.obviria.misc.Captcha;
import com.obviria.misc.Goods;
import com.obviria.misc.Order;
import com.obviria.misc.Result;
import com.obviria.util.GsonRequest;
import com.obviria.util.HttpUtils;
import com.obviria.util.NotificationUtils;
import com.obviria.util.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host fragment for the shop list; a completed order triggers a user info refresh only when the
 * attached activity implements OnRefreshUserInfo.
 */
public class ShopListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Null when the activity does not implement the interface, since the cast failure in onAttach
     * is swallowed.
     */
    private OnRefreshUserInfo mOnRefreshUserInfo;
    private ListView mListView;

    /**
     * The detail dialog currently shown; its listener clears this field when the dialog is
     * dismissed.
     */
    private ProductDetailFragment mDetailFragment;
    /**
     * Goods of the last clicked row; openPurchase does nothing while this is null.
     */
    private Goods mItem;
    private FlurryAdBanner mAdBanner;
    /**
     * Ad space name handed to the Flurry banner created in onCreateView.
     */
    private String mAdSpaceName = "ShopBottom";
    private FrameLayout mBanner;

    public ShopListFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty and nothing here reads it.
     */
    public static ShopListFragment newInstance() {
        ShopListFragment fragment = new ShopListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mBanner = (FrameLayout) view.findViewById(R.id.banner);

        // A new banner is created each time the view is built, and it fills the FrameLayout
        // container.
        mAdBanner = new FlurryAdBanner(getActivity(), mBanner, mAdSpaceName);
        mAdBanner.fetchAndDisplayAd();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the list is refetched and the adapter replaced each time
        // the fragment returns to the foreground.
        RequestQueue queue = HttpUtils.getRequestQueue();
        GsonRequest<GoodsResult> request = new GsonRequest<>(
                Request.Method.GET,
                Constants.GOODS_API,
                GoodsResult.class,
                null,
                new Response.Listener<GoodsResult>() {

                    @Override
                    public void onResponse(GoodsResult response) {
                        // A false status means the server answered but refused; its message is
                        // shown and the current list is left as it is.
                        if (response.isStatus()) {
                            // Copies the array into a mutable ArrayList for the adapter.
                            List<Goods> goodses = new ArrayList<>(Arrays.asList(response.getData()));
                            ShopListAdapter adapter = new ShopListAdapter(getActivity(), goodses);
                            mListView.setAdapter(adapter);
                        } else {
                            NotificationUtils.toast(response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or parse failures only show a toast, so any adapter set earlier stays
                // in place.
                NotificationUtils.toast(R.string.error_network);
            }
        });

        queue.add(request);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnRefreshUserInfo = (OnRefreshUserInfo) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads from the adapter set in onResume; openPurchase later reads the stored item.
        mItem = (Goods) mListView.getAdapter().getItem(position);
        // Type "0" goods and sold-out goods (quantity below 1) cannot be opened. Because equals is
        // called on the type, the type must be non-null here.
        if (mItem.getType().equals("0") || mItem.getQuantity() < 1) {
            NotificationUtils.toast(R.string.error_construct);
        } else {
            mDetailFragment = ProductDetailFragment.newInstance(mItem);
            mDetailFragment.setCancelable(true);
            mDetailFragment.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onOkay(Goods product) {

                    // A null point price counts as 0. For example, a price of 500 with a stored
                    // balance of 300 fails the check below and shows a toast.
                    int point = product.getPoint() == null ? 0 :
                            product.getPoint();
                    // The balance comes from local preferences, not from the server.
                    int me = PreferenceUtils.getPoint();

                    if (me < point) {
                        // On failure the detail dialog stays open.
                        NotificationUtils.toast(R.string.error_point_not_enough);
                    } else {
                        // Purchase item
                        openPurchase();
                    }

                }

                @Override
                public void onCancel(DialogInterface dialog) {
                    // The detail dialog's onDismiss calls this, so the field is cleared whenever
                    // that dialog closes.
                    mDetailFragment = null;
                }
            });

            mDetailFragment.show(getFragmentManager(), null);
        }

    }

    /**
     * Builds a purchase dialog for mItem. A successful order in that dialog ends in
     * onRefreshUserInfo on the host activity.
     */
    public void openPurchase() {
        if (mItem != null) {

            final ProductPurchaseFragment purchaseFragment = ProductPurchaseFragment
                    .newInstance(mItem);

            purchaseFragment.setCancelable(true);
            purchaseFragment.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onOkay(Goods product) {
                    // The product argument is ignored here; the purchase dialog passes null.
                    if (mOnRefreshUserInfo != null) {
                        mOnRefreshUserInfo.onRefreshUserInfo();
                    }
                }

                // The purchase dialog's onDismiss calls this after success and after cancel alike,
                // and nothing is needed here.
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            purchaseFragment.show(getFragmentManager(), null);
        }
    }


    /**
     * Callbacks shared by both dialogs. onOkay is the confirm action; onCancel comes from each
     * dialog's onDismiss, which also fires after a dismiss made in code.
     */
    interface OnDismissListener {

        void onOkay(Goods product);

        void onCancel(DialogInterface dialog);

    }

    /**
     * Purchase dialog that collects payout details and a captcha; mSend stops a second order
     * request while one is in flight.
     */
    public static class ProductPurchaseFragment extends DialogFragment {

        Goods mProduct;
        /**
         * Filled asynchronously by getCaptcha.
         */
        NetworkImageView mCaptchaImage;
        /**
         * Not kept in the arguments, so it is null after the system recreates the dialog.
         */
        OnDismissListener mDismissListener;
        /**
         * The root view is kept so that doPurchase and isValid can look up the input fields after
         * onCreateView.
         */
        View mView;
        /**
         * True from the start of doPurchase until the order request finishes or the attempt is
         * dropped.
         */
        boolean mSend = false;

        /**
         * The product is kept in the arguments, so it survives the fragment being recreated.
         */
        public static ProductPurchaseFragment newInstance(Goods product) {

            ProductPurchaseFragment fragment = new ProductPurchaseFragment();
            Bundle args = new Bundle();
            args.putSerializable("product", product);
            fragment.setArguments(args);
            // Frameless style; onCreateView also makes the window background transparent, so only
            // the layout is drawn.
            fragment.setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Dialog);

            return fragment;
        }

        public void setOnDismissListener(OnDismissListener dismissListener) {
            this.mDismissListener = dismissListener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // mProduct is read again from the arguments each time the view is created.
            mProduct = (Goods) getArguments().getSerializable("product");
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View v = inflater.inflate(R.layout.item_detail_purchase, container, false);

            View purchase = v.findViewById(R.id.btn_purchase);
            purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doPurchase();
                }
            });

            TextView title = (TextView) v.findViewById(R.id.title);
            TextView point = (TextView) v.findViewById(R.id.point);

            title.setText(mProduct.getName() + " " + mProduct.getPrice());
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            // A null point is shown as 0, as the balance checks count it. For example, 1234567 is
            // shown as "1,234,567".
            point.setText(formatter.format(mProduct.getPoint() == null ? 0 : mProduct.getPoint()) + getString(R.string.text_point));

            mCaptchaImage = (NetworkImageView) v.findViewById(R.id.image_captcha);
            // A new captcha is requested every time the view is built.
            getCaptcha();

            EditText email = (EditText) v.findViewById(R.id.edit_email);
            View bankname = v.findViewById(R.id.edit_bankname);
            View bankaccount = v.findViewById(R.id.edit_bankaccount);
            View bankowner = v.findViewById(R.id.edit_bankowner);
            EditText tel = (EditText) v.findViewById(R.id.edit_phone);
            EditText paypal = (EditText) v.findViewById(R.id.edit_paypal);

            EditText captcha = (EditText) v.findViewById(R.id.edit_captcha);

            // The goods type decides which fields become visible: "2" shows email; "1" shows email
            // plus bank name, account and owner; "3" shows email plus phone; "4" shows a PayPal
            // field prefilled from the saved email. Any other type changes no visibility.
            if ("2".equals(mProduct.getType())) {
                email.setVisibility(View.VISIBLE);
                email.setText(PreferenceUtils.getString("email"));
            } else if ("1".equals(mProduct.getType())) {
                email.setVisibility(View.VISIBLE);
                email.setText(PreferenceUtils.getString("email"));
                bankname.setVisibility(View.VISIBLE);
                bankaccount.setVisibility(View.VISIBLE);
                bankowner.setVisibility(View.VISIBLE);
            } else if ("3".equals(mProduct.getType())) {
                email.setVisibility(View.VISIBLE);
                email.setText(PreferenceUtils.getString("email"));
                tel.setVisibility(View.VISIBLE);
                tel.setText(PreferenceUtils.getString("tel"));
            } else if ("4".equals(mProduct.getType())) {
                paypal.setVisibility(View.VISIBLE);
                paypal.setText(PreferenceUtils.getString("email"));
            }

            captcha.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                    // The captcha field's editor action submits just like the purchase button.
                    // Returning false lets the default editor action run as well.
                    doPurchase();

                    return false;
                }
            });

            mView = v;

            return mView;
        }

        @Override
        public void onResume() {
            super.onResume();

            // The key listener is set again on each resume. Back is consumed on both down and up,
            // and dismiss runs only on the up event, so one press dismisses once.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent
                        keyEvent) {

                    boolean ret = false;

                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                            dismiss();
                        }
                        ret = true;
                    }

                    return ret;
                }
            });
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // onCancel is reported for every dismissal, including the one after a successful
            // order.
            super.onDismiss(dialog);
            if (mDismissListener != null) {
                mDismissListener.onCancel(dialog);
            }
        }

        public void getCaptcha() {
            RequestQueue queue = HttpUtils.getRequestQueue();
            // The query is appended with "&", so CAPTCHA_API must already contain a query string.
            // It asks for a 300 by 60 image tied to the device UUID.
            GsonRequest<CaptchaResult> request = new GsonRequest<>(
                    Request.Method.GET,
                    Constants.CAPTCHA_API + "&uuid=" + PreferenceUtils.getUUID() + "&width=300&height=60",
                    CaptchaResult.class,
                    null,
                    new Response.Listener<CaptchaResult>() {

                        @Override
                        public void onResponse(CaptchaResult response) {
                            if (response.isStatus()) {
                                Captcha data = response.getData();
                                String url = "http:" + data.getUrl();
                                mCaptchaImage.setImageUrl(url, HttpUtils.getImageLoader());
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

        /**
         * Steps run in order: check the guard flag, validate the fields, recheck the balance, then
         * post the parameters to ORDER_API.
         */
        public void doPurchase() {
            if (!mSend) {

                // Set before validation, so rapid taps or editor actions are ignored until this
                // attempt resolves.
                mSend = true;

                if (isValid()) {

                    int point = mProduct.getPoint() == null ? 0 :
                            mProduct.getPoint();
                    int me = PreferenceUtils.getPoint();

                    // The balance check runs again here because points may have changed since the
                    // detail dialog checked them. If it fails, no request is sent, so mSend is
                    // reset.
                    if (me < point) {
                        mSend = false;
                        NotificationUtils.toast(R.string.error_point_not_enough);
                    } else {
                        EditText email = (EditText) mView.findViewById(R.id.edit_email);
                        EditText bankname = (EditText) mView.findViewById(R.id.edit_bankname);
                        EditText bankaccount = (EditText) mView.findViewById(R.id.edit_bankaccount);
                        EditText bankowner = (EditText) mView.findViewById(R.id.edit_bankowner);
                        EditText tel = (EditText) mView.findViewById(R.id.edit_phone);
                        EditText paypal = (EditText) mView.findViewById(R.id.edit_paypal);
                        EditText captcha = (EditText) mView.findViewById(R.id.edit_captcha);
                        // The keys sent are uuid, goods_idx, the payout fields for the type,
                        // quantity and captcha.
                        Map<String, String> params = new HashMap<>();
                        params.put("uuid", PreferenceUtils.getUUID());
                        params.put("goods_idx", "" + mProduct.getIdx());

                        if ("2".equals(mProduct.getType())) {

                            String emailValue = email.getText().toString();
                            params.put("email", emailValue);

                        } else if ("1".equals(mProduct.getType())) {

                            String emailValue = email.getText().toString();
                            String bankNameValue = bankname.getText().toString();
                            String bankAccountValue = bankaccount.getText().toString();
                            String bankOwnerValue = bankowner.getText().toString();

                            params.put("email", emailValue);
                            params.put("bank_name", bankNameValue);
                            params.put("bank_account", bankAccountValue);
                            params.put("bank_owner", bankOwnerValue);
                        } else if ("3".equals(mProduct.getType())) {

                            String emailValue = email.getText().toString();
                            String telValue = tel.getText().toString();
                            params.put("email", emailValue);
                            params.put("tel", telValue);
                            // The phone number is saved so that the field is prefilled next time.
                            PreferenceUtils.setString("tel", telValue);
                        } else if ("4".equals(mProduct.getType())) {

                            // The PayPal address is sent under the email key, so it is also saved
                            // as the email below.
                            String emailValue = paypal.getText().toString();
                            params.put("email", emailValue);
                        }

                        String captchaValue = captcha.getText().toString();

                        // Each order is for exactly one item.
                        params.put("quantity", "1");
                        params.put("captcha", captchaValue);


                        // For types outside "1" to "4" no email key was put, so null is stored.
                        String savedEmail = params.get("email");
                        PreferenceUtils.setString("email", savedEmail);

                        RequestQueue queue = HttpUtils.getRequestQueue();
                        GsonRequest<OrderResult> request = new GsonRequest<>(
                                Request.Method.POST,
                                Constants.ORDER_API,
                                OrderResult.class,
                                params,
                                new Response.Listener<OrderResult>() {

                                    @Override
                                    public void onResponse(OrderResult response) {
                                        if (response.isStatus()) {
                                            Order result = response.getData();
                                            // The toast is chosen by the goods type in the
                                            // server's order response, not by mProduct.
                                            if ("2".equals(result.getGoodsType())) {
                                                NotificationUtils.toast(R.string.text_delivery_email);
                                            } else if ("3".equals(result.getGoodsType())) {
                                                NotificationUtils.toast(R.string.text_delivery_delayed);
                                            } else if ("1".equals(result.getGoodsType())) {
                                                NotificationUtils.toast(R.string.text_delivery_bank);
                                            } else if ("4".equals(result.getGoodsType())) {
                                                NotificationUtils.toast(R.string.text_delivery_paypal);
                                            }
                                            // A dialog recreated by the system has no listener;
                                            // openPurchase sets one on the dialogs it shows.
                                            if (mDismissListener != null) {
                                                mDismissListener.onOkay(null);
                                            }
                                            // dismiss triggers onDismiss, so the listener gets
                                            // onCancel right after onOkay.
                                            dismiss();
                                        } else {
                                            // On refusal the dialog stays open and mSend is
                                            // cleared below, so the user can retry; the captcha
                                            // image is not reloaded.
                                            NotificationUtils.toast(response.getMsg());
                                        }

                                        mSend = false;
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure closes the dialog without a message.
                                mSend = false;
                                dismiss();
                            }
                        });

                        queue.add(request);
                    }
                } else {
                    // Clearing the flag lets the user correct the fields and submit again.
                    mSend = false;
                    NotificationUtils.toast(R.string.error_required_field);
                }

            }
        }

        /**
         * The captcha must be non-empty in every case. Type "2" also needs a well-formed email.
         * Type "1" needs a well-formed email plus non-empty bank name, account and owner. Type "3"
         * needs a well-formed email and a non-empty phone. Type "4" needs a non-empty, well-formed
         * PayPal address. Any other type passes on the captcha alone. For example, type "3" with a
         * valid email and an empty phone returns false.
         */
        public boolean isValid() {
            EditText email = (EditText) mView.findViewById(R.id.edit_email);
            EditText bankname = (EditText) mView.findViewById(R.id.edit_bankname);
            EditText bankaccount = (EditText) mView.findViewById(R.id.edit_bankaccount);
            EditText bankowner = (EditText) mView.findViewById(R.id.edit_bankowner);
            EditText tel = (EditText) mView.findViewById(R.id.edit_phone);
            EditText paypal = (EditText) mView.findViewById(R.id.edit_paypal);
            EditText captcha = (EditText) mView.findViewById(R.id.edit_captcha);

            // In the last branch && binds tighter than ||, so it reads as: not type "4", or
            // (PayPal field non-empty and matching).
            return !TextUtils.isEmpty(captcha.getText()) && ("2".equals(mProduct.getType()) ?
                    !TextUtils.isEmpty(email.getText()) && Patterns.EMAIL_ADDRESS.matcher(email
                            .getText()).matches() :
                    "1".equals(mProduct.getType()) ?
                            !TextUtils.isEmpty(email.getText()) && Patterns.EMAIL_ADDRESS.matcher
                                    (email
                                            .getText()).matches() && !TextUtils
                                    .isEmpty(bankname
                                            .getText
                            ()) && !TextUtils
                                    .isEmpty(bankaccount
                                            .getText())
                                    && !TextUtils.isEmpty
                                    (bankowner.getText()) :
                            "3".equals(mProduct.getType()) ?
                                    !TextUtils.isEmpty(email.getText
                                            ()) && Patterns.EMAIL_ADDRESS.matcher(email
                                            .getText()).matches() && !TextUtils.isEmpty(tel
                                            .getText()) :
                                    !"4".equals(mProduct.getType()) || !TextUtils
                                            .isEmpty(paypal.getText())
                                            && Patterns.EMAIL_ADDRESS.matcher(paypal
                                            .getText()).matches());
        }

    }

    /**
     * Detail dialog that shows the image, name, price, description, caution and point price. Its
     * purchase button only reports onOkay with the product and leaves the dialog open.
     */
    public static class ProductDetailFragment extends DialogFragment {

        Goods mProduct;
        OnDismissListener mDismissListener;

        public static ProductDetailFragment newInstance(Goods product) {

            ProductDetailFragment fragment = new ProductDetailFragment();
            Bundle args = new Bundle();
            args.putSerializable("product", product);
            fragment.setArguments(args);
            fragment.setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Dialog);

            return fragment;
        }

        public void setOnDismissListener(OnDismissListener dismissListener) {
            this.mDismissListener = dismissListener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            mProduct = (Goods) getArguments().getSerializable("product");
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View v = inflater.inflate(R.layout.item_detail_goods, container, false);

            View purchase = v.findViewById(R.id.btn_purchase);
            purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDismissListener != null) {
                        // The host decides what happens next; ShopListFragment checks the balance
                        // and opens the purchase dialog.
                        mDismissListener.onOkay(mProduct);
                    }
                }
            });

            TextView title = (TextView) v.findViewById(R.id.title);
            TextView point = (TextView) v.findViewById(R.id.point);
            NetworkImageView image = (NetworkImageView) v.findViewById(R.id.image);
            TextView description = (TextView) v.findViewById(R.id.text_description);
            TextView caution = (TextView) v.findViewById(R.id.text_caution);

            // The image loads through the shared Volley image loader from HttpUtils.
            image.setImageUrl(mProduct.getImage(), HttpUtils.getImageLoader());
            title.setText(mProduct.getName() + " " + mProduct.getPrice());
            description.setText(mProduct.getDescription());
            caution.setText(mProduct.getCaution());

            DecimalFormat formatter = new DecimalFormat("#,###,###");
            point.setText(formatter.format(mProduct.getPoint() == null ? 0 : mProduct.getPoint()) + getString(R.string.text_point));

            return v;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Back handling matches the purchase dialog: the key is consumed and the dialog is
            // dismissed on release.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent
                        keyEvent) {

                    boolean ret = false;

                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                            dismiss();
                        }
                        ret = true;
                    }

                    return ret;
                }
            });
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Through the listener set in onItemClick, this clears ShopListFragment's
            // mDetailFragment.
            if (mDismissListener != null) {
                mDismissListener.onCancel(dialog);
            }
        }

    }

    /**
     * Implemented by the host activity; it is called after an order succeeds.
     */
    public interface OnRefreshUserInfo {
        void onRefreshUserInfo();
    }

    /**
     * Each Result subclass gives Gson the concrete payload type for one endpoint: a goods array, a
     * captcha, or an order.
     */
    class GoodsResult extends Result<Goods[]> {
    }


    class CaptchaResult extends Result<Captcha> {
    }


    class OrderResult extends Result<Order> {
    }
}
