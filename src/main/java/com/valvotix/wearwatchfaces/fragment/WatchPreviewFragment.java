/*
 * Shows the preview of one watch face, chosen by a type code passed in the argument bundle along
 * with the starting ambient and round flags. onCreate reads the arguments, then onCreateView
 * builds the matching WatchFaceView inside the layout's stub and applies both flags. The host
 * activity then drives mode, shape and redraws through the public setters. Each setter checks its
 * view for null first, because the views exist only after onCreateView has run.
 */
package com.valvotix.wearwatchfaces.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valvotix.wearwatchfaces.R;
import com.valvotix.wearwatchfaces.view.BackToTheWatchView;
import com.valvotix.wearwatchfaces.view.BeltDrivenWatchView;
import com.valvotix.wearwatchfaces.view.TimeBarsWatchView;
import com.valvotix.wearwatchfaces.view.TurningWheelWatchView;
import com.valvotix.wearwatchfaces.view.WatchFaceView;

/**
 * A fragment for displaying watch previews.
 */
public class WatchPreviewFragment extends Fragment {

    /**
     * Type codes kept in the arguments; MainActivity matches action bar list positions against
     * these values.
     */
    public static final int BELT_DRIVEN = 0;
    public static final int PROGRESS_BAR = 1;
    public static final int TURNING_WHEEL = 2;
    public static final int BACK_TO_THE_WATCH = 3;

    private static final String WATCH_TYPE_PARAM = "watch_type_param";
    private static final String AMBIENT_PARAM = "ambient_param";
    private static final String ROUND_PARAM = "round_param";

    WatchFaceView mWatchFaceView;
    ImageView mMaskImageView;

    /**
     * Set from the arguments in onCreate; with no arguments they keep Java defaults, which give
     * the belt-driven face, not ambient, square.
     */
    private int mWatchType;
    private boolean mAmbient;
    private boolean mRound;

    public WatchPreviewFragment() {
    }

    /**
     * Use this factory method to create a new instance of WatchPreviewFragment.
     */
    public static WatchPreviewFragment newInstance(int watchType, boolean ambient, boolean round) {
        WatchPreviewFragment fragment = new WatchPreviewFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle so the framework can rebuild the fragment with the same
        // settings after recreation.
        args.putInt(WATCH_TYPE_PARAM, watchType);
        args.putBoolean(AMBIENT_PARAM, ambient);
        args.putBoolean(ROUND_PARAM, round);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Each key falls back to belt-driven, not ambient and square if it is missing.
            mWatchType = getArguments().getInt(WATCH_TYPE_PARAM, BELT_DRIVEN);
            mAmbient = getArguments().getBoolean(AMBIENT_PARAM, false);
            mRound = getArguments().getBoolean(ROUND_PARAM, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.watch_view_layout, container, false);
        mMaskImageView = (ImageView) v.findViewById(R.id.watch_view_round_mask);
        FrameLayout watchViewStub = (FrameLayout) v.findViewById(R.id.watch_view_stub);

        // An unknown type code, such as 7, falls back to the BackToTheWatchView face.
        switch (mWatchType) {
        case BELT_DRIVEN:
            mWatchFaceView = new BeltDrivenWatchView(getActivity());
            break;
        case PROGRESS_BAR:
            mWatchFaceView = new TimeBarsWatchView(getActivity());
            break;
        case TURNING_WHEEL:
            mWatchFaceView = new TurningWheelWatchView(getActivity());
            break;
        case BACK_TO_THE_WATCH:
            mWatchFaceView = new BackToTheWatchView(getActivity());
            break;
        default:
            mWatchFaceView = new BackToTheWatchView(getActivity());
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mWatchFaceView.setLayoutParams(params);
        watchViewStub.addView(mWatchFaceView);

        // Applies the mode passed at creation, so a fragment swapped in while MainActivity is in
        // ambient mode starts paused.
        if (mAmbient) {
            mWatchFaceView.setPaused();
        } else {
            mWatchFaceView.setResumed();
        }

        // The round shape is an overlay image; INVISIBLE hides it but keeps its layout space.
        if (mRound) {
            mMaskImageView.setVisibility(View.VISIBLE);
        } else {
            mMaskImageView.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    public void setResumed() {
        if (mWatchFaceView != null) {
            mWatchFaceView.setResumed();
            // Redraws at once so the new mode shows without waiting for the next scheduler run or
            // time broadcast.
            updateView();
        }
    }

    public void setPaused() {
        if (mWatchFaceView != null) {
            mWatchFaceView.setPaused();
            updateView();
        }
    }

    public void setRound() {
        if (mMaskImageView != null) {
            mMaskImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setSquare() {
        if (mMaskImageView != null) {
            mMaskImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void updateView() {
        if (mWatchFaceView != null) {
            // invalidate only schedules a redraw; the face view draws itself on the next frame.
            mWatchFaceView.invalidate();
        }
    }
}
