/*
 * Hosts one swappable watch face view in a full-screen frame and keeps it redrawn. While resumed,
 * a Handler loop invalidates the view every mUpdateInterval milliseconds. That interval comes from
 * a resource array indexed by the active face index. While paused, the loop stops and a broadcast
 * receiver for time tick, time change and timezone change redraws instead. A Wearable data
 * listener receives a new face index and saves it to preferences; it swaps the view at once when
 * resumed, or sets mActiveIndexChanged so that onResume swaps it, with mIsPaused being the flag
 * both paths consult.
 */
package com.valvotix.wearwatchfaces.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.valvotix.wearwatchfaces.R;
import com.valvotix.wearwatchfaces.fragment.WatchPreviewFragment;
import com.valvotix.wearwatchfaces.utilities.WatchFacePrefsManager;
import com.valvotix.wearwatchfaces.view.BackToTheWatchView;
import com.valvotix.wearwatchfaces.view.BeltDrivenWatchView;
import com.valvotix.wearwatchfaces.view.TimeBarsWatchView;
import com.valvotix.wearwatchfaces.view.TurningWheelWatchView;
import com.valvotix.wearwatchfaces.view.WatchFaceView;

public class WatchFace extends Activity
        implements DataApi.DataListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {

    private static final String TAG = "WatchFace";

    WatchFacePrefsManager mWatchFacePrefs;

    GoogleApiClient mGoogleApiClient;

    FrameLayout mMainFrame;

    /**
     * Starts true, so a data event that arrives before the first onResume only marks the change
     * for onResume to apply.
     */
    boolean mIsPaused = true;
    boolean mActiveIndexChanged = false;
    boolean mConnected = false;

    int[] mWatchUpdateIntervals;
    int mUpdateInterval = 33;
    /**
     * Also picks the view class in createPreferredWatchView; the saved preference overwrites it in
     * onCreate.
     */
    int mActiveWatchFaceIndex = 1;
    Handler mHandler;

    IntentFilter mTimeTickFilter;
    BroadcastReceiver mTimeChangedReceiver = null;

    WatchFaceView mCurrentWatchFaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.v(TAG, "onCreate();");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_swappable);

        // Connecting our Data API Client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        // Getting updating intervals from resources
        mWatchUpdateIntervals = getResources().getIntArray(R.array.update_intervals);

        // Getting preferences
        mWatchFacePrefs = new WatchFacePrefsManager(this);
        mActiveWatchFaceIndex = mWatchFacePrefs.getActiveWatchFace();
        // Example: a stored index of 1 reads the second entry of the update_intervals array.
        mUpdateInterval = mWatchUpdateIntervals[mActiveWatchFaceIndex];

        // Creating view to draw
        mMainFrame = (FrameLayout) this.findViewById(R.id.swappable_frame);
        mCurrentWatchFaceView = createPreferredWatchView();
        mMainFrame.addView(mCurrentWatchFaceView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Setting updating
        mHandler = new Handler();

    }

    @Override
    protected void onResume() {

        Log.v(TAG, "onResume();");

        super.onResume();

        // Unregistering receiver for TIME TICK
        if (mTimeChangedReceiver != null){
            unregisterReceiver(mTimeChangedReceiver);
            mTimeChangedReceiver = null;
        }

        mIsPaused = false;

        // If active watch face index changed, then update watch face view
        if (mActiveIndexChanged){
            mActiveIndexChanged = false;
            updateCurrentWatchFace();
        }

        mCurrentWatchFaceView.setResumed();
        mCurrentWatchFaceView.invalidate();

        // Setting updating; updateCurrentWatchFace may have posted the loop already
        mHandler.removeCallbacks(mWatchUpdateScheduler);
        mHandler.post(mWatchUpdateScheduler);
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause();");

        // Stopping watch updating
        mHandler.removeCallbacks(mWatchUpdateScheduler);
        mIsPaused = true;

        mCurrentWatchFaceView.setPaused();
        mCurrentWatchFaceView.invalidate();

        // Setting listener for TIME TICK
        mTimeTickFilter = new IntentFilter();

        mTimeTickFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mTimeTickFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mTimeTickFilter.addAction(Intent.ACTION_TIME_TICK);

        // A fresh receiver is registered on each pause and stays registered until onResume or
        // onDestroy removes it.
        mTimeChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Ticks delivered after onResume has set mIsPaused to false are ignored, because
                // the update loop is then redrawing.
                if (mIsPaused) {
                    mCurrentWatchFaceView.invalidate();
                }

            }
        };
        registerReceiver(mTimeChangedReceiver, mTimeTickFilter);

        super.onPause();
    }

    @Override
    public void onDestroy(){

        // Still registered when the activity is destroyed while paused
        if (mTimeChangedReceiver != null) {
            unregisterReceiver(mTimeChangedReceiver);
            mTimeChangedReceiver = null;
        }

        // The data listener is only added in onConnected, so it is removed only while the client
        // is connected.
        if ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected())) {

            // Disconnecting our Data API
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();

        }

        super.onDestroy();
    }

    @Override   // DataListener
    public void onDataChanged(DataEventBuffer dataEvents) {

        Log.d(TAG, "onDataChangedCalled");

        for (DataEvent event : dataEvents) {

            // Deleted items are only logged; the current face stays as it is.
            if (event.getType() == DataEvent.TYPE_DELETED) {
                Log.d(TAG, "DataItem deleted: " + event.getDataItem().getUri());
            } else if (event.getType() == DataEvent.TYPE_CHANGED) {
                Log.d(TAG, "DataItem changed: " + event.getDataItem().getUri());

                DataMapItem item = DataMapItem.fromDataItem(event.getDataItem());
                Log.d(TAG, "Preferred watch face: " + item.getDataMap().getInt("watchface"));
                // The received index is saved to preferences, so it becomes the face chosen in the
                // next onCreate.
                mActiveWatchFaceIndex = item.getDataMap().getInt("watchface");
                mWatchFacePrefs.setActiveWatchFace(mActiveWatchFaceIndex);

                if (mIsPaused) {
                    mActiveIndexChanged = true;
                }
                else {
                    // The swap removes and adds views, so it is posted to the UI thread rather
                    // than run on the listener's thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCurrentWatchFace();
                        }
                    });
                }

            }
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Connected!");

        mConnected = true;
        Wearable.DataApi.addListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "Disconnected!");

        mConnected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed!");
        mConnected = false;
    }

    private class WatchUpdater implements Runnable{
        @Override
        public void run() {
            mCurrentWatchFaceView.invalidate();
        }
    }

    /**
     * Redraws, then posts itself again after mUpdateInterval while not paused; each repost reads
     * the field anew, so a new interval takes effect from the next post. Example: an interval of
     * 33 gives about 30 redraws per second.
     */
    Runnable mWatchUpdateScheduler = new Runnable() {
        @Override
        public void run() {

            // mHandler is created on the main thread, so runOnUiThread here runs the WatchUpdater
            // at once.
            runOnUiThread(new WatchUpdater());

            if (!mIsPaused) {
                mHandler.postDelayed(this, mUpdateInterval);
            }
        }
    };

    /**
     * Maps the active index to a view class; any index that matches none of the three constants
     * falls back to BackToTheWatchView.
     */
    private WatchFaceView createPreferredWatchView(){
        WatchFaceView result;

        switch (mActiveWatchFaceIndex){
            case WatchPreviewFragment.BELT_DRIVEN:
                result = new BeltDrivenWatchView(this);
                break;
            case WatchPreviewFragment.PROGRESS_BAR:
                result = new TimeBarsWatchView(this);
                break;
            case WatchPreviewFragment.TURNING_WHEEL:
                result = new TurningWheelWatchView(this);
                break;
            default:
                result = new BackToTheWatchView(this);
                break;
        }

        return result;
    }

    private void updateCurrentWatchFace(){

        WatchFaceView newView = createPreferredWatchView();
        // The interval is switched together with the view so that the loop runs at the new face's
        // rate.
        mUpdateInterval = mWatchUpdateIntervals[mActiveWatchFaceIndex];

        if (mIsPaused){
            // The pause state is set on the outgoing view, which is then removed, while the new
            // view is left in its default state.
            mCurrentWatchFaceView.setPaused();
        }
        else {
            mCurrentWatchFaceView.setResumed();
        }

        mMainFrame.removeView(mCurrentWatchFaceView);
        mCurrentWatchFaceView = newView;
        // No layout parameters are passed here, unlike in onCreate, so the frame's default
        // parameters apply.
        mMainFrame.addView(mCurrentWatchFaceView);
        mCurrentWatchFaceView.invalidate();

        // Setting updating
        mHandler.removeCallbacks(mWatchUpdateScheduler);
        mHandler.post(mWatchUpdateScheduler);
    }
}
