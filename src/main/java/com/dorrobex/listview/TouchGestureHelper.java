/*
 * Feeds touch events to a GestureDetector and calls the given click listener on each single
 * tap-up, logging every action and every gesture callback. onTouch returns the detector's result.
 * For a down event that result is true, because onDown returns true.
 */
package com.dorrobex.listview;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class TouchGestureHelper {

    /**
     * Indexed by action codes 0 to 3. Any other value from getAction, including codes that carry
     * pointer-index bits, is logged as a number.
     */
    static final String[] actionNames = new String[]{"ACTION_DOWN", "ACTION_UP", "ACTION_MOVE", "ACTION_CANCEL"};

    private final TapGestureListener gestureListener;
    private final GestureDetector detector;


    TouchGestureHelper(View view, View.OnClickListener clickListener) {
        gestureListener = new TapGestureListener(view, clickListener);
        detector = new GestureDetector(view.getContext(), gestureListener);
    }

    final boolean onTouch(MotionEvent event) {
        int action = event.getAction();
        // Logs every event before passing it to the detector.
        Log.d("TouchGesture", "onTouch: " + (action >= 0 && action < actionNames.length ? actionNames[action] : String.valueOf(action)));
        return detector.onTouchEvent(event);
    }


    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final View view;
        private final View.OnClickListener clickListener;

        private TapGestureListener(View view, View.OnClickListener clickListener) {
            this.view = view;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            Log.d("TouchGesture", "onContextClick: ");
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("TouchGesture", "onDown: ");
            // Returning true claims the down event, which the detector needs in order to report
            // the later tap callbacks.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d("TouchGesture", "onSingleTapConfirmed: ");
            // Only logs. The click has already fired on tap-up.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("TouchGesture", "onSingleTapUp: ");
            // The click fires on tap-up without waiting for a double tap to be ruled out.
            clickListener.onClick(view);
            return true;
        }
    }

}
