package com.valvotix.wearwatchfaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of every watch face. A paused face draws its ambient look; the owner redraws it.
 */
public class WatchFaceView extends View {
    protected boolean mPaused = false;

    public WatchFaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPaused() {
        mPaused = true;
    }

    public void setResumed() {
        mPaused = false;
    }
}
