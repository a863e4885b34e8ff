/*
 * Turns taps and long presses on a RecyclerView into one onItemSelected callback, carrying the
 * holder of the child under the touch point. Touch events from both the intercept and touch hooks
 * go to a gesture detector. The intercept hook always returns false, so this listener never takes
 * over the gesture.
 */
package com.melrifen.app.common.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerViewItemTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * The list whose children are hit-tested; fixed at construction.
     */
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public OnRecyclerViewItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the event with RecyclerView and its children; the detector only
        // observes it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Event coordinates are relative to the RecyclerView, as findChildViewUnder expects; a
            // tap on empty space finds no child and reports nothing.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemSelected(holder);
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press reports through the same callback as a tap, so subclasses cannot tell
            // the two apart.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemSelected(holder);
            }
        }
    }

    /**
     * Receives the holder of the item under a single tap or a long press.
     */
    public abstract void onItemSelected(RecyclerView.ViewHolder holder);
}
