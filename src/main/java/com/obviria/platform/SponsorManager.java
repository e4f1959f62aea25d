/*
 * Holds a single process-wide object that sets up several ad and offer-wall SDKs for one user and
 * opens them on request. init must run first, since getInstance just returns the stored object and
 * gives null before that. setActivity then registers the user id with each SDK and builds the
 * Flurry interstitial, and must precede onResume and showOfferWall, which use the activity and
 * that interstitial. onResume and onPause start and end the IGAWorks session and resume or pause
 * AdColony along with the host screen.
 */
package com.obviria.platform;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.igaworks.IgawCommon;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.nextapps.naswall.NASWall;
import com.tnkfactory.ad.TnkSession;
import com.obviria.R;
import com.obviria.common.Constants;
import com.obviria.util.AnalyticsUtils;
import com.obviria.util.NotificationUtils;
import com.obviria.util.PreferenceUtils;

/**
 * 스폰서 관련 관리기능
 * 
 * 동영상 광고, 오퍼월 광고, 설치형 광고를 효율적으로 설정한다.
 *
 */
public class SponsorManager {

	// AdColony
	private static final String ADCOLONY_APP_ID = "ADCOLONY_APP_ID";  
	private static final String ADCOLONY_ZONE_ID = "ADCOLONY_ZONE_ID";
	
	// Flurry
	public static final String FLURRY_API_KEY = "FLURRY_API_KEY";
	public static final String FLURRY_ADSPACE = "obviria";

	/**
	 * Passed to NASWall.init as its test flag.
	 */
	public static final boolean TEST_MODE = false;
	
	/**
	 * Replaced, not reused, each time init runs; any activity and user set on the old object are
	 * lost.
	 */
	private static SponsorManager instance;
	private Context mContext;
	private Activity mActivity;
	public static void init(Context context) {
		instance = new SponsorManager(context);
	}
	
	public static synchronized SponsorManager getInstance() {
		return instance;
	}

	private String mUserId;
	
	private SponsorManager(Context context) {
		mContext = context;
	}
	
	/**
	 * Stores the activity and user id used later by showOfferWall, and hands the id to TNK,
	 * IGAWorks and AdColony; calling it again builds a fresh Flurry interstitial.
	 */
	public void setActivity(Activity activity, String userId) {
		mActivity = activity;
		mUserId = userId;
		
		TnkSession.setUserName(mContext, mUserId);
		IgawCommon.startApplication(mContext);
		IgawCommon.setUserId(mUserId);
		IgawCommon.setClientRewardEventListener(new IgawRewardItemEventListener() {
			@Override
			public void onGetRewardInfo(boolean isSuccess, String errorString, IgawRewardItem[] reward) {
			}
			
			@Override
			public void onDidGiveRewardItemResult(boolean isSuccess, String errorString, int pointAmount,
					String itemName) {
			}
		});
		
		// 네모 광고
		NASWall.init(mContext, TEST_MODE);
		
		// Flurry
		mFlurryAdInterstitial = new FlurryAdInterstitial(mActivity, FLURRY_ADSPACE);
		FlurryAdTargeting adTargeting = new FlurryAdTargeting();
		// The stored UUID goes to Flurry as a targeting cookie under the key uuid.
		adTargeting.getUserCookies().put("uuid", PreferenceUtils.getUUID());
		mFlurryAdInterstitial.setTargeting(adTargeting);
		
		// Set listener to handle ad lifecycle events 
		mFlurryAdInterstitial.setListener(new FlurryAdInterstitialListener() {
		  @Override
		  public void onFetched(FlurryAdInterstitial adObject) {}

		  @Override
		  public void onError(FlurryAdInterstitial adObject, FlurryAdErrorType adErrorType, int errorCode) {}

		  @Override
		  public void onRendered(FlurryAdInterstitial adObject) {}

		  @Override
		  public void onDisplay(FlurryAdInterstitial adObject) {}

		  @Override
		  public void onClose(FlurryAdInterstitial adObject) {}
		
		  @Override
		  public void onAppExit(FlurryAdInterstitial adObject) {}

		  @Override
		  public void onClicked(FlurryAdInterstitial adObject) {}

		  @Override
		  public void onVideoCompleted(FlurryAdInterstitial adObject) {}
		});		
		
		// 애드콜로니 광고
		AdColony.configure(mActivity,
	        "version:2.1,store:google",
	        ADCOLONY_APP_ID,
	        ADCOLONY_ZONE_ID);
		
		AdColony.setCustomID(mUserId);
	}

	private FlurryAdInterstitial mFlurryAdInterstitial;
	public void onResume() {
		IgawCommon.startSession(mContext);
		// Skipped until setActivity has run, because only then do the activity and the Flurry
		// interstitial exist.
		if(mActivity != null) {
			AdColony.resume(mActivity);
			// Preloads the interstitial so it can be ready when a video is asked for.
			mFlurryAdInterstitial.fetchAd();
		}
	}
	
	/**
	 * Ends the IGAWorks session begun in onResume; unlike onResume it needs no activity.
	 */
	public void onPause() {
		IgawCommon.endSession();
		AdColony.pause();
	}
	
	/**
	 * ADPOPCORN, NAS and TNK open an offer wall and ADCOLONY plays a video; any other id does
	 * nothing.
	 */
	public void showOfferWall(int id) {
		switch(id){
		
			case Constants.ADPOPCORN:
				// 애드팝콘
				IgawAdpopcorn.openOfferWall(mActivity);
				// Each branch logs a Sponsor event naming the SDK, so analytics count which wall
				// was opened.
				AnalyticsUtils.getInstance(mContext).hitEvent("Sponsor", "showOfferWall", "AdPopcorn");
				break;
			case Constants.NAS:
				// 네모			
				NASWall.open(mActivity, mUserId);
				AnalyticsUtils.getInstance(mContext).hitEvent("Sponsor", "showOfferWall", "NextApps");
				break;
			case Constants.TNK:
				// TNK
				TnkSession.showAdList(mActivity);
				AnalyticsUtils.getInstance(mContext).hitEvent("Sponsor", "showOfferWall", "TNKAD");
				break;
			// Video requests try Flurry first, then AdColony; when neither is ready the Flurry ad
			// is fetched again so a later tap can succeed, and the user sees a no-video toast.
			case Constants.ADCOLONY:
			    // Built on every request and only asked whether AdColony has a video cached.
			    AdColonyV4VCAd ad = new AdColonyV4VCAd();
			    if(mFlurryAdInterstitial != null && mFlurryAdInterstitial.isReady()) {
			        // Display the ad
			    	mFlurryAdInterstitial.displayAd();
			    	AnalyticsUtils.getInstance(mContext).hitEvent("Sponsor", "showVideo", "Flurry");
			    } else if (ad.isReady()) {
					ad.show();
					AnalyticsUtils.getInstance(mContext).hitEvent("Sponsor", "showVideo", "ADColony");
				} else {
					mFlurryAdInterstitial.fetchAd();
					NotificationUtils.toast(R.string.text_novideo);
				}
				break;
		}
	}
	
}
