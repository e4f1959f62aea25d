/*
 * Main screen hosting a swipeable pager with sliding tabs, whose selected page drives the
 * action-bar icon, title and analytics page view. The action bar also shows the user's point
 * balance. refreshUserInfo reloads it from the user API on every resume or when a shop list
 * fragment asks, saving name and point to preferences before updating the menu item.
 * SponsorManager is bound to this activity and the stored UUID in onCreate, paused and resumed
 * with it, and opens offer walls on ad clicks, while Flurry sessions follow onStart and onStop.
 */
package com.obviria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.obviria.R;
import com.obviria.common.Constants;
import com.obviria.fragment.ShopListFragment;
import com.obviria.fragment.SponsorFragment;
import com.obviria.fragment.pageadapter.MainPagerAdapter;
import com.obviria.misc.Result;
import com.obviria.misc.User;
import com.obviria.platform.SponsorManager;
import com.obviria.util.AnalyticsUtils;
import com.obviria.util.GsonRequest;
import com.obviria.util.HttpUtils;
import com.obviria.util.NotificationUtils;
import com.obviria.util.PreferenceUtils;
import com.obviria.view.SlidingTabLayout;

import java.text.NumberFormat;

public class MainActivity extends ActionBarActivity implements SponsorFragment.OnAdClickListener, ShopListFragment.OnRefreshUserInfo {

    private ViewPager mViewPager;
    /**
     * Point balance item in the action bar; null until onCreateOptionsMenu runs, so a user-info
     * response that arrives earlier only updates preferences.
     */
    MenuItem          mMenuPoint;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always toasts.
     */
    private long      backKeyPressedTime = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Relies on PreferenceUtils having been initialized by the application class before this
        // activity exists.
        SponsorManager.getInstance().setActivity(this, PreferenceUtils.getUUID());

        // Slide panel
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));

        // Sliding tab
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setViewPager(mViewPager);
        slidingTabLayout.setOnPageChangeListener(new OnMainPageChangeListener());

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Page 0's icon and title are set here because the page-change listener only runs on later
        // selections; the two-space prefix matches the one used there.
        getSupportActionBar().setIcon(((MainPagerAdapter) mViewPager.getAdapter()).getPageIcon(0));
        setTitle("  " + mViewPager.getAdapter().getPageTitle(0));

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mMenuPoint = menu.findItem(R.id.text_point);
        // Formats the stored point with the locale's grouping, so 12345 shows as "12,345" in an
        // English locale, followed by the short point suffix.
        mMenuPoint.setTitle(NumberFormat.getInstance().format(PreferenceUtils.getPoint()) + getString(R.string.text_short_point));
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        switch (id){
            case R.id.text_point: {
                // Jumps with smooth scrolling to page index 2 of the pager adapter.
                mViewPager.setCurrentItem(2, true);
                result = super.onOptionsItemSelected(item);
                break;
            }
            case R.id.action_settings:{
                Intent intentSettingsActivity = new Intent(this, SettingsActivity.class);
                startActivity(intentSettingsActivity);
                result = true;
                break;
            }
            default :{
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    @Override protected void onResume() {
        super.onResume();
        refreshUserInfo();
        // Each return to this screen reloads the user info and records a page view under the class
        // name.
        AnalyticsUtils.getInstance(this).hitAppView(this.getClass().getSimpleName());
        SponsorManager.getInstance().onResume();
    }

    @Override protected void onPause() {
        // SponsorManager is paused before the activity's own pause, the reverse of the order in
        // onResume.
        SponsorManager.getInstance().onPause();
        super.onPause();
    }

    @Override protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Double press to exit: a press more than 2000 ms after the recorded one shows a toast and
        // records its time, and a press within 2000 ms finishes. For example, presses at 10000 and
        // 11500 ms exit, while a second press at 12500 ms only toasts again and restarts the
        // window.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000){
            backKeyPressedTime = System.currentTimeMillis();
            NotificationUtils.toast(R.string.text_backpressed);

        }else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            finish();
        }
    }

    class OnMainPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Keeps the icon, the title and the analytics page name in step with the selected
            // page, using the adapter's title for both the title and the hit.
            getSupportActionBar().setIcon(((MainPagerAdapter) mViewPager.getAdapter()).getPageIcon(position));
            setTitle("  " + mViewPager.getAdapter().getPageTitle(position).toString());

            // Analytics
            AnalyticsUtils.getInstance(getApplicationContext()).hitAppView(mViewPager.getAdapter().getPageTitle(position).toString());
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The subclass fixes Result's type argument to User[] so the response type can be passed to
     * GsonRequest as a plain class literal.
     */
    class UserArrayResult extends Result<User[]> { }

    /**
     * Loads the current user by UUID. On a successful status with at least one user, the first
     * entry's name and point are saved. An empty array changes nothing, a failed status shows the
     * server message, and network errors are ignored, leaving the old values in place.
     */
    public void refreshUserInfo() {
        RequestQueue requestQueue = HttpUtils.getRequestQueue();
        // The query is appended with "&", so USER_API must already carry a query string.
        GsonRequest<UserArrayResult> req = new GsonRequest<UserArrayResult>(Request.Method.GET, Constants.USER_API + "&uuid=" + PreferenceUtils.getUUID(), UserArrayResult.class, null,
                new Response.Listener<UserArrayResult>() {
                    @Override
                    public void onResponse(UserArrayResult response) {
                        if (response.isStatus()) {

                            User[] user = response.getData();
                            if(user.length > 0) {
                                String name = user[0].getName();
                                Integer point = user[0].getPoint();

                                PreferenceUtils.setString("name", name);
                                PreferenceUtils.setInt("point", point);

                                // Toolbar update
                                if(mMenuPoint != null){
                                    // The point is read back from preferences rather than from the
                                    // response, so the menu shows what was stored.
                                    mMenuPoint.setTitle(NumberFormat.getInstance().format(PreferenceUtils.getPoint()) + getString(R.string.text_short_point));
                                }
                            }

                        } else {
                            NotificationUtils.toast(response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requestQueue.add(req);
    }

    @Override
    public void onRefreshUserInfo() {
        // Called by the shop list fragment through its OnRefreshUserInfo callback to reload the
        // balance.
        refreshUserInfo();
    }

    @Override
    public void onAdClick(int sponsorIndex) {
        // Forwards the sponsor index received from the sponsor fragment to SponsorManager's offer
        // wall.
        SponsorManager.getInstance().showOfferWall(sponsorIndex);
    }
}
