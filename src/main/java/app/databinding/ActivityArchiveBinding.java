/*
 * Abstract base of the list-screen binding: it keeps the laid-out views in final fields and leaves
 * the view-model setter to a subclass, which also fills mViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.viewmodel.ArchiveViewModel;

/**
 * Binding for the list screen. It holds the app bar, coordinator, recycler, title and toolbar
 * views, plus the bound ArchiveViewModel.
 */
public abstract class ActivityArchiveBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final CoordinatorLayout coordinator;

  public final RecyclerView recyclerView;

  public final TextView title;

  public final Toolbar toolbar;

  public ArchiveViewModel mViewModel;

  /**
   * The subclass passes 2 as _localFieldCount, one observable slot each for the view model's
   * updating and loading fields, and supplies views it has already found with its mapBindings
   * call.
   */
  public ActivityArchiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, CoordinatorLayout coordinator, RecyclerView recyclerView, TextView title,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.recyclerView = recyclerView;
    this.title = title;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(ArchiveViewModel viewModel);
}
