/*
 * Exercises the shop page of MainActivity against RewardsServer's seeded goods. Buying goes
 * through two dialogs in order: a row tap opens ProductDetailFragment, and its purchase button
 * opens ProductPurchaseFragment. The tests cover the list and detail, and refusals for unorderable
 * or out-of-stock goods and for a price above the balance. They cover a purchase that takes points
 * and closes the form, and the balance checked again on send. They also cover server refusals
 * shown by their msg, form fields that depend on the goods type, and both dialogs keeping their
 * goods through recreation. The balance being checked is the one stored by PreferenceUtils.
 */
package com.obviria.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.obviria.Harness;
import com.obviria.R;
import com.obviria.activity.MainActivity;
import com.obviria.fragment.ShopListFragment.ProductDetailFragment;
import com.obviria.fragment.ShopListFragment.ProductPurchaseFragment;
import com.obviria.fragment.listadapter.ShopListAdapter;
import com.obviria.misc.Goods;
import com.obviria.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import rewards.RewardsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShopListFragmentTest extends Harness {
    private ActivityController<MainActivity> mMain;
    private MainActivity mActivity;
    private ListView mList;

    @Before
    public void openShop() {
        // A saved email that the purchase form should prefill.
        PreferenceUtils.setString("email", "me@example.com");
        mMain = openMain();
        mActivity = mMain.get();
        mList = (ListView) page(mActivity, 0).getView().findViewById(R.id.list);
        // Waits for both the goods and the server's balance of 3000, since the purchase checks
        // read the stored balance.
        waitFor(() -> mList.getAdapter() != null && PreferenceUtils.getPoint() == 3000);
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Taps the row, then the detail dialog's purchase button. */
    private View purchase(int position) {
        // Each call goes through both dialogs, so every step must succeed for the form to appear.
        mList.performItemClick(mList.getAdapter().getView(position, null, mList), position, position);
        shown(mActivity, ProductDetailFragment.class).getView().findViewById(R.id.btn_purchase).performClick();
        return shown(mActivity, ProductPurchaseFragment.class).getView();
    }

    @Test
    public void goodsListAndDetail() {
        // The seeded server lists seven goods.
        assertEquals(7, mList.getAdapter().getCount());
        View row = mList.getAdapter().getView(0, null, mList);
        assertEquals("Coffee coupon $5", text(row, R.id.title));
        // The row shows the bare point count, while the detail adds " points".
        assertEquals("500", text(row, R.id.point));

        mList.performItemClick(row, 0, 0);
        View detail = shown(mActivity, ProductDetailFragment.class).getView();
        assertEquals("Coffee coupon $5", text(detail, R.id.title));
        assertEquals("500 points", text(detail, R.id.point));
        assertEquals("A coupon code for one coffee, sent to your email.", text(detail, R.id.text_description));
        assertEquals("Valid for 30 days.", text(detail, R.id.text_caution));
    }

    @Test
    public void typeZeroAndOutOfStockGoodsAreRefused() {
        // Rows 4 and 5 can't be ordered; each tap toasts the same error and opens no detail.
        for (int position : new int[] {4, 5}) {
            mList.performItemClick(mList.getAdapter().getView(position, null, mList), position, position);
            assertEquals(mActivity.getString(R.string.error_construct), ShadowToast.getTextOfLatestToast());
        }
        // Exactly one toast per tap, two in all.
        assertEquals(2, ShadowToast.shownToastCount());
        for (Object fragment : mActivity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ProductDetailFragment);
        }
    }

    @Test
    public void detailRefusesGoodsAboveTheBalance() {
        // Row 6 costs more than the 3000 balance; its detail still opens, but its purchase button
        // refuses and opens no form.
        mList.performItemClick(mList.getAdapter().getView(6, null, mList), 6, 6);
        shown(mActivity, ProductDetailFragment.class).getView().findViewById(R.id.btn_purchase).performClick();
        assertEquals(mActivity.getString(R.string.error_point_not_enough), ShadowToast.getTextOfLatestToast());
        for (Object fragment : mActivity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ProductPurchaseFragment);
        }
    }

    @Test
    public void purchaseTakesThePointsAndClosesTheDialog() {
        View form = purchase(0);
        // Row 0 is delivered by email, so the email field shows with the saved address.
        assertEquals(View.VISIBLE, form.findViewById(R.id.edit_email).getVisibility());
        assertEquals("me@example.com", text(form, R.id.edit_email));
        // The server records a user's captcha answer once the form has asked for the image.
        waitFor(() -> sServer.getCaptcha(RewardsServer.SEED_UUID) != null);

        type(form, R.id.edit_captcha, sServer.getCaptcha(RewardsServer.SEED_UUID));
        form.findViewById(R.id.btn_purchase).performClick();

        waitFor(() -> mActivity.getString(R.string.text_delivery_email).equals(ShadowToast.getTextOfLatestToast()));
        // The 500-point price is taken off: 3000 becomes 2500.
        waitFor(() -> PreferenceUtils.getPoint() == 2500);
        // A successful purchase closes the form.
        for (Object fragment : mActivity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ProductPurchaseFragment);
        }
    }

    @Test
    public void balanceCheckedAgainOnSendAndTheButtonStaysLive() {
        View form = purchase(0);
        waitFor(() -> sServer.getCaptcha(RewardsServer.SEED_UUID) != null);
        type(form, R.id.edit_captcha, sServer.getCaptcha(RewardsServer.SEED_UUID));

        // Lowering the stored balance below the 500 price after the form opened must make the send
        // refuse locally.
        PreferenceUtils.setInt("point", 100);
        form.findViewById(R.id.btn_purchase).performClick();
        assertEquals(mActivity.getString(R.string.error_point_not_enough), ShadowToast.getTextOfLatestToast());

        // With 3000 restored, a second tap succeeds, so the refusal left the button live.
        PreferenceUtils.setInt("point", 3000);
        form.findViewById(R.id.btn_purchase).performClick();
        waitFor(() -> mActivity.getString(R.string.text_delivery_email).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dialogsKeepTheirGoodsWhenTheActivityIsRecreated() {
        purchase(0);
        waitFor(() -> sServer.getCaptcha(RewardsServer.SEED_UUID) != null);
        // Recreation rebuilds both dialogs from their saved goods.
        mMain.recreate();
        mActivity = mMain.get();
        assertEquals("Coffee coupon $5", text(shown(mActivity, ProductDetailFragment.class).getView(), R.id.title));
        View form = shown(mActivity, ProductPurchaseFragment.class).getView();
        assertEquals("Coffee coupon $5", text(form, R.id.title));

        NetworkImageView captcha = (NetworkImageView) form.findViewById(R.id.image_captcha);
        // Waits for the recreated form to load its captcha before answering with the server's
        // latest code.
        waitFor(() -> captcha.getImageURL() != null);
        type(form, R.id.edit_captcha, sServer.getCaptcha(RewardsServer.SEED_UUID));
        form.findViewById(R.id.btn_purchase).performClick();
        waitFor(() -> mActivity.getString(R.string.text_delivery_email).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void goodsWithoutAPointShowZero() {
        // This JSON has no point, so the Integer stays null; the row and both dialogs must show it
        // as 0.
        Goods goods = new Gson().fromJson("{idx: 1, name: 'x', price: '$1', quantity: 1, type: '2'}", Goods.class);
        View row = new ShopListAdapter(mActivity, Arrays.asList(goods)).getView(0, null, mList);
        assertEquals("0", text(row, R.id.point));
        for (DialogFragment dialog : new DialogFragment[] {ProductDetailFragment.newInstance(goods),
                ProductPurchaseFragment.newInstance(goods)}) {
            dialog.show(mActivity.getSupportFragmentManager(), null);
            waitFor(() -> dialog.getView() != null);
            assertEquals("0 points", text(dialog.getView(), R.id.point));
        }
    }

    @Test
    public void refusalFromTheServerShowsItsMsg() {
        View form = purchase(0);
        waitFor(() -> sServer.getCaptcha(RewardsServer.SEED_UUID) != null);
        // The server refuses a wrong code. Its msg is toasted, the form stays open and the balance
        // stays at 3000.
        type(form, R.id.edit_captcha, "wrong");
        form.findViewById(R.id.btn_purchase).performClick();

        waitFor(() -> "The code does not match the picture.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(mActivity, ProductPurchaseFragment.class).isAdded());
        assertEquals(3000, PreferenceUtils.getPoint());
    }

    @Test
    public void fieldsFollowTheTypeAndEachMustBeValid() {
        // A saved tel, so that type 3 can be checked for a prefilled phone.
        PreferenceUtils.setString("tel", "010-1234-5678");
        String[][] cases = {
                // type, field left empty or malformed, the fields shown
                {"1", "bank", "edit_email edit_bankname edit_bankaccount edit_bankowner"},
                {"2", "email", "edit_email"},
                {"3", "phone", "edit_email edit_phone"},
                {"4", "paypal", "edit_paypal"},
        };
        int[] fields = {R.id.edit_email, R.id.edit_bankname, R.id.edit_bankaccount, R.id.edit_bankowner,
                R.id.edit_phone, R.id.edit_paypal};
        for (String[] c : cases) {
            Goods goods = new Gson().fromJson("{idx: 1, name: 'x', price: '$1', point: 1, quantity: 1, type: '" + c[0] + "'}", Goods.class);
            ProductPurchaseFragment dialog = ProductPurchaseFragment.newInstance(goods);
            // Each dialog gets a tag equal to its type.
            dialog.show(mActivity.getSupportFragmentManager(), c[0]);
            waitFor(() -> dialog.getView() != null);
            View form = dialog.getView();
            for (int field : fields) {
                String name = mActivity.getResources().getResourceEntryName(field);
                // A field's visibility must match the case; the message names the type and the
                // field.
                assertEquals(c[0] + " " + name, c[2].contains(name) ? View.VISIBLE : View.GONE,
                        form.findViewById(field).getVisibility());
            }
            // Every type except 1 prefills the saved email, and type 4 puts it in its own field.
            if (!"1".equals(c[0])) {
                assertEquals("me@example.com", text(form, "4".equals(c[0]) ? R.id.edit_paypal : R.id.edit_email));
            }
            if ("3".equals(c[0])) {
                assertEquals("010-1234-5678", text(form, R.id.edit_phone));
            }
            // Every field is filled validly except the one the case names, so the single toast
            // must come from that field.
            type(form, R.id.edit_captcha, "1234");
            type(form, R.id.edit_bankname, "Bank");
            type(form, R.id.edit_bankaccount, "123");
            // The owner is empty in every case. For type 1 that is the invalid field, and types
            // that hide it must not check it.
            type(form, R.id.edit_bankowner, "");
            // "me@" is malformed, which type 2 must refuse.
            type(form, R.id.edit_email, "email".equals(c[1]) ? "me@" : "me@example.com");
            type(form, R.id.edit_phone, "phone".equals(c[1]) ? "" : "010");
            // An address without "@", which type 4 must refuse.
            type(form, R.id.edit_paypal, "paypal".equals(c[1]) ? "me.example.com" : "me@example.com");
            int toasts = ShadowToast.shownToastCount();
            form.findViewById(R.id.btn_purchase).performClick();
            // Exactly one toast per send, with the type as the failure message.
            assertEquals(c[0], toasts + 1, ShadowToast.shownToastCount());
            assertEquals(mActivity.getString(R.string.error_required_field), ShadowToast.getTextOfLatestToast());
            // Dismissed so that the next case's form is the only one shown.
            dialog.dismiss();
        }
    }
}
