/*
 * A pull-to-refresh frame from the cube views ptr library that lets mostly horizontal drags reach
 * a child that asked its parents not to intercept. It records the finger's raw screen position on
 * each down and remembers the last requestDisallowInterceptTouchEvent value. On each move it uses
 * both to decide whether to skip the pull handling.
 */
package com.evvedor.zwfw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PullToRefreshLayout extends PtrClassicFrameLayout {
    private int downX;
    private int downY;
    private boolean disallowIntercept;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int moveY = (int) event.getRawY();
        int moveX = (int) event.getRawX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with the flag cleared, so a request from an earlier
                // gesture does not carry over.
                disallowIntercept = false;
                downY = moveY;
                downX = moveX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates stay steady even if this layout moves during a pull.
                // Example: dx 40 and dy 10 with the flag set go straight to
                // dispatchTouchEventSupper, while equal distances stay with the pull handling.
                int diffY = moveY - downY;
                int diffX = moveX - downX;
                // horizontal moves bypass the pull-to-refresh handling when a child asked for them
                if (Math.abs(diffX) > Math.abs(diffY) && disallowIntercept) {
                    return dispatchTouchEventSupper(event);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // Recorded after the request is passed on, so dispatchTouchEvent can tell whether a child
        // wants the current gesture.
        this.disallowIntercept = disallowIntercept;
    }
}
