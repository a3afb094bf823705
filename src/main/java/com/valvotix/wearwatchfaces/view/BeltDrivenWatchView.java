/*
 * Draws a square watch face that shows the time as moving belts: an hour strip, two diagonal
 * minute digit wheels and a horizontal seconds strip. onMeasure squares the view and turns the
 * ratio constants into pixel positions and sizes held in fields. onDraw reads the clock through
 * getCurrentTimes and then takes one of two paths. When paused it draws static digits under the
 * paused mask. Otherwise each belt background bitmap is followed by its text, with the viewport
 * mask drawn last. onDraw relies on the geometry that onMeasure has already stored.
 */
package com.valvotix.wearwatchfaces.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.valvotix.wearwatchfaces.R;

import java.util.Calendar;
import java.util.Date;

public class BeltDrivenWatchView extends WatchFaceView {
    private static final String TAG = "SimpleBeltWatchView";
    private static final float RATIO_HOUR_TEXT_SIZE = 0.25f;
    private static final float RATIO_HOUR_CENTER_X = 0.33125f;
    private static final float RATIO_HOUR_START_X = 0.209375f;
    private static final float RATIO_HOUR_DOUBLE_DIGIT_START_X = 0.134375f;
    private static final float RATIO_HOUR_START_Y = 0.434375f;
    private static final float RATIO_MINUTE_TEXT_SIZE = 0.1375f;
    private static final float RATIO_MINUTE_ONES_START_X = 0.6875f;
    private static final float RATIO_MINUTE_TENS_START_X = 0.58125f;
    private static final float RATIO_MINUTE_START_Y = 0.396875f;
    private static final float RATIO_MINUTE_TENS_WIDTH = 0.0375f;
    private static final float RATIO_MINUTE_TENS_HEIGHT = 0.1875f;
    private static final float RATIO_MINUTE_ONES_WIDTH = 0.028125f;
    private static final float RATIO_MINUTE_ONES_HEIGHT = 0.140625f;
    private static final float RATIO_SECOND_TEXT_SIZE = 0.06875f;
    private static final float RATIO_SECOND_CENTER_X = 0.678125f;
    private static final float RATIO_SECOND_START_Y = 0.58125f;
    /**
     * Every five seconds get a two-digit label followed by four bullets for the seconds in
     * between, so each group is 6 characters and the whole minute is 72.
     */
    private static final String SECONDS_STRING = "00\u2022\u2022\u2022\u202205\u2022\u2022\u2022\u202210\u2022\u2022\u2022\u202215\u2022\u2022\u2022\u202220\u2022\u2022\u2022\u202225\u2022\u2022\u2022\u2022" +
                                                "30\u2022\u2022\u2022\u202235\u2022\u2022\u2022\u202240\u2022\u2022\u2022\u202245\u2022\u2022\u2022\u202250\u2022\u2022\u2022\u202255\u2022\u2022\u2022\u2022";
    
    /**
     * Pixel geometry derived in onMeasure from the RATIO_ constants and the square side; the draw
     * helpers read these values.
     */
    float mLeft, mTop, mHourTextSize, mHourCenterX, mHourStartX, mHourDoubleDigitStartX, mHourStartY,
          mMinuteTextSize, mMinuteTensStartX, mMinuteOnesStartX, mMinuteStartY, mSecondCenterX,
          mSecondTextSize, mSecondStartY, mMinuteTensWidth, mMinuteTensHeight, mMinuteOnesWidth,
          mMinuteOnesHeight;
    /**
     * mHour and the minute and second fields are refreshed by getCurrentTimes at the start of
     * every onDraw.
     */
    int mViewWidth, mViewHeight, mHour, mMinuteTens, mMinuteOnes, mMinuteTotal, mSeconds, mMilliseconds;

