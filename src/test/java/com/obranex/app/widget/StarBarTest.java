/*
 * Sets marks on a StarBar made with the application context and taps it with a down and up
 * MotionEvent pair at the given x and y 5. The result is read back through getStarMark.
 */
package com.obranex.app.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarBarTest {

    private StarBar bar;

    @Before
    public void setUp() {
        bar = new StarBar(RuntimeEnvironment.getApplication());
    }

    private void tap(float x) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void integerMarksRoundUpToWholeStarsWithinFive() {
        bar.setIntegerMark(true);
        bar.setStarMark(3.2f);
        // With integer marks, 3.2 rounds up to 4, and values outside the range clamp: 7 to 5, -1
        // to 0.
        assertEquals(4f, bar.getStarMark(), 0f);
        bar.setStarMark(7);
        assertEquals(5f, bar.getStarMark(), 0f);
        bar.setStarMark(-1);
        assertEquals(0f, bar.getStarMark(), 0f);
    }

    @Test
    public void otherMarksKeepHalves() {
        bar.setIntegerMark(false);
        bar.setStarMark(3.5f);
        assertEquals(3.5f, bar.getStarMark(), 0.001f);
    }

    @Test
    public void touchSetsTheStarUnderTheFingerOnlyWhenClickable() {
        bar.setIntegerMark(true);
        bar.setClickAble(true);
        // Stars are 16px with 4px between them at density 1: x = 45 is inside the third star.
        tap(45);
        // The stars span 0 to 16, 20 to 36 and 40 to 56, so x 45 gives 3.
        assertEquals(3f, bar.getStarMark(), 0f);

        bar.setClickAble(false);
        // Not clickable: a tap on the first star leaves the mark at 3.
        tap(5);
        assertEquals(3f, bar.getStarMark(), 0f);
    }
}
