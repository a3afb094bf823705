/*
 * Robolectric tests that run MainActivity and use its action bar navigation, preview switches and
 * active checkbox, then check the preview face that is shown and the face that is stored. pick
 * selects a navigation item and drains the main looper so the face swap has finished before
 * shownFace reads it. The faces array maps index 0 to BeltDriven, 1 to TimeBars, 2 to TurningWheel
 * and 3 to BackToTheWatch. The last test builds a second activity in the same test, so it depends
 * on the stored choice surviving from the first one.
 */
package com.valvotix.wearwatchfaces.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.valvotix.wearwatchfaces.DrawnTexts;
import com.valvotix.wearwatchfaces.R;
import com.valvotix.wearwatchfaces.utilities.WatchFacePrefsManager;
import com.valvotix.wearwatchfaces.view.BackToTheWatchView;
import com.valvotix.wearwatchfaces.view.BeltDrivenWatchView;
import com.valvotix.wearwatchfaces.view.TimeBarsWatchView;
import com.valvotix.wearwatchfaces.view.TurningWheelWatchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the real MainActivity under Robolectric and uses its controls as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void pick(MainActivity activity, int face) {
        activity.getActionBar().setSelectedNavigationItem(face);
        // Running the posted work here lets the face change finish before any assertion reads the
        // preview.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View shownFace(MainActivity activity) {
        View preview = activity.getFragmentManager().findFragmentById(R.id.container).getView();
        // The face is the first child of watch_view_stub, inside the fragment held in
        // R.id.container.
        return ((ViewGroup) preview.findViewById(R.id.watch_view_stub)).getChildAt(0);
    }

    private static int storedFace(Context context) {
        return new WatchFacePrefsManager(context).getActiveWatchFace();
    }

    @Test
    public void pickingEachFaceShowsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When no face has been stored, the preview opens on index 0.
        assertTrue(shownFace(activity) instanceof BeltDrivenWatchView);
        Class<?>[] faces = {BeltDrivenWatchView.class, TimeBarsWatchView.class,
                TurningWheelWatchView.class, BackToTheWatchView.class};
        // The order 3, 1, 2, 0 makes every pick differ from the previous selection.
        for (int face : new int[] {3, 1, 2, 0}) {
            pick(activity, face);
            assertEquals(faces[face], shownFace(activity).getClass());
        }
    }

    @Test
    public void switchesPauseTheFaceAndShowTheRoundMask() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(activity, 1);
        // The decor view is used only to reach a context. The clock is 13:47:25 in 24-hour mode.
        DrawnTexts.setClock(activity.getWindow().getDecorView(), "2026-12-24T13:47:25Z", true);
        // An active TimeBars face draws three labels; a paused one draws two.
        assertEquals(3, DrawnTexts.of(shownFace(activity)).size());

        activity.findViewById(R.id.preview_ambient_switch).performClick();
        assertEquals(2, DrawnTexts.of(shownFace(activity)).size());
        // The newly picked TurningWheel face draws two texts, so the paused preview state carries
        // over to a new face.
        pick(activity, 2);
        assertEquals(2, DrawnTexts.of(shownFace(activity)).size());
        activity.findViewById(R.id.preview_ambient_switch).performClick();
        // After resuming, the count is 15: three wheels of five rows each.
        assertEquals(15, DrawnTexts.of(shownFace(activity)).size());

        View mask = activity.findViewById(R.id.watch_view_round_mask);
        assertEquals(View.INVISIBLE, mask.getVisibility());
        activity.findViewById(R.id.preview_round_switch).performClick();
        assertEquals(View.VISIBLE, mask.getVisibility());
        // The round mask stays visible when the face changes.
        pick(activity, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.watch_view_round_mask).getVisibility());
        activity.findViewById(R.id.preview_round_switch).performClick();
        assertEquals(View.INVISIBLE,
                activity.findViewById(R.id.watch_view_round_mask).getVisibility());
    }

    @Test
    public void activeBoxStoresTheShownFaceAndLocks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckBox box = activity.findViewById(R.id.preview_active_checkbox);
        // The box starts checked because the shown face, index 0, is also the stored one.
        assertTrue(box.isChecked());

        pick(activity, 2);
        // Picking a face that is not stored unchecks the box.
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(box.isChecked());
        assertEquals(2, storedFace(activity));
        // Once ticked, the box cannot be clicked, so the stored face cannot be unticked.
        assertFalse(box.isClickable());

        pick(activity, 3);
        assertFalse(box.isChecked());
        assertTrue(box.isClickable());
        // Picking another face alone leaves the stored index unchanged.
        assertEquals(2, storedFace(activity));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh activity opens on the stored face with the box checked.
        assertTrue(shownFace(again) instanceof TurningWheelWatchView);
        assertTrue(((CheckBox) again.findViewById(R.id.preview_active_checkbox)).isChecked());
    }
}
