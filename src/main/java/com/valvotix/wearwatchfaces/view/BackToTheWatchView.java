/*
 * Draws a digital clock face. In active mode it shows three boxes across the top for hours,
 * minutes and seconds and a row below for month, day and year, with dim placeholder digits drawn
 * behind the live ones; in ambient mode it shows only hours and minutes in white on black.
 * onMeasure squares the view and calls setDrawDimensions, which lays out every box through
 * createRect, and createRect sizes a text paint to each box through setTextPaintSize. The view
 * must be measured before it draws, or the rects are empty and the text sizes unset. onDraw
 * refreshes the time strings through getCurrentTimes and then chooses ambient or active drawing
 * from the inherited mPaused flag.
 */
package com.valvotix.wearwatchfaces.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class BackToTheWatchView extends WatchFaceView {
    private static final String TAG = "BackToTheWatchView";
    /**
     * Drawn in EMPTY_PAINT_COLOR behind the live digits: two characters for time and day, three
     * for month, four for year.
     */
    private static final String EMPTY_TIME_STRING = "88";
    private static final String EMPTY_MONTH_STRING = "888";
    private static final String EMPTY_DATE_STRING = "88";
    private static final String EMPTY_YEAR_STRING = "8888";
    /**
     * These strings are measured in setTextPaintSize to fit the glyphs to a box. createRect also
     * compares against SIZING_TIME_STRING to decide which paint to size.
     */
    private static final String SIZING_DATE_STRING = "DD";
    private static final String SIZING_MONTH_STRING = "MMM";
    private static final String SIZING_TIME_STRING = "TT";
    private static final String SIZING_YEAR_STRING = "YYYY";
    /**
     * Fraction of view width; a 320 px view gets a 9.6 px border.
     */
    private static final float BORDER_SIZE = 0.03f;
    /**
     * The time row fills the top 3/7 of the height and the date row the next 1/7. The ambient
     * boxes span both rows, 4/7 in total.
     */
    private static final float ACTIVE_TIME_BOX_HEIGHT = (3f / 7f);
    private static final float ACTIVE_DATE_BOX_HEIGHT = (1f / 7f);
    private static final int EMPTY_PAINT_COLOR = 0xFF330000;

    boolean mIs24Mode;
    /**
     * After onMeasure these two are equal, because the view is squared.
     */
    int mViewWidth;
    int mViewHeight;
    int mHours;
    int mMinutes;
    int mSeconds;
    int mMonth;
    int mDate;
    int mYear;

    /**
     * Rebuilt on every onDraw by getCurrentTimes before any drawing reads them.
     */
    String mSecondString;
    String mMinuteString;
    String mHourString;
    String mMonthString;
    String mDateString;
    String mYearString;

    /**
     * The text sizes come from createRect during measurement. Each paint is sized once per box
     * that uses it, so the last box sized sets the text size.
     */
    Paint mActiveTimeTextPaint;
    Paint mActiveDateTextPaint;
    Paint mAmbientTextPaint;
    Paint mBlackBoxPaint;
    Paint mFramePaint;

    Typeface mDigitalTypeFace;

    Rect mActiveHourRect;
    Rect mActiveMinuteRect;
    Rect mActiveSecondRect;
    Rect mActiveMonthRect;
    Rect mActiveDayRect;
    Rect mActiveYearRect;

    Rect mAmbientHourRect;
    Rect mAmbientMinuteRect;

    public BackToTheWatchView(Context context) { this(context, null, 0); }
    public BackToTheWatchView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    /**
     * Every constructor funnels here, so paints and rects always exist before the first measure.
     */
    public BackToTheWatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        // Draws through a software layer instead of hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void init() {
        // Must run before initPaints, which gives this typeface to the text paints.
        mDigitalTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital_7.ttf");
        initPaints();
        // These start empty and are filled by setDrawDimensions on each measure.
        mActiveHourRect = new Rect();
        mActiveMinuteRect = new Rect();
        mActiveSecondRect = new Rect();
        mAmbientHourRect = new Rect();
        mAmbientMinuteRect = new Rect();
        mActiveMonthRect = new Rect();
        mActiveDayRect = new Rect();
        mActiveYearRect = new Rect();
    }

    private void initPaints() {
        mActiveTimeTextPaint = new Paint();
        mActiveDateTextPaint = new Paint();
        mAmbientTextPaint = new Paint();
        mFramePaint = new Paint();
        mBlackBoxPaint = new Paint();

        mActiveTimeTextPaint.setColor(0xFFFF0000);
        mActiveTimeTextPaint.setAntiAlias(true);
        mActiveTimeTextPaint.setStyle(Paint.Style.FILL);
        mActiveTimeTextPaint.setTypeface(mDigitalTypeFace);
        // With CENTER alignment, the x passed to drawText is the text's horizontal middle, which
        // is why callers pass rect.centerX().
        mActiveTimeTextPaint.setTextAlign(Paint.Align.CENTER);

        mActiveDateTextPaint.setColor(0xFFFF0000);
        mActiveDateTextPaint.setAntiAlias(true);
        mActiveDateTextPaint.setStyle(Paint.Style.FILL);
        mActiveDateTextPaint.setTypeface(mDigitalTypeFace);
        mActiveDateTextPaint.setTextAlign(Paint.Align.CENTER);

        mAmbientTextPaint.setColor(0xFFFFFFFF);
        mAmbientTextPaint.setAntiAlias(true);
        mAmbientTextPaint.setStyle(Paint.Style.FILL);
        mAmbientTextPaint.setTypeface(mDigitalTypeFace);
        mAmbientTextPaint.setTextAlign(Paint.Align.CENTER);

        mFramePaint.setColor(0xFF222222);
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setTypeface(mDigitalTypeFace);
        mFramePaint.setTextAlign(Paint.Align.CENTER);

        mBlackBoxPaint.setColor(0xFF000000);
        mBlackBoxPaint.setAntiAlias(true);
        mBlackBoxPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mViewWidth = getMeasuredWidth();
        // Read after super.onMeasure, which records the sizes offered by the layout.
        mViewHeight = getMeasuredHeight();

        // Size to the smallest side
        if (mViewHeight > mViewWidth) mViewHeight = mViewWidth;
        else mViewWidth = mViewHeight;

        // Must follow the squaring, because every box derives from mViewWidth and mViewHeight. A
        // 320x400 offer becomes 320x320 first.
        setDrawDimensions();

        // Reports the squared size, so the layout gives this view a square area.
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // get the current times for ambient and interactive modes.
        getCurrentTimes();

        // mPaused selects ambient drawing.
        if (mPaused) drawAmbient(canvas);
        else drawActive(canvas);

        super.onDraw(canvas);
    }

    private void drawActive(Canvas canvas) {
        drawActiveBackground(canvas);
        drawActiveTimes(canvas);
    }

    private void drawActiveBackground(Canvas canvas) {
        // Grey 34,34,34 is the same 0x22 grey as mFramePaint and shows as the frame between the
        // black boxes.
        canvas.drawARGB(255, 34, 34, 34);

        // The boxes are painted before any text, so the digits land on black.
        canvas.drawRect(mActiveHourRect, mBlackBoxPaint);
        canvas.drawRect(mActiveMinuteRect, mBlackBoxPaint);
        canvas.drawRect(mActiveSecondRect, mBlackBoxPaint);
        canvas.drawRect(mActiveMonthRect, mBlackBoxPaint);
        canvas.drawRect(mActiveDayRect, mBlackBoxPaint);
        canvas.drawRect(mActiveYearRect, mBlackBoxPaint);

        // Save this for later
        int colorHolder = mActiveTimeTextPaint.getColor();
        // Set the paint to the empty color while we draw the empty segments
        mActiveTimeTextPaint.setColor(EMPTY_PAINT_COLOR);

        // Draw the empty times and dates
        float startX = mActiveHourRect.centerX();
        // FontMetrics top is negative and bottom positive, so subtracting their mean centres the
        // glyphs vertically. With top -50 and bottom 12, the baseline sits at centerY + 19.
        float startY = mActiveHourRect.centerY()
                - (mActiveTimeTextPaint.getFontMetrics().top + mActiveTimeTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(EMPTY_TIME_STRING, startX, startY, mActiveTimeTextPaint);

        startX = mActiveMinuteRect.centerX();
        startY = mActiveMinuteRect.centerY()
                - (mActiveTimeTextPaint.getFontMetrics().top + mActiveTimeTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(EMPTY_TIME_STRING, startX, startY, mActiveTimeTextPaint);

        startX = mActiveSecondRect.centerX();
        startY = mActiveSecondRect.centerY()
                - (mActiveTimeTextPaint.getFontMetrics().top + mActiveTimeTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(EMPTY_TIME_STRING, startX, startY, mActiveTimeTextPaint);

        // Replace the old paint color
        mActiveTimeTextPaint.setColor(colorHolder);

        // Save the active date color
        colorHolder = mActiveDateTextPaint.getColor();

        // Set the screen date color to empty
        mActiveDateTextPaint.setColor(EMPTY_PAINT_COLOR);

        startX = mActiveMonthRect.centerX();
        startY = mActiveMonthRect.centerY()
                - (mActiveDateTextPaint.getFontMetrics().top + mActiveDateTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(EMPTY_MONTH_STRING, startX, startY, mActiveDateTextPaint);

        startX = mActiveDayRect.centerX();
        startY = mActiveDayRect.centerY()
                - (mActiveDateTextPaint.getFontMetrics().top + mActiveDateTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(EMPTY_DATE_STRING, startX, startY, mActiveDateTextPaint);

        startX = mActiveYearRect.centerX();
        startY = mActiveYearRect.centerY()
                - (mActiveDateTextPaint.getFontMetrics().top + mActiveDateTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(EMPTY_YEAR_STRING, startX, startY, mActiveDateTextPaint);

        mActiveDateTextPaint.setColor(colorHolder);
    }

    /**
     * Runs after drawActiveBackground, so the live digits are drawn over the placeholder 8s in the
     * same positions.
     */
    private void drawActiveTimes(Canvas canvas) {
        // Center each string horizontally and vertically in its box
        float startX = mActiveHourRect.centerX();
        float startY = mActiveHourRect.centerY()
                - (mActiveTimeTextPaint.getFontMetrics().top + mActiveTimeTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(mHourString, startX, startY, mActiveTimeTextPaint);

        startX = mActiveMinuteRect.centerX();
        startY = mActiveMinuteRect.centerY()
                - (mActiveTimeTextPaint.getFontMetrics().top + mActiveTimeTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(mMinuteString, startX, startY, mActiveTimeTextPaint);

        startX = mActiveSecondRect.centerX();
        startY = mActiveSecondRect.centerY()
                - (mActiveTimeTextPaint.getFontMetrics().top + mActiveTimeTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(mSecondString, startX, startY, mActiveTimeTextPaint);

        startX = mActiveMonthRect.centerX();
        startY = mActiveMonthRect.centerY()
                - (mActiveDateTextPaint.getFontMetrics().top + mActiveDateTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(mMonthString, startX, startY, mActiveDateTextPaint);

        startX = mActiveDayRect.centerX();
        startY = mActiveDayRect.centerY()
                - (mActiveDateTextPaint.getFontMetrics().top + mActiveDateTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(mDateString, startX, startY, mActiveDateTextPaint);

        startX = mActiveYearRect.centerX();
        startY = mActiveYearRect.centerY()
                - (mActiveDateTextPaint.getFontMetrics().top + mActiveDateTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(mYearString, startX, startY, mActiveDateTextPaint);
    }

    private void drawAmbient(Canvas canvas) {
        canvas.drawARGB(255, 0, 0, 0);

        float startX = mAmbientHourRect.centerX();
        float startY = mAmbientHourRect.centerY()
                - (mAmbientTextPaint.getFontMetrics().top + mAmbientTextPaint.getFontMetrics().bottom) / 2f;
        // Reuses the same padded hour and minute strings as active mode.
        canvas.drawText(mHourString, startX, startY, mAmbientTextPaint);

        startX = mAmbientMinuteRect.centerX();
        startY = mAmbientMinuteRect.centerY()
                - (mAmbientTextPaint.getFontMetrics().top + mAmbientTextPaint.getFontMetrics().bottom) / 2f;
        canvas.drawText(mMinuteString, startX, startY, mAmbientTextPaint);
    }

    private void getCurrentTimes() {
        long currentTime = System.currentTimeMillis();

        // Calendar.getInstance uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentTime));

        // Checked on every draw, so a change to the system 12/24-hour setting shows on the next
        // frame.
        mIs24Mode = DateFormat.is24HourFormat(getContext());
        if (mIs24Mode) mHours = calendar.get(Calendar.HOUR_OF_DAY);
        else {
            // HOUR runs from 0 to 11, and 0 is mapped to 12, so 00:05 and 12:05 both show "12".
            mHours = calendar.get(Calendar.HOUR);
            if (mHours == 0) mHours = 12;
        }
        mMinutes = calendar.get(Calendar.MINUTE);
        mSeconds = calendar.get(Calendar.SECOND);
        mMonth = calendar.get(Calendar.MONTH);
        mDate = calendar.get(Calendar.DAY_OF_MONTH);
        mYear = calendar.get(Calendar.YEAR);

        // Hours, minutes, seconds and day are zero-padded below 10 (7 becomes "07"), to match the
        // two-digit placeholders. The year is not padded.
        mSecondString = Integer.toString(mSeconds);
        mMinuteString = Integer.toString(mMinutes);
        mHourString = Integer.toString(mHours);
        mDateString = Integer.toString(mDate);
        mYearString = Integer.toString(mYear);

        if (mSeconds < 10) mSecondString = "0" + mSecondString;
        if (mMinutes < 10) mMinuteString = "0" + mMinuteString;
        if (mHours < 10) mHourString = "0" + mHourString;
        if (mDate < 10) mDateString = "0" + mDateString;

        // Calendar.MONTH is zero-based, so 0 is JAN. The default branch covers 11 and any other
        // value.
        switch (mMonth){
            case 0:
                mMonthString = "JAN";
                break;
            case 1:
                mMonthString = "FEB";
                break;
            case 2:
                mMonthString = "MAR";
                break;
            case 3:
                mMonthString = "APR";
                break;
            case 4:
                mMonthString = "MAY";
                break;
            case 5:
                mMonthString = "JUN";
                break;
            case 6:
                mMonthString = "JUL";
                break;
            case 7:
                mMonthString = "AUG";
                break;
            case 8:
                mMonthString = "SEP";
                break;
            case 9:
                mMonthString = "OCT";
                break;
            case 10:
                mMonthString = "NOV";
                break;
            default:
                mMonthString = "DEC";
                break;
        }
    }

    private void setDrawDimensions() {
        // For a 320 px square: border 9.6, time row ends at 137.14, and date row ends at 182.86.
        // The ambient boxes run from 0 to 182.86.
        float borderSize = mViewWidth * BORDER_SIZE;
        float activeTextBoxBounds = ACTIVE_TIME_BOX_HEIGHT * mViewHeight;
        float activeDateBoxBounds = activeTextBoxBounds + ( ACTIVE_DATE_BOX_HEIGHT * mViewHeight );
        float ambientTextBoxBounds = activeDateBoxBounds;

        // The time boxes split the width into thirds: 0–106.67, 106.67–213.33 and 213.33–320.
        createRect(mActiveHourRect,
                SIZING_TIME_STRING,
                borderSize,
                0,
                0,
                mViewWidth * (1f / 3f),
                activeTextBoxBounds);
        createRect(mActiveMinuteRect,
                SIZING_TIME_STRING,
                borderSize,
                mViewWidth * (1f / 3f),
                0,
                mViewWidth * (2f / 3f),
                activeTextBoxBounds);
        createRect(mActiveSecondRect,
                SIZING_TIME_STRING,
                borderSize,
                mViewWidth * (2f / 3f),
                0,
                mViewWidth,
                activeTextBoxBounds);
        // The date row splits at 33.3% and 56.7%. At 320 px that gives 0–106.56, 106.56–181.44 and
        // 181.44–320, so the year box is widest for its four characters.
        createRect(mActiveMonthRect,
                SIZING_MONTH_STRING,
                borderSize,
                0,
                activeTextBoxBounds,
                mViewWidth * .333f,
                activeDateBoxBounds);
        createRect(mActiveDayRect,
                SIZING_DATE_STRING,
                borderSize,
                mViewWidth * .333f,
                activeTextBoxBounds,
                mViewWidth * .567f,
                activeDateBoxBounds);
        createRect(mActiveYearRect,
                SIZING_YEAR_STRING,
                borderSize,
                mViewWidth * .567f,
                activeTextBoxBounds,
                mViewWidth,
                activeDateBoxBounds);
        // In ambient mode, hours and minutes each take half the width.
        createRect(mAmbientHourRect,
                SIZING_TIME_STRING,
                borderSize,
                0,
                0,
                mViewWidth * 0.5f,
                ambientTextBoxBounds);
        createRect(mAmbientMinuteRect,
                SIZING_TIME_STRING,
                borderSize,
                mViewWidth * 0.5f,
                0,
                mViewWidth,
                ambientTextBoxBounds);
    }

    /**
     * Sets rect to the box from (left, top) to (right, bottom), inset by the border, and sizes the
     * matching text paint to it.
     */
    private void createRect (Rect rect, String stringType, float borderSize,
                             float left, float top, float right, float bottom) {
        float innerLeft;
        float innerTop;
        float innerRight;
        float innerBottom;

        // Outer edges get a full border and inner edges a share of one. The left box keeps 1/3 on
        // its right, the middle box 2/3 on each side, and the right box 1/3 on its left, so
        // neighbouring boxes are exactly one border apart (1/3 + 2/3).
        if (left == 0) {
            innerLeft = left + borderSize;
            innerRight = right - ((1f/3f) * borderSize);
        } else if (right == mViewWidth){
            innerLeft = left + ((1f/3f) * borderSize);
            innerRight = right - borderSize;
        } else {
            innerLeft = left + ((2f/3f) * borderSize);
            innerRight = right - ((2f/3f) * borderSize);
        }
        // Only the first row touches the top edge and gets the full border.
        if (top == 0) {
            innerTop = top + borderSize;
        } else {
            innerTop = top + ((.5f) * borderSize);
        }
        // Every bottom edge and every top edge below the first row is inset by half a border, so
        // the rows are also one border apart.
        innerBottom = bottom - ((.5f) * borderSize);

        // The int casts truncate toward zero, so 9.6 becomes 9.
        rect.set(((int) innerLeft), ((int) innerTop), ((int) innerRight), ((int) innerBottom));

        if (SIZING_TIME_STRING.equals(stringType)) {
            // Rect.equals compares coordinates. Just after set, an ambient rect equals itself,
            // while the active time boxes differ from the ambient ones in width and height, so
            // they size the active paint.
            if (rect.equals(mAmbientHourRect) || rect.equals(mAmbientMinuteRect)) {
                setTextPaintSize(mAmbientTextPaint, stringType, innerLeft, innerTop, innerRight, innerBottom);
            } else {
                setTextPaintSize(mActiveTimeTextPaint, stringType, innerLeft, innerTop, innerRight, innerBottom);
            }
        } else {
            // Every non-time sizing string (month, day, year) sizes the shared date paint.
            setTextPaintSize(mActiveDateTextPaint, stringType, innerLeft, innerTop, innerRight, innerBottom);
        }
    }

    private void setTextPaintSize(Paint paint, String string, float left, float top,
                                  float right, float bottom) {
        // Sizing takes two passes: first setting the text size to the box height and measuring the
        // real glyph height, then scaling the size so the glyphs fill 92.5% of the box.
        Rect bounds = new Rect();
        float boxHeight = bottom - top;

        paint.setTextSize(boxHeight);
        paint.getTextBounds(string, 0, string.length(), bounds);

        float ratioHeight = boxHeight / bounds.height();

        // For a 118 px box whose glyphs measure 84 px tall: 118/84 = 1.405, and 1.405 × 118 ×
        // 0.925 ≈ 153.3 px.
        float sizeHeight = ratioHeight * boxHeight * .925f;
        paint.setTextSize(sizeHeight);

        paint.getTextBounds(string, 0, string.length(), bounds);
        float sizeWidth = bounds.width();

        // The horizontal scale is set only while it is still 1.0, so the first box sized for a
        // paint fixes its scale. Later calls, and later measures, change only the text size.
        if (paint.getTextScaleX() == 1.0f) {
            // For a box 94.5 px wide and text 130 px wide: 94.5 × 0.925 / 130 ≈ 0.67, which
            // squeezes the glyphs to fit.
            final float ratioWidth = ( right - left ) * 0.925f / sizeWidth;
            paint.setTextScaleX(ratioWidth);
        }
    }
}
