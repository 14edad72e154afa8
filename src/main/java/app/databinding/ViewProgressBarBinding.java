/*
 * Base of the progress bar layout binding: holds the bound ProgressBar and the last loading flag,
 * which the implementation turns into the bar's visibility.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class ViewProgressBarBinding extends ViewDataBinding {
  /**
   * False until setLoading is first called.
   */
  public boolean mLoading;
  public final ProgressBar progressBar;

  public ViewProgressBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
  }

  public abstract void setLoading(boolean loading);
}
