/*
 * Keeps a view's bottom padding equal to the screen height hidden below the window's visible
 * frame, such as the area a soft keyboard covers. Each layout pass recomputes that height.
 */
package app.model;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardPaddingListener {
    public View contentView;
    public View paddingView;

    public KeyboardPaddingListener(Activity activity, View paddingView) {
        this.contentView = activity.getWindow().getDecorView();
        this.paddingView = paddingView;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Field initializers run before the constructor body, so the listener already exists when the
     * constructor registers it.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            int screenHeight = contentView.getContext().getResources().getDisplayMetrics().heightPixels;
            // For example, a screen height of 2000 and a visible bottom of 1200 give a padding of
            // 800.
            int keypadHeight = screenHeight - r.bottom;
            if (keypadHeight != 0) {
                // Padding is set only when it changes, so no extra layout is triggered. Left, top
                // and right padding are always reset to 0.
                if (paddingView.getPaddingBottom() != keypadHeight) {
                    paddingView.setPadding(0, 0, 0, keypadHeight);
                }
            }
            else {
                if (paddingView.getPaddingBottom() != 0) {
                    paddingView.setPadding(0, 0, 0, 0);
                }
            }
        }
    };
}
