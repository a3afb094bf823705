/*
 * A test helper that measures a view, lays it out and draws it at 320 px square on a canvas. The
 * canvas records, in order, every string that reaches this drawText overload and paints none of
 * them; other drawing still goes to the bitmap. setClock fixes the time zone, the clock and the 12
 * or 24 hour setting that the faces read while drawing.
 */
package com.valvotix.wearwatchfaces;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Records the strings a view draws on a 320 px square, at a clock set by the test. */
public class DrawnTexts extends Canvas {
    private final List<String> mTexts = new ArrayList<>();

    private DrawnTexts() {
        super(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        // The text is only recorded, not painted, and x, y and the paint are ignored.
        mTexts.add(text);
    }

    public static List<String> of(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
        // Measuring with EXACTLY 320 on both sides gives the square faces a 320 px side, so their
        // ratio sizes are predictable.
        view.measure(spec, spec);
        view.layout(0, 0, 320, 320);
        DrawnTexts canvas = new DrawnTexts();
        view.draw(canvas);
        return canvas.mTexts;
    }

    /** Sets the UTC clock and the 12 or 24 hour setting. */
    public static void setClock(View view, String isoUtc, boolean is24) {
        // This changes the JVM-wide default time zone, so Calendar.getInstance in the faces
        // reports UTC fields.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(java.time.Instant.parse(isoUtc).toEpochMilli());
        // DateFormat.is24HourFormat reads this system setting through the same context.
        Settings.System.putString(view.getContext().getContentResolver(),
                Settings.System.TIME_12_24, is24 ? "24" : "12");
    }
}
