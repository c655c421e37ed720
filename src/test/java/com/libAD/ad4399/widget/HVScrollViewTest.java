/*
 * Checks under Robolectric that HVScrollView follows a drag on both axes at once and keeps its
 * scroll between zero and how far the child overhangs the view. Touches go through
 * dispatchTouchEvent, so the view's own touch handling runs as it does on a device.
 */
package com.libAD.ad4399.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HVScrollViewTest {

    /**
     * Sends a touch at (x, y) through normal dispatch, with down time, event time and meta state
     * all 0.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void theChildIsDraggedBothWaysAndKeptInsideItsBounds() {
        HVScrollView view = new HVScrollView(RuntimeEnvironment.getApplication());
        // The 300 by 200 child in a 100 by 100 view allows scrolling from 0 to 300 - 100 = 200
        // across and from 0 to 200 - 100 = 100 down.
        view.addView(new View(view.getContext()), new FrameLayout.LayoutParams(300, 200));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);

        // The drag from (90, 90) to (30, 50) moves the finger 60 left and 40 up, and the scroll is
        // expected to match exactly.
        touch(view, MotionEvent.ACTION_DOWN, 90, 90);
        touch(view, MotionEvent.ACTION_MOVE, 60, 70);
        touch(view, MotionEvent.ACTION_MOVE, 30, 50);
        assertEquals(60, view.getScrollX());
        assertEquals(40, view.getScrollY());

        // A further 530 across and 550 down would give 590 on each axis, so the limits of 200 and
        // 100 are expected.
        touch(view, MotionEvent.ACTION_MOVE, -500, -500);
        assertEquals(200, view.getScrollX());
        assertEquals(100, view.getScrollY());

        // Moving the finger 1400 back on each axis passes zero by far, so both scrolls are
        // expected at 0.
        touch(view, MotionEvent.ACTION_MOVE, 900, 900);
        assertEquals(0, view.getScrollX());
        assertEquals(0, view.getScrollY());
    }
}
