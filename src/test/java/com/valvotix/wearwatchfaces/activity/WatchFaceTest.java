/*
 * Runs WatchFace beside MainActivity in one process. Ticking the phone's active checkbox publishes
 * a choice through the data layer, and the watch's listener receives it once the main looper runs.
 * Each test assigns mWatch, and stopWatch tears it down afterwards. The tests check that a resumed
 * watch swaps its face at once, while a paused one waits until it is resumed and then keeps that
 * face through a pause and resume with no new choice.
 */
package com.valvotix.wearwatchfaces.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valvotix.wearwatchfaces.R;
import com.valvotix.wearwatchfaces.utilities.WatchFacePrefsManager;
import com.valvotix.wearwatchfaces.view.BackToTheWatchView;
import com.valvotix.wearwatchfaces.view.BeltDrivenWatchView;
import com.valvotix.wearwatchfaces.view.TurningWheelWatchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the real WatchFace beside the real MainActivity; they talk through the data layer. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceTest {
    private ActivityController<WatchFace> mWatch;

    @After
    public void stopWatch() {
        // This finishes the watch's lifecycle after each test. It throws NullPointerException if a
        // test never assigned mWatch.
        mWatch.pause().stop().destroy();
    }

    private View watchFace() {
        // The watch's face is the first child of swappable_frame.
        return ((ViewGroup) mWatch.get().findViewById(R.id.swappable_frame)).getChildAt(0);
    }

    private static void tickActiveBoxForFace(int face) {
        MainActivity phone = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.pick(phone, face);
        phone.findViewById(R.id.preview_active_checkbox).performClick();
        // Idling runs the data-layer delivery, which putDataItem posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnTheStoredFace() {
        // The index is stored before the watch is built, so its first face comes from the store.
        new WatchFacePrefsManager(RuntimeEnvironment.getApplication()).setActiveWatchFace(3);
        mWatch = Robolectric.buildActivity(WatchFace.class).setup();
        assertTrue(watchFace() instanceof BackToTheWatchView);
    }

    @Test
    public void phoneChoiceSwapsTheResumedFace() {
        mWatch = Robolectric.buildActivity(WatchFace.class).setup();
        assertTrue(watchFace() instanceof BeltDrivenWatchView);

        tickActiveBoxForFace(2);
        assertTrue(watchFace() instanceof TurningWheelWatchView);
        // A single child shows that the old face is replaced rather than stacked.
        assertEquals(1, ((ViewGroup) mWatch.get().findViewById(R.id.swappable_frame)).getChildCount());
    }

    @Test
    public void phoneChoiceWaitsWhileThePausedFaceSleeps() {
        mWatch = Robolectric.buildActivity(WatchFace.class).setup().pause();

        tickActiveBoxForFace(3);
        // While the watch is paused, the old face stays even after the choice has been delivered.
        assertTrue(watchFace() instanceof BeltDrivenWatchView);

        mWatch.resume();
        View swapped = watchFace();
        assertTrue(swapped instanceof BackToTheWatchView);

        mWatch.pause().resume();
        // assertSame checks that a pause and resume with no new choice keeps the same view
        // instance.
        assertSame(swapped, watchFace());
    }
}
