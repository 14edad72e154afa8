package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.ui.MainActivity;
import com.google.android.material.button.MaterialButton;

/**
 * Abstract base for the main screen. The generated subclass supplies setActivity and the binding
 * logic for these views.
 */
public abstract class FragmentNoTabsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  @Bindable
  public MainActivity activity;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  public FragmentNoTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton actionButton, ConstraintLayout containerLayout, TextView titleText,
      TextView subtitleText) {
    // The local field count tells the base class how many observables the subclass may register.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.containerLayout = containerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public abstract void setActivity(@Nullable MainActivity activity);
}
