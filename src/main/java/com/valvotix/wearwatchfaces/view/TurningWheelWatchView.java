/*
 * Draws three columns of numbers that act as wheels, taking the time from the clock at every
 * onDraw. onMeasure squares the view and turns the ratios into a row height and two text sizes.
 * onDraw stores the time and the 12 or 24 hour mode through getCurrentTimes. When paused it draws
 * two large numbers on the middle line; otherwise it draws a mark band and calls drawWheel for
 * each column. drawWheel puts the current value on the middle row and its neighbours one row
 * height apart, wrapping with floorMod. mTextPaint is shared by all of these, and baselineFor
 * reads its current size, so the size must be set before any baseline is computed.
 */
package com.valvotix.wearwatchfaces.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.Date;

/**
 * Three wheels of numbers, for hours, minutes and seconds, turned so that the current values stand
 * at the fixed mark across the middle. Paused mode shows only the hour and minute at the mark,
 * white on black.
 */
public class TurningWheelWatchView extends WatchFaceView {
    private static final String TAG = "TurningWheelWatchView";
    // Values shown above and below the current one on each wheel.
    private static final int NEIGHBOURS = 2;
    /**
     * On a 320 px side a row is 56 px tall, the wheel text is 40 px and the paused text is 80 px.
     * The wheel columns are centred at 64, 160 and 256.
     */
    private static final float RATIO_ROW_HEIGHT = 0.175f;
    private static final float RATIO_TEXT_SIZE = 0.125f;
    private static final float RATIO_HOUR_CENTER_X = 0.2f;
    private static final float RATIO_MINUTE_CENTER_X = 0.5f;
    private static final float RATIO_SECOND_CENTER_X = 0.8f;
    private static final float RATIO_AMBIENT_TEXT_SIZE = 0.25f;
    private static final float RATIO_AMBIENT_HOUR_CENTER_X = 0.3f;
    private static final float RATIO_AMBIENT_MINUTE_CENTER_X = 0.7f;
    private static final int MARK_COLOR = 0xFF8D6E00;
    private static final int NEIGHBOUR_COLOR = 0xFF9E9E9E;

    /**
     * This is refreshed by getCurrentTimes at the start of each draw and read by drawWheel, so the
     * two calls must stay in that order.
     */
    boolean mIs24Mode;
    int mViewWidth, mViewHeight, mHours, mMinutes, mSeconds;
    float mRowHeight, mTextSize, mAmbientTextSize;

    Paint mTextPaint;
    Paint mMarkPaint;

    public TurningWheelWatchView(Context context) {
        this(context, null);
    }

    public TurningWheelWatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurningWheelWatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centre alignment makes every x passed to drawText the middle of its number.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint.setColor(MARK_COLOR);
        mMarkPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();

        // Size to the smallest side
        if (mViewHeight > mViewWidth) mViewHeight = mViewWidth;
        else mViewWidth = mViewHeight;

        mRowHeight = RATIO_ROW_HEIGHT * mViewHeight;
        mTextSize = RATIO_TEXT_SIZE * mViewHeight;
        mAmbientTextSize = RATIO_AMBIENT_TEXT_SIZE * mViewHeight;

        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getCurrentTimes();

        canvas.drawARGB(255, 0, 0, 0);

        if (mPaused) {
            // The colour and size are set on every paused draw because an active draw leaves the
            // shared paint grey or white at the smaller size.
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(mAmbientTextSize);
            // baselineFor reads the font metrics of the paint at the size that was just set, so it
            // must come after setTextSize.
            float baseline = baselineFor(mViewHeight / 2f);
            canvas.drawText(Integer.toString(mHours), RATIO_AMBIENT_HOUR_CENTER_X * mViewWidth, baseline, mTextPaint);
            canvas.drawText(twoDigits(mMinutes), RATIO_AMBIENT_MINUTE_CENTER_X * mViewWidth, baseline, mTextPaint);
        } else {
            // The fixed mark: a band across the middle row.
            float centerY = mViewHeight / 2f;
            // The band is one row tall and centred on the middle, so on a 320 px side it runs from
            // 132 to 188 and sits behind the current values.
            canvas.drawRect(0, centerY - mRowHeight / 2f, mViewWidth, centerY + mRowHeight / 2f, mMarkPaint);

            // This is set before the wheels are drawn because every baselineFor call inside
            // drawWheel depends on it.
            mTextPaint.setTextSize(mTextSize);
            drawWheel(canvas, RATIO_HOUR_CENTER_X * mViewWidth, mHours, true);
            drawWheel(canvas, RATIO_MINUTE_CENTER_X * mViewWidth, mMinutes, false);
            drawWheel(canvas, RATIO_SECOND_CENTER_X * mViewWidth, mSeconds, false);
        }

        super.onDraw(canvas);
    }

    /**
     * Draws the current value at the mark and its neighbours above and below, wrapping round the
     * wheel: 12-hour wheels run 1 to 12, 24-hour wheels 0 to 23, minutes and seconds 0 to 59.
     */
    private void drawWheel(Canvas canvas, float centerX, int current, boolean hours) {
        // There are five rows, from offset -2 to 2, drawn from top to bottom. At 13:47:25 the
        // columns give 11 to 15, 45 to 49 and 23 to 27.
        for (int offset = -NEIGHBOURS; offset <= NEIGHBOURS; offset++) {
            String label;
            if (!hours) {
                // floorMod keeps the result between 0 and 59 even for negative sums: at second 58,
                // offset 2 gives 0, shown as "00", and at minute 0, offset -2 gives 58.
                label = twoDigits(Math.floorMod(current + offset, 60));
            } else if (mIs24Mode) {
                label = Integer.toString(Math.floorMod(current + offset, 24));
            } else {
                // Subtracting 1 before the modulo and adding it back afterwards cycles through 1
                // to 12. At 12, offset 1 gives floorMod(12, 12) + 1 = 1; at 1, offset -2 gives
                // floorMod(-2, 12) + 1 = 11.
                label = Integer.toString(Math.floorMod(current + offset - 1, 12) + 1);
            }
            // Only the value at the mark is white; its neighbours are grey.
            mTextPaint.setColor(offset == 0 ? Color.WHITE : NEIGHBOUR_COLOR);
            // Each row is centred one row height per offset from the middle, so on a 320 px side
            // offset -2 is centred at 160 - 112 = 48.
            canvas.drawText(label, centerX, baselineFor(mViewHeight / 2f + offset * mRowHeight), mTextPaint);
        }
    }

    private float baselineFor(float centerY) {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // This is the same centring as in the bar face: half of ascent plus descent is taken off
        // so the text box is centred on centerY.
        return centerY - (metrics.ascent + metrics.descent) / 2f;
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : Integer.toString(value);
    }

    /**
     * mHours is 1 to 12 in 12-hour mode, otherwise 0 to 23.
     */
    private void getCurrentTimes() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));

        // The mode is read again on every draw, so drawWheel's wrapping always matches the hour
        // value stored just below.
        mIs24Mode = DateFormat.is24HourFormat(getContext());
        if (mIs24Mode) {
            mHours = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            mHours = calendar.get(Calendar.HOUR);
            // Calendar.HOUR gives 0 at midnight and at noon, and both are shown as 12.
            if (mHours == 0) mHours = 12;
        }
        mMinutes = calendar.get(Calendar.MINUTE);
        mSeconds = calendar.get(Calendar.SECOND);
    }
}
