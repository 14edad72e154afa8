package app.generated.callback;

import android.view.View;

/**
 * Long-click listener of a binding: passes the long click on to the binding with the source id it
 * was made with, and returns whether the binding consumed it.
 */
public final class LongClickListenerAdapter implements View.OnLongClickListener {
    final LongClickHandler mListener;
    final int mSourceId;

    /**
     * sourceId should differ for each long-clickable view within one binding.
     */
    public LongClickListenerAdapter(LongClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public boolean onLongClick(View callbackArg_0) {
        // The handler's result is the consume flag: true means no click follows the long press.
        return mListener.onLongClick(mSourceId, callbackArg_0);
    }

    public interface LongClickHandler {
        boolean onLongClick(int sourceId, View callbackArg_0);
    }
}
