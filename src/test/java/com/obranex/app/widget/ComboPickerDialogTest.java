/*
 * Builds a live activity under Robolectric, opens a combo picker over an empty price list, runs
 * pending main-thread work, then checks that the dialog has stopped showing.
 */
package com.obranex.app.widget;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obranex.app.bean.Price;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The price picker closes itself when there are no prices to pick from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboPickerDialogTest {

    @Test
    public void noPricesCloseThePicker() {
        // setup() drives the activity through create, start and resume, so it has a window that
        // the dialog can attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComboPickerDialog picker = new ComboPickerDialog(new ArrayList<Price>(), 0, activity);
        picker.show();
        // Runs the tasks queued on the main looper, so any dismissal posted during show() takes
        // effect before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
    }
}
