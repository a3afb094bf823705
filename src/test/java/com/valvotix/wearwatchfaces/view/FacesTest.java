/*
 * Draws each face directly at a fixed UTC clock and compares the recorded strings, in draw order,
 * in active and paused mode. NOW is 13:47:25 in 24-hour mode. The last test sets a 12-hour clock
 * at 00:59:58 once and then draws all four faces under it, since setClock changes the default
 * zone, the clock and the application's settings rather than anything local to one view.
 */
package com.valvotix.wearwatchfaces.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.valvotix.wearwatchfaces.DrawnTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacesTest {
    private static final String NOW = "2026-12-24T13:47:25Z";
    private final Context mContext = RuntimeEnvironment.getApplication();

    private static List<String> draw(WatchFaceView view, boolean paused) {
        // The mode is set on every call because a view keeps its paused state between draws.
        if (paused) view.setPaused(); else view.setResumed();
        return DrawnTexts.of(view);
    }

    private static boolean anyContains(List<String> texts, String part) {
        for (String text : texts) if (text.contains(part)) return true;
        return false;
    }

    @Test
    public void beltDrivenShowsTheTime() {
        BeltDrivenWatchView view = new BeltDrivenWatchView(mContext);
        DrawnTexts.setClock(view, NOW, true);

        List<String> active = draw(view, false);
        assertEquals(" 12 13 14 15 ", active.get(0));
        assertTrue(active.containsAll(Arrays.asList("4", "7")));
        assertTrue(anyContains(active, "25\u2022"));

        List<String> paused = draw(view, true);
        assertEquals(Arrays.asList("13", "4", "7"), paused);
    }

    @Test
    public void timeBarsShowTheTime() {
        TimeBarsWatchView view = new TimeBarsWatchView(mContext);
        DrawnTexts.setClock(view, NOW, true);

        // The order follows drawBar's rows: hour, then minute, then second, with the seconds
        // dropped when paused.
        assertEquals(Arrays.asList("13", "47", "25"), draw(view, false));
        assertEquals(Arrays.asList("13", "47"), draw(view, true));
    }

    @Test
    public void turningWheelShowsTheTimeAtTheMark() {
        TurningWheelWatchView view = new TurningWheelWatchView(mContext);
        DrawnTexts.setClock(view, NOW, true);

        // The hour column is drawn first, then minutes, then seconds, each from offset -2 to 2.
        assertEquals(Arrays.asList("11", "12", "13", "14", "15", "45", "46", "47", "48", "49",
                "23", "24", "25", "26", "27"), draw(view, false));
        assertEquals(Arrays.asList("13", "47"), draw(view, true));
    }

    @Test
    public void backToTheWatchShowsTimeAndDate() {
        BackToTheWatchView view = new BackToTheWatchView(mContext);
        DrawnTexts.setClock(view, "2026-03-04T09:05:07Z", true);

        List<String> active = draw(view, false);
        // Only the last six strings are checked: the time, then the month, day and year. Anything
        // drawn before them is not checked.
        assertEquals(Arrays.asList("09", "05", "07", "MAR", "04", "2026"),
                active.subList(active.size() - 6, active.size()));
        assertEquals(Arrays.asList("09", "05"), draw(view, true));
    }

    @Test
    public void twelveHourMidnightIsTwelveAndWheelsWrap() {
        TurningWheelWatchView wheel = new TurningWheelWatchView(mContext);
        // At 00:59:58 in 12-hour mode, the hour wheel centres on 12 with 10 and 11 above it and 1
        // and 2 below. The minute wheel wraps from 59 to 00 and 01, and the second wheel from 58
        // to 00.
        DrawnTexts.setClock(wheel, "2026-12-24T00:59:58Z", false);
        assertEquals(Arrays.asList("10", "11", "12", "1", "2", "57", "58", "59", "00", "01",
                "56", "57", "58", "59", "00"), draw(wheel, false));

        assertEquals("12", draw(new TimeBarsWatchView(mContext), false).get(0));
        assertEquals(Arrays.asList("12", "59"), draw(new BackToTheWatchView(mContext), true));
        List<String> belt = draw(new BeltDrivenWatchView(mContext), false);
        assertEquals(" 11 12 1 2 ", belt.get(0));
        // No recorded text contains "0 ", so the belt face never lists an hour of 0 in 12-hour
        // mode.
        assertFalse(anyContains(belt, "0 "));
    }
}
