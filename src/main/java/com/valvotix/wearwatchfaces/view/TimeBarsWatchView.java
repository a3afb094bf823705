/*
 * Draws a square face of three horizontal bars from the wall clock, read again at every onDraw.
 * onMeasure squares the view and turns the ratio constants into pixel sizes, text size and stroke
 * width, so the view must be measured before its first draw or every size is zero. onDraw stores
 * the time through getCurrentTimes and then calls drawBar once per row. The mPaused flag inherited
 * from WatchFaceView chooses between filled colour bars on a grey track and white outlines, and it
 * also drops the seconds row. Each bar's length is a fraction of its unit, while its label is the
 * plain number.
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
 * Three bars: the share of the day's hours, of the hour's minutes and of the minute's seconds,
 * each labelled with its number. Paused mode shows only the hour and minute, white on black.
 */
public class TimeBarsWatchView extends WatchFaceView {
    private static final String TAG = "TimeBarsWatchView";
    /**
     * Each ratio is a fraction of the squared side. On a 320 px side the margin is 20, the bar
     * height 60, the gap 30 and the first top 60, so the rows start at 60, 150 and 240 and the
     * last one ends at 300.
     */
    private static final float RATIO_MARGIN = 0.0625f;
    private static final float RATIO_BAR_HEIGHT = 0.1875f;
    private static final float RATIO_BAR_GAP = 0.09375f;
    private static final float RATIO_FIRST_BAR_TOP = 0.1875f;
    private static final float RATIO_TEXT_SIZE = 0.14f;
    private static final float RATIO_TEXT_PADDING = 0.025f;
    private static final float RATIO_STROKE_WIDTH = 0.00625f;
    private static final int HOUR_COLOR = 0xFF1565C0;
    private static final int MINUTE_COLOR = 0xFF2E7D32;
    private static final int SECOND_COLOR = 0xFFC62828;
    private static final int TRACK_COLOR = 0xFF333333;

    /**
     * mHourOfDay is always 0 to 23 and sets the hour bar's length, while mHours is the label and
     * follows the 12 or 24 hour setting.
     */
    int mViewWidth, mViewHeight, mHourOfDay, mHours, mMinutes, mSeconds;
    float mMargin, mBarHeight, mBarGap, mFirstBarTop, mTextPadding;

    Paint mBarPaint;
    Paint mTextPaint;
    Paint mAmbientBarPaint;

    public TimeBarsWatchView(Context context) {
        this(context, null);
    }

    public TimeBarsWatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeBarsWatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mAmbientBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAmbientBarPaint.setColor(Color.WHITE);
        mAmbientBarPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();

        // Size to the smallest side
        if (mViewHeight > mViewWidth) mViewHeight = mViewWidth;
        else mViewWidth = mViewHeight;

        // Both sides are equal by this point, so taking some sizes from the width and others from
        // the height gives the same scale.
        mMargin = RATIO_MARGIN * mViewWidth;
        mBarHeight = RATIO_BAR_HEIGHT * mViewHeight;
        mBarGap = RATIO_BAR_GAP * mViewHeight;
        mFirstBarTop = RATIO_FIRST_BAR_TOP * mViewHeight;
        mTextPadding = RATIO_TEXT_PADDING * mViewWidth;
        // The text size and stroke width are set here once per measure rather than in each draw,
        // so later draws reuse them.
        mTextPaint.setTextSize(RATIO_TEXT_SIZE * mViewHeight);
        mAmbientBarPaint.setStrokeWidth(RATIO_STROKE_WIDTH * mViewWidth);

        // This replaces the size chosen by super.onMeasure with the square, so the layout gets the
        // smaller side in both directions.
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getCurrentTimes();

        // The whole canvas is filled with opaque black first, which covers the previous frame.
        canvas.drawARGB(255, 0, 0, 0);

        // The hour bar is the share of the day, whichever way the hour is shown.
        drawBar(canvas, 0, mHourOfDay / 24f, Integer.toString(mHours), HOUR_COLOR);
        // At 13:47:25 the hour bar fills 13/24 ≈ 0.54 of its track, the minute bar 47/60 ≈ 0.78
        // and the second bar 25/60 ≈ 0.42. On a 320 px side the track is 280 px wide, so the
        // minute bar ends near 20 + 219 = 239.
        drawBar(canvas, 1, mMinutes / 60f, twoDigits(mMinutes), MINUTE_COLOR);
        // When paused, the seconds row is skipped, so only two labels are drawn.
        if (!mPaused) {
            drawBar(canvas, 2, mSeconds / 60f, twoDigits(mSeconds), SECOND_COLOR);
        }

        super.onDraw(canvas);
    }

    /**
     * Draws bar number row from the top. Active bars fill a dark track in their colour; paused
     * bars are white outlines.
     */
    private void drawBar(Canvas canvas, int row, float share, String label, int color) {
        // Each row is shifted down by one bar height plus one gap for every row above it.
        float top = mFirstBarTop + row * (mBarHeight + mBarGap);
        float bottom = top + mBarHeight;
        float fullWidth = mViewWidth - 2 * mMargin;
        // A share of 0 gives a bar of zero width, but the label is still drawn.
        float right = mMargin + fullWidth * share;

        // The outline uses the stroke width set in onMeasure and covers only the filled share, so
        // no track is drawn.
        if (mPaused) {
            canvas.drawRect(mMargin, top, right, bottom, mAmbientBarPaint);
        } else {
            // The full grey track is drawn before the coloured share because the second rectangle
            // has to paint over the first.
            mBarPaint.setColor(TRACK_COLOR);
            canvas.drawRect(mMargin, top, mMargin + fullWidth, bottom, mBarPaint);
            mBarPaint.setColor(color);
            canvas.drawRect(mMargin, top, right, bottom, mBarPaint);
        }

        // The number sits inside the bar, vertically centred on it.
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline until the glyph box is centred on the bar's middle.
        float baseline = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2f;
        // The label is drawn after the bar so it sits on top of it. It starts one padding in from
        // the bar's left end, using the paint's default left alignment.
        canvas.drawText(label, mMargin + mTextPadding, baseline, mTextPaint);
    }

    private static String twoDigits(int value) {
        // Only values below 10 get a leading zero, so 7 becomes "07" and 47 stays "47".
        return value < 10 ? "0" + value : Integer.toString(value);
    }

    /**
     * mHours is 1 to 12 in 12-hour mode, otherwise 0 to 23.
     */
    private void getCurrentTimes() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));

        mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // The 12 or 24 hour setting is read again on every frame, so a change takes effect at the
        // next draw.
        if (DateFormat.is24HourFormat(getContext())) {
            mHours = mHourOfDay;
        } else {
            // Calendar.HOUR runs from 0 to 11, so midnight and noon both come back as 0 and are
            // shown as 12 below. The hour bar still uses HOUR_OF_DAY, which is 0 or 12 at those
            // times.
            mHours = calendar.get(Calendar.HOUR);
            if (mHours == 0) mHours = 12;
        }
        mMinutes = calendar.get(Calendar.MINUTE);
        mSeconds = calendar.get(Calendar.SECOND);
    }
}
