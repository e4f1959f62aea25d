/*
 * Holds one Volley request queue and one image loader, both built by init. The queue sends
 * requests through OkHttpStack, and the loader caches bitmaps in memory in an LruBitmapCache. Both
 * getters throw IllegalStateException until init has run. The error listeners show a failed
 * request's localized message as a toast through NotificationUtils, so that class must also be
 * initialized before any request fails.
 */
package com.obviria.util;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class HttpUtils {
	private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    
    private HttpUtils() {}
    
    public static void init(Context context) {
    	VolleyLog.setTag("VERBOSE");
    	
        // Calling init again replaces both the queue and the loader, while callers that already
        // fetched the old ones keep using them.
        mRequestQueue = Volley.newRequestQueue(context, new OkHttpStack());
        
        int memClass = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();        
        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;
        mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache(cacheSize));
    }
    
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
        	return mRequestQueue;
        } else {
        	throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public static ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
    
    /**
     * Each call returns a new listener object, and every listener behaves the same way.
     */
    public static Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String errorMsg = error.getLocalizedMessage();
				NotificationUtils.toast(errorMsg);
			}
		};
    }
}
