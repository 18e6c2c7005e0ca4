/*
 * Turns taps on a RecyclerView into row clicks: every intercepted event goes to the
 * GestureDetector, and only when it reports a finished single tap is the child under the touch
 * point looked up and its adapter position passed to the listener.
 */
package lannetor.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a row with the row's view and adapter position. Touches are not
 * consumed, so scrolling and the rows' own touch handling go on as usual.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Returning true from onSingleTapUp is what makes gestureDetector.onTouchEvent report true
        // for the up event of a tap, the case the intercept check acts on.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        if (gestureDetector.onTouchEvent(e) && listener != null) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A child with no adapter position yet, or a touch between rows, gives NO_POSITION and
            // the tap is dropped.
            int position = child != null ? recyclerView.getChildAdapterPosition(child) : RecyclerView.NO_POSITION;
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
        }
        // False hands every event on to the list and its rows, so scrolling and the rows' own
        // clicks still work.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
