package app.model;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Moves the view by animating translationY whenever the visible window bottom shifts, so the view
 * stays above an on-screen keyboard.
 */
public class KeyboardShiftListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int threshold;
    public int initialBottom;
    public View view;
    public int previousBottom;

    public KeyboardShiftListener(View view) {
        this.view = view;
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        initialBottom = r.bottom;
        // A change larger than a quarter of the first visible bottom is treated as the keyboard
        // opening or closing; smaller changes are resizes while it is open. With a bottom of 2000
        // the threshold is 500.
        threshold = initialBottom / 4;
    }

    @Override
    public void onGlobalLayout(){
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int[] location = new int[] { 0, 0 };
        view.getLocationOnScreen(location);
        int viewTop = location[1];
        int viewBottom = viewTop + view.getHeight();
        ObjectAnimator animator = null;
        // Positive when the visible area shrank. previousBottom starts at 0, so the first layout
        // gives a large negative diff.
        int diff = previousBottom - r.bottom;
        if (Math.abs(diff) > threshold) {
            boolean up = diff > 0;
            // Only the part of the keyboard height that overlaps the view is used; the gap between
            // the view bottom and the first visible bottom is taken off. A diff of 800 with a 300
            // gap gives a shift of 500.
            // A keyboard that stays below the view gives no shift rather than a downward one.
            int shift = Math.max(0, diff - (initialBottom - viewBottom));
            if (up) {
                animator = ObjectAnimator.ofFloat(view, "translationY", -shift);
            } else if (Math.abs(diff) > ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin) {
                animator = ObjectAnimator.ofFloat(view, "translationY", 0);
            }
        } else {
            // While the keyboard stays open, small height changes move the view by the same amount
            // it moved before.
            if (initialBottom - r.bottom > threshold && diff != 0) {
                animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY() + -diff);
            }
        }

        if (animator != null) {
            animator.setDuration(50);
            animator.start();
        }
        // Saved after the animation is chosen, because the next layout compares against this
        // value.
        previousBottom = r.bottom;
    }
}
