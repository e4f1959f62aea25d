/*
 * Posts a status-bar notification that opens SplashActivity, cancels the app's notifications, and
 * shows short toasts. All of this goes through a context stored by init. The context is a static
 * field and every method is static, so getInstance is not needed to use them, but init must run
 * first.
 */
package com.obviria.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.obviria.R;
import com.obviria.activity.SplashActivity;

public class NotificationUtils {
	private static NotificationUtils instance;
	
	private static Context mContext;
	
	public static void init(Context context) {
		instance = new NotificationUtils(context);
	}
	
	public static NotificationUtils getInstance() {
		return instance;
	}
	
	private NotificationUtils(Context context) {
		mContext = context;
	}
	
	public static void notify(String title, String msg, String ticker) {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 with no flags means repeated calls resolve to a matching pending intent
		// for the same SplashActivity intent.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				new Intent(mContext, SplashActivity.class), 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mContext)
				.setLargeIcon(
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.ic_launcher))
				.setSmallIcon(R.drawable.ic_stat_name).setContentTitle(title)
				.setContentText(msg).setAutoCancel(true);

		// The ticker is optional; passing null simply leaves it unset.
		if (ticker != null) {
			builder.setTicker(ticker);
		}

		builder.setContentIntent(contentIntent);
		// The fixed id 1 means each new notification replaces the one still shown rather than
		// stacking beside it.
		notificationManager.notify(1, builder.build());
	}

	public static void cancelAll() {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
	/**
	 * This overload takes a string resource id and shows the text that id points to.
	 */
	public static void toast(int text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
	
	public static void toast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
