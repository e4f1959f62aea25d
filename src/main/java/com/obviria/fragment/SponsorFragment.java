/*
 * Shows four sponsor buttons and passes the sponsor code of a tapped button to the host activity
 * through OnAdClickListener. While the fragment is visible and resumed, a Timer recolors one
 * random button with a random colour and posts each change to the UI thread. Visibility hints,
 * onResume and onPause start and stop the timer. startAnimation always cancels any earlier timer
 * first, so at most one runs at a time. The listener is set in onAttach only if the activity
 * implements it, and it is cleared in onDetach.
 */
package com.obviria.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obviria.R;
import com.obviria.common.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class SponsorFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SponsorFragment";

    /**
     * Null when the activity does not implement the interface or after detach; clicks are then
     * ignored.
     */
    private OnAdClickListener mClickListener;
    private View mView;
    /**
     * Non-null only while a recolor schedule is active.
     */
    private Timer timer;

    public SponsorFragment() {
        // Required empty public constructor
    }


    public static SponsorFragment newInstance() {
        SponsorFragment fragment = new SponsorFragment();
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
        mView = inflater.inflate(R.layout.fragment_sponsor, container, false);

        // Buttons wired for clicks; updateBackground uses its own array in a different order.
        int[] ids = {R.id.btn_video, R.id.btn_adpopcorn, R.id.btn_nas, R.id.btn_tnk};

        for (int id : ids) {
            mView.findViewById(id).setOnClickListener(this);
        }

        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mClickListener = (OnAdClickListener) activity;
        } catch (ClassCastException e) {
            Log.i(TAG, "No attach listener");
        }
    }

    @Override
    public void onDetach() {
        mClickListener = null;
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the page stops the timer even while the fragment stays resumed.
        if (isVisibleToUser) startAnimation();
        else endAnimation();
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        endAnimation();
    }

    public void startAnimation(){
        /**
         * Update a button's background color every 20 sec
         */
        endAnimation();
        timer = new Timer();
        // The first run comes after 1 second, then one every 20 seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the view change is posted to the UI
                // thread. Nothing is posted while the fragment has no activity, before it is
                // attached or after it is detached.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            updateBackground();
                        }
                    });
                }
            }
        }, 1000, 20000);
    }

    public void endAnimation(){
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is nulled and the next
            // start creates a fresh one.
            timer.cancel();
            timer = null;
        }
    }

    public void updateBackground(){
        // Any of the four buttons and any of the eight colours can be chosen.
        int id = (int)(Math.random() * 4);
        int i = (int) ((Math.random() * 8));
        int[] colorAssets = {R.color.korea1, R.color.korea2, R.color.korea3, R.color.korea4, R.color.korea5, R.color.korea6, R.color.korea7, R.color.korea8};
        int color = colorAssets[i];
        // For example, Math.random() returning 0.6 gives 2.4, which casts to 2 and selects
        // btn_adpopcorn in this array. At most one button changes per tick.
        int[] elementId = {R.id.btn_video, R.id.btn_nas, R.id.btn_adpopcorn, R.id.btn_tnk};
        // Reads mView, so this can only work after onCreateView has run.
        Button btn = (Button) mView.findViewById(elementId[id]);
        btn.setBackgroundResource(color);
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            // Maps each button to its sponsor code in Constants for the listener; the video button
            // sends ADCOLONY. An unmapped id sends 0.
            int type = 0;
            switch (v.getId()) {
                case R.id.btn_video:
                    type = Constants.ADCOLONY;
                    break;
                case R.id.btn_nas:
                    type = Constants.NAS;
                    break;
                case R.id.btn_adpopcorn:
                    type = Constants.ADPOPCORN;
                    break;
                case R.id.btn_tnk:
                    type = Constants.TNK;
                    break;
            }
            // The listener gets the code once per tap.
            mClickListener.onAdClick(type);
        }
    }

    public interface OnAdClickListener {
        void onAdClick(int type);
    }
}
