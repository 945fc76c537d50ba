/*
 * Turns touches on a RecyclerView into row callbacks by feeding each intercepted event that lands
 * on a row to one GestureDetector. A completed single tap is reported from onInterceptTouchEvent,
 * which then claims that event. A long press is reported from the detector's own callback, which
 * looks up the row under the press point itself. Both paths skip rows that have no adapter
 * position.
 */
package com.Evtezo.FilterRing.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap or a long press on a list row into a callback with the row's adapter position.
 */
public class ItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ItemCallback {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final ItemCallback callback;

    public ItemTouchListener(Context context, final RecyclerView recyclerView, final ItemCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes the detector's onTouchEvent report the
                // finishing up event as a tap to onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A row being removed or not yet bound reports NO_POSITION, so no callback fires
                // for it.
                if (child != null && recyclerView.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                    callback.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The row check runs first, so touches outside every row never reach the detector.
        if (child != null && gestureDetector.onTouchEvent(e)
                && recyclerView.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
