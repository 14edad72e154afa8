/*
 * Holds a layout's login button, container and two message text views, plus a bindable
 * MainActivity reference; the subclass wires the button's click to that activity.
 */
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

public abstract class FragmentNoTabsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton noTabsLogin;

  @NonNull
  public final ConstraintLayout containerLayout;

  @Bindable
  public MainActivity activity;

  @NonNull
  public final TextView messageTv1;

  @NonNull
  public final TextView messageTv2;

  public FragmentNoTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton noTabsLogin, ConstraintLayout containerLayout, TextView messageTv1,
      TextView messageTv2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noTabsLogin = noTabsLogin;
    this.containerLayout = containerLayout;
    this.messageTv1 = messageTv1;
    this.messageTv2 = messageTv2;
  }

  public abstract void setActivity(@Nullable MainActivity activity);
}
