package com.libAD.ad4399.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose one child can be dragged both horizontally and vertically. The scroll
 * position is kept between 0 and the amount by which the child is larger than this view, so the
 * child never leaves its bounds. A tap still reaches the child; only a move past the touch slop is
 * taken as a drag.
 */
public class HVScrollView extends FrameLayout {
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public HVScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = lastX - ev.getX();
                float dy = lastY - ev.getY();
                if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging && getChildCount() > 0) {
                    View child = getChildAt(0);
                    int x = clamp(getScrollX() + (int) dx, child.getWidth() - getWidth());
                    int y = clamp(getScrollY() + (int) dy, child.getHeight() - getHeight());
                    scrollTo(x, y);
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
