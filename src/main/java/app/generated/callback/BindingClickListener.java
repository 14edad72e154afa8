package app.generated.callback;

import android.view.View;

/**
 * Click listener of a binding: passes the click on to the binding with the source id it was made
 * with, so one binding can tell its clickable views apart.
 */
public final class BindingClickListener implements View.OnClickListener {
    final ClickHandler mListener;
    final int mSourceId;

    /**
     * sourceId should differ for each clickable view within one binding.
     */
    public BindingClickListener(ClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        // The handler uses the source id, not the view, to tell which bound view was clicked.
        mListener.onClick(mSourceId, callbackArg_0);
    }

    public interface ClickHandler {
        void onClick(int sourceId, View callbackArg_0);
    }
}
