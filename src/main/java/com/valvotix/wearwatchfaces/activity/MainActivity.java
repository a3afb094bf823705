/*
 * Lets the user preview several watch faces on the phone and pick the one the watch should show.
 * The action bar list picks a face and swaps in a new WatchPreviewFragment built with the current
 * ambient and round flags. The ambient switch moves between two redraw paths: a Handler loop that
 * redraws at the face's own interval, and a broadcast receiver that redraws only when the clock
 * ticks or changes. The round switch shows or hides the fragment's round mask. Checking the active
 * box stores the chosen index in preferences and sends it through the Wearable data layer.
 */
package com.valvotix.wearwatchfaces.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.valvotix.wearwatchfaces.R;
import com.valvotix.wearwatchfaces.fragment.WatchPreviewFragment;
import com.valvotix.wearwatchfaces.utilities.WatchFacePrefsManager;

public class MainActivity extends Activity implements
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "MainActivity";
    WatchFacePrefsManager mWatchFacePrefs;
    // Index of the selected watch preview in the spinner.
    int mCurrentWatchFaceIndex = 0;
    // Index of the active/preffered watch preview.
    int mActiveWatchFaceIndex = 0;
    // Names of all the available watch previews.
    String[] mWatchFaces;
    // List of update intervals in milliseconds for all available watch previews.
    int[] mWatchUpdateIntervals;
    // Spinner adapter.
    ArrayAdapter<String> mWatchFacesListAdapter;
    /**
     * Fragment now in the container; every mode change and redraw goes to it, and it is replaced
     * each time a list item is chosen.
     */
    WatchPreviewFragment mCurrentFragment;
    // Switches and check box.
    Switch mAmbientSwitch;
    Switch mRoundSwitch;
    CheckBox mActiveCheckBox;
    /**
     * Created on the main thread in onCreate, so the scheduler runnable posted to it runs on the
     * UI thread.
     */
    Handler mHandler;
    /**
     * True while the preview is in ambient mode; it stops the scheduler from re-posting itself and
     * decides whether the time receiver redraws.
     */
    volatile boolean mPaused = false;
    // Square layout by default.
    volatile boolean mRound = false;
    GoogleApiClient mGoogleApiClient;
    volatile boolean mDataLayerConnected = false;
    IntentFilter mTimeTickFilter;
    /**
     * Exists only from pauseViews until the next onResume, onStop or pauseViews, each of which
     * unregisters it and sets it back to null.
     */
    BroadcastReceiver mTimeChangedReceiver;
    // The usual timer update task.
    Runnable mWatchUpdateScheduler = new Runnable() {
        @Override
        public void run() {
            // The Handler already runs this on the UI thread, so runOnUiThread executes
            // WatchUpdater at once instead of queuing it.
            runOnUiThread(new WatchUpdater());
            // Re-posts itself with the interval of the face now selected; with an interval of 1000
            // ms the preview redraws once a second until mPaused becomes true.
            if (!mPaused) {
                mHandler.postDelayed(this, mWatchUpdateIntervals[mCurrentWatchFaceIndex]);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.watch_preview_layout);

        // Starts on the belt-driven face; it is only added when savedInstanceState is null,
        // because otherwise the fragment manager restores the earlier fragment itself.
        mCurrentFragment = WatchPreviewFragment.newInstance(WatchPreviewFragment.BELT_DRIVEN,
            mPaused, mRound);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                .add(R.id.container, mCurrentFragment)
                .commit();
        }

        mWatchFaces = getResources().getStringArray(R.array.faces_name_array);
        // Indexed by mCurrentWatchFaceIndex in the scheduler, so it needs an entry for every
        // position in mWatchFaces.
        mWatchUpdateIntervals = getResources().getIntArray(R.array.update_intervals);

        mWatchFacesListAdapter = new ArrayAdapter<String>(getBaseContext(),
            R.layout.spinner_item, mWatchFaces);

        mWatchFacePrefs = new WatchFacePrefsManager(this);
        // Preferred face saved by an earlier updatePreferredWatchFace call; it drives the initial
        // list selection and the check box.
        mActiveWatchFaceIndex = mWatchFacePrefs.getActiveWatchFace();

        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getActionBar().setTitle(getResources().getString(R.string.preview));

        ActionBar.OnNavigationListener onNavigationListener = new ActionBar.OnNavigationListener() {
            // Gets called when a list item is selected.
            public boolean onNavigationItemSelected(int position, long itemId) {
                // Positions outside the face list leave the current index unchanged, and a
                // position not matched by the switch below keeps the previous mCurrentFragment.
                if (position >= 0 && position < mWatchFaces.length) {
                    mCurrentWatchFaceIndex = position;
                    // setChecked reaches onCheckedChanged, so coming back to the active face
                    // stores the same index again and re-sends it.
                    updateActiveCheckBox();
                }
                switch(position) {
                    case WatchPreviewFragment.BELT_DRIVEN:
                        // Each new fragment takes the current ambient and round flags as
                        // arguments, so it opens in the mode the switches show.
                        mCurrentFragment = WatchPreviewFragment.newInstance(WatchPreviewFragment.BELT_DRIVEN,
                            mPaused, mRound);
                        break;
                    case WatchPreviewFragment.PROGRESS_BAR:
                        mCurrentFragment = WatchPreviewFragment.newInstance(WatchPreviewFragment.PROGRESS_BAR,
                            mPaused, mRound);
                        break;
                    case WatchPreviewFragment.TURNING_WHEEL:
                        mCurrentFragment = WatchPreviewFragment.newInstance(WatchPreviewFragment.TURNING_WHEEL,
                            mPaused, mRound);
                        break;
                    case WatchPreviewFragment.BACK_TO_THE_WATCH:
                        mCurrentFragment = WatchPreviewFragment.newInstance(WatchPreviewFragment.BACK_TO_THE_WATCH,
                            mPaused, mRound);
                        break;
                }
                // The scheduler keeps running across the swap and, through WatchUpdater, redraws
                // whichever fragment is current afterwards.
                getFragmentManager().beginTransaction()
                    .replace(R.id.container, mCurrentFragment)
                    .commit();

                return false;
            }
        };

        getActionBar().setListNavigationCallbacks(mWatchFacesListAdapter,
            onNavigationListener);

        // Looked up before an item is selected because the navigation listener calls
        // updateActiveCheckBox.
        mActiveCheckBox = (CheckBox) findViewById(R.id.preview_active_checkbox);
        // Opens the list on the stored preferred face instead of position 0.
        getActionBar().setSelectedNavigationItem(mActiveWatchFaceIndex);

        mAmbientSwitch  = (Switch) findViewById(R.id.preview_ambient_switch);
        mRoundSwitch  = (Switch) findViewById(R.id.preview_round_switch);
        mHandler = new Handler();

        // All three controls share onCheckedChanged, which tells them apart by view id.
        mAmbientSwitch.setOnCheckedChangeListener(this);
        mRoundSwitch.setOnCheckedChangeListener(this);
        mActiveCheckBox.setOnCheckedChangeListener(this);

        // Only built here; onResume connects the client and onStop disconnects it, while the
        // callbacks just record the state in mDataLayerConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        Log.d(TAG, "Connected!");
                        mDataLayerConnected = true;
                    }
                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.d(TAG, "Connection suspended reason: " + cause);
                        mDataLayerConnected = false;
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d(TAG, "Connection failed result: " + result);
                        mDataLayerConnected = false;
                    }
                })
                        // Register the API to be used.
                .addApi(Wearable.API)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Drops the receiver that pauseViews registered during onPause; if the ambient switch is
        // on, pauseViews below registers a fresh one.
        if (mTimeChangedReceiver != null) {
            unregisterReceiver(mTimeChangedReceiver);
            mTimeChangedReceiver = null;
        }

        // The switch states decide mRound and mPaused on resume, and they are pushed to the
        // current fragment before the redraw path is chosen.
        mRound = mRoundSwitch.isChecked();
        if (mCurrentFragment != null) {
            if (mRound) {
                mCurrentFragment.setRound();
            } else {
                mCurrentFragment.setSquare();
            }
        }

        mPaused = mAmbientSwitch.isChecked();

        if (mPaused) {
            pauseViews();
        } else {
            resumeViews();
        }

        updateActiveCheckBox();

        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        // Always enters ambient mode here, stopping the Handler loop and leaving the time receiver
        // registered until onResume or onStop removes it.
        pauseViews();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mTimeChangedReceiver != null) {
            unregisterReceiver(mTimeChangedReceiver);
            mTimeChangedReceiver = null;
        }

        // Only a connected client is disconnected; onResume connects it again.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }

        super.onStop();
    }

    private void resumeViews() {
        // Must be false when the posted runnable runs, or it would draw once and not re-post
        // itself.
        mPaused = false;
        mHandler.post(mWatchUpdateScheduler);
        mCurrentFragment.setResumed();
    }

    private void pauseViews() {
        // Switches the face view to its ambient drawing and cancels any pending scheduler run
        // before the single redraw below.
        mCurrentFragment.setPaused();
        mHandler.removeCallbacks(mWatchUpdateScheduler);
        mPaused = true;
        mCurrentFragment.updateView();

        // Drop a previously registered receiver so it is not leaked.
        if (mTimeChangedReceiver != null) {
            unregisterReceiver(mTimeChangedReceiver);
            mTimeChangedReceiver = null;
        }

        // Create a broadcast receiver to sync the views when current time has changed.
        mTimeTickFilter = new IntentFilter();
        // ACTION_TIME_TICK arrives each minute and the other two cover clock and time zone
        // changes, so the paused preview stays current without the Handler loop.
        mTimeTickFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mTimeTickFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mTimeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        mTimeChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignored once the preview has resumed, because the scheduler is redrawing by
                // then.
                if (mPaused) {
                    mCurrentFragment.updateView();
                }
            }
        };

        registerReceiver(mTimeChangedReceiver, mTimeTickFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        if (id == mAmbientSwitch.getId()) {
            mPaused = isChecked;
            if (mPaused) {
                pauseViews();
            } else {
                resumeViews();
            }
        }

        if (id == mRoundSwitch.getId()) {
            mRound = isChecked;
            if (mRound) {
                mCurrentFragment.setRound();
            } else {
                mCurrentFragment.setSquare();
            }
        }

        if (id == mActiveCheckBox.getId()) {
            // Once checked, the box is made unclickable so the user cannot uncheck it; only
            // updateActiveCheckBox clears it, when another face is shown, and that makes it
            // clickable again.
            if (isChecked) {
                updatePreferredWatchFace();
                mActiveCheckBox.setClickable(false);
            } else {
                mActiveCheckBox.setClickable(true);
            }
        }
    }

    private void updateActiveCheckBox() {
        // With the active face at 2, showing face 2 checks the box and showing face 0 clears it.
        mActiveCheckBox.setChecked(mActiveWatchFaceIndex == mCurrentWatchFaceIndex);
    }

    private void updatePreferredWatchFace() {
        // Saved locally first, then written to the data item at this path under the key watchface
        // so the Wearable data layer syncs it.
        mWatchFacePrefs.setActiveWatchFace(mCurrentWatchFaceIndex);
        mActiveWatchFaceIndex = mCurrentWatchFaceIndex;

        PutDataMapRequest dataMap = PutDataMapRequest.create("/com/valvotix/wearwatchfaces/facepref/");
        dataMap.getDataMap().putInt("watchface", mActiveWatchFaceIndex);
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(mGoogleApiClient, request);
    }

    /**
     * Reads mCurrentFragment when it runs, so a face swapped in between scheduler runs is redrawn
     * on the next one.
     */
    private class WatchUpdater implements Runnable {
        @Override
        public void run() {
            mCurrentFragment.updateView();
        }
    }
}