    /**
     * Decoded from resources once per instance; the mask bitmaps are drawn over the text so only a
     * window of each belt shows.
     */
    Bitmap mViewPortBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_port_full_mask);

    Bitmap mViewPortPausedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_port_full_mask_paused);

    Bitmap mHourBelt = BitmapFactory.decodeResource(getResources(), R.drawable.hour_belt_background);

    Bitmap mMinuteBelt = BitmapFactory.decodeResource(getResources(), R.drawable.minute_belt_background);

    Bitmap mSecondBelt = BitmapFactory.decodeResource(getResources(), R.drawable.second_belt_background);

    public BeltDrivenWatchView(Context context) {
        this(context, null);
    }

    public BeltDrivenWatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeltDrivenWatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();

        mTop = 0;
        mLeft = 0;
        
        // Fit a square into the measured box, using the smaller side. For example, 320x360 gives
        // mTop = 20 and a height of 320.
        if (mViewHeight > mViewWidth) {
            mTop = (mViewHeight - mViewWidth) / 2f;
            mViewHeight = mViewWidth;
        }
        else {
            mLeft = (mViewWidth - mViewHeight) / 2f;
            mViewWidth = mViewHeight;
        }
        
        // Every position is a fraction of the square side. On a 320 px face the hour text is 80 px
        // and the hour centre x is 106.
        mHourTextSize = RATIO_HOUR_TEXT_SIZE * mViewHeight;
        mHourCenterX = RATIO_HOUR_CENTER_X * mViewWidth;
        mHourStartX = RATIO_HOUR_START_X * mViewWidth;
        mHourDoubleDigitStartX = RATIO_HOUR_DOUBLE_DIGIT_START_X * mViewWidth;
        mHourStartY = RATIO_HOUR_START_Y * mViewHeight;
        
        mMinuteTextSize = RATIO_MINUTE_TEXT_SIZE * mViewHeight;
        mMinuteTensStartX = mViewWidth * RATIO_MINUTE_TENS_START_X;
        mMinuteOnesStartX = RATIO_MINUTE_ONES_START_X * mViewWidth;
        mMinuteStartY = RATIO_MINUTE_START_Y * mViewHeight;
        mMinuteTensWidth = RATIO_MINUTE_TENS_WIDTH * mViewWidth;
        mMinuteTensHeight = RATIO_MINUTE_TENS_HEIGHT * mViewHeight;
        mMinuteOnesWidth = RATIO_MINUTE_ONES_WIDTH * mViewWidth;
        mMinuteOnesHeight = RATIO_MINUTE_ONES_HEIGHT * mViewHeight;
        
        mSecondTextSize = RATIO_SECOND_TEXT_SIZE * mViewHeight;
        mSecondCenterX = RATIO_SECOND_CENTER_X * mViewWidth;
        mSecondStartY = RATIO_SECOND_START_Y * mViewHeight;

        // Reports the square size, so width and height are equal from here on.
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        getCurrentTimes();

        float left = 0;
        float top = 0;
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        drawPaint.setDither(true);
        drawPaint.setSubpixelText(true);
        
        drawPaint.setColor(Color.WHITE);

        // Scales the top-left 320x320 area of each bitmap onto a square as wide as the view.
        Rect src = new Rect(0, 0, 320, 320);
        Rect dst = new Rect(0, 0, mViewWidth, mViewWidth);

        // Opaque black fill so nothing from the previous frame remains.
        canvas.drawARGB(255, 0, 0, 0);

        if (mPaused) {
            drawPaint.setTypeface(Typeface.DEFAULT);
            drawPaint.setTextSize(mHourTextSize);

            left += mHourCenterX;
            top += mHourStartY;
            String time = Integer.toString(mHour);
            // Centres the hour on mHourCenterX. A 60 px wide string drawn with a centre of 106
            // starts at 76.
            left -= (int) (drawPaint.measureText(time) / 2f);
            canvas.drawText(time, left, top, drawPaint);

            drawPaint.setTextSize(mMinuteTextSize);
            time = Integer.toString(mMinuteTens);
            left = 0;
            top = 0;
            left += mMinuteTensStartX;
            top += mMinuteStartY;
            canvas.drawText(time, left, top, drawPaint);
            time = Integer.toString(mMinuteOnes);
            left = 0;
            top = 0;
            left += mMinuteOnesStartX;
            top += mMinuteStartY;
            canvas.drawText(time, left, top, drawPaint);

            // The paused mask goes on after the digits so that it covers them.
            canvas.drawBitmap(mViewPortPausedBitmap, src, dst, null);
        }
        else {
            // The order matters: each background must precede its own text, and the viewport mask
            // must come last to frame all three belts.
            canvas.drawBitmap(mHourBelt, src, dst, null);
            drawHour(canvas, left, top, drawPaint);

            canvas.drawBitmap(mMinuteBelt, src, dst, null);
            drawMinutes(canvas, left, top, drawPaint);

            canvas.drawBitmap(mSecondBelt, src, dst, null);
            drawSeconds(canvas, left, top, drawPaint);

            canvas.drawBitmap(mViewPortBitmap, src, dst, null);
        }
    }

    private void drawHour(Canvas canvas, float left, float top, Paint drawPaint) {
        int currHour = mHour;
        String beltString = "";
        String spaceString = " ";
        int normalizedHour;
        
        // normalizedHour is used only to build the string searched for in the belt.
        if (! DateFormat.is24HourFormat(getContext())) {
            normalizedHour = (currHour + 12) % 12;
            normalizedHour = (normalizedHour == 0 ? 12 : normalizedHour);
        }
        else
            normalizedHour = (currHour + 24) % 24;
        
        // The spaces on both sides make the search match a whole number. With hour 1 on the
        // 12-hour belt " 12 1 2 3 ", searching for " 1" alone would wrongly match inside " 12".
        String currHourString = spaceString + Integer.toString(normalizedHour) + spaceString;
        drawPaint.setTypeface(Typeface.DEFAULT);
        drawPaint.setTextSize(mHourTextSize);
        top += mHourStartY;
        // Belt of four hours: the previous one, the current one and the next two
        if (! DateFormat.is24HourFormat(getContext())) {
            // With currHour 12 this yields 11, 12, 1 and 2, giving " 11 12 1 2 ".
            for (int i = 0; i < 4; i++) {
                int h = (currHour + (i - 1) + 12) % 12;
                h = (h == 0 ? 12 : h);
                beltString += spaceString + Integer.toString(h);
            }
        }
        else
            for (int i = 0; i < 4; i++) {
                int h = (currHour + (i - 1) + 24) % 24;
                beltString += spaceString + Integer.toString(h);
            }
        
        beltString += spaceString;
        // Width of the text before the current hour. Shifting the belt left by it makes the
        // current hour begin at the start x.
        int distanceToHour = (int) drawPaint.measureText(beltString.substring(0, beltString.indexOf(currHourString)));
        // Two-digit hours (10 and up) start further left so they sit in the same window as
        // one-digit hours.
        left += currHour > 9 ? mHourDoubleDigitStartX : mHourStartX;
        left -= distanceToHour;
        canvas.drawText(beltString, left, top, drawPaint);
    }

    private void drawMinutes(Canvas canvas, float left, float top, Paint drawPaint) {
        int tens, ones;
        tens = mMinuteTens;
        ones = mMinuteOnes;
        String time;
        drawPaint.setTypeface(Typeface.DEFAULT);
        drawPaint.setAntiAlias(true);
        drawPaint.setTextSize(mMinuteTextSize);
        // Draws ten digits along a diagonal. i = 3 is the current digit at the start position,
        // while larger i step down and left and smaller i step up and right. The values wrap mod 6
        // because minute tens run 0–5; for tens 4, i = 5 shows 0.
        for (int i = 9; i >= 0; i--) {
            int entry = tens - 3 + i;
            entry += 6;
            entry %= 6;
            time = Integer.toString(entry);
            float x = mMinuteTensStartX + left + mMinuteTensWidth * (3-i);
            float y = mMinuteStartY + top + mMinuteTensHeight * (i-3);
            canvas.drawText(time, x, y, drawPaint);
        }
        // Ones wrap mod 10. With ones 0, the entry above (i = 2) shows 9.
        for (int i = 9; i >= 0; i--) {
            int entry = ones - 3 + i;
            entry += 10;
            entry %= 10;
            time = Integer.toString(entry);
            float x = mMinuteOnesStartX + left + mMinuteOnesWidth * (3-i);
            float y = mMinuteStartY + top + mMinuteOnesHeight * (i-3);
            canvas.drawText(time, x, y, drawPaint);
        }
    }

    private void drawSeconds(Canvas canvas, float left, float top, Paint drawPaint) {
        int rest;
        rest = mSeconds;
        
        drawPaint.setTypeface(Typeface.MONOSPACE);
        drawPaint.setTextSize(mSecondTextSize);
        
        // Splits the seconds into the last multiple of 5 (the label) and the offset past it. For
        // 37 that gives rest 35 and last 2.
        int last = rest % 5;
        rest = rest - last;

        String time = Integer.toString(rest);

        if (rest < 10)
            time = "0" + time;
        
        // The belt is doubled so that text exists to the left of early labels as well.
        String beltString = SECONDS_STRING + SECONDS_STRING;
        int timeIndex = SECONDS_STRING.indexOf(time);
        // Labels 00 to 15 (indices 0–18) move into the second copy so that enough belt precedes
        // them.
        if (timeIndex < 20)
            timeIndex += SECONDS_STRING.length();
        // Together with the increment below, this leaves timeIndex - 1 at the first character of
        // the current mark. For 37 the label "35" is at 42, so timeIndex becomes 46 and the bullet
        // for 37 is at 45.
        timeIndex += last + 1;
        int currSecBegin, prevSecWidth;
        prevSecWidth = 0;

        if (last == 0) {
            // On a multiple of five the label itself is centred; otherwise the current bullet is.
            currSecBegin = (int) (mSecondCenterX - (drawPaint.measureText(time) / 2f));
        }
        else {
            currSecBegin = (int) (mSecondCenterX - (drawPaint.measureText("\u2022") / 2f));
            timeIndex++;
        }

        int lastChars = 1;

        // Extend the belt to the left of the current second until it reaches the left edge
        while (currSecBegin - prevSecWidth > left && timeIndex - lastChars > 0) {
            lastChars++;
            // Width of the text before the current mark. The loop stops once that text would start
            // at or beyond the left edge, so no gap shows.
            prevSecWidth = (int) drawPaint.measureText(beltString.substring(timeIndex - lastChars, timeIndex - 1));
        }

        // The drawn text runs from the first prefix character to index 143 of the doubled belt.
        final int end = (SECONDS_STRING.length() * 2) - 1;
        beltString = beltString.substring(timeIndex - lastChars, end);
        // Moves the text back by the prefix width so the current mark lands at currSecBegin.
        left += currSecBegin - prevSecWidth;
        top += mSecondStartY;
        canvas.drawText(beltString, left, top, drawPaint);
    }

    private void getCurrentTimes() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(now));
        if (! DateFormat.is24HourFormat(getContext())) {
            // HOUR is 0–11, so 0 is shown as 12 in 12-hour mode.
            mHour = calendar.get(Calendar.HOUR);
            mHour = mHour == 0 ? 12 : mHour;
        }   
        else
            mHour = calendar.get(Calendar.HOUR_OF_DAY);
        
        mMinuteTotal = calendar.get(Calendar.MINUTE);
        // For minute 47, tens is 4 and ones is 7, which feed the two minute wheels.
        mMinuteTens = mMinuteTotal / 10;
        mMinuteOnes = mMinuteTotal % 10;
        mSeconds = calendar.get(Calendar.SECOND);
        mMilliseconds= calendar.get(Calendar.MILLISECOND);
    }
}
