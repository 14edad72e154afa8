/*
 * Drives the mail list layout from a MailViewModel by watching three observable booleans
 * (loadingState, hasItems and idleState). It pushes them to the progress-bar include, the
 * empty-list include and the refresh spinner. Each field change or setViewModel call sets a bit in
 * dirtyFlags and requests a rebind. executeBindings later takes and clears those bits and updates
 * only the views whose inputs changed. Bits 0x1, 0x2 and 0x4 follow the three fields, 0x8 the view
 * model and 0x10 a full invalidation, and the two included bindings are refreshed and executed
 * along with this one.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LifecycleOwner;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;

import app.viewmodel.MailViewModel;

public class FragmentMessagesNotifyBindingImpl extends FragmentMessagesNotifyBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  public static final SparseIntArray sViewsWithIds;

  static {
    // There are five binding slots. Slot 0 is the root, whose children in slots 2 and 3 are the
    // empty-list and progress-bar includes; slot 1 holds the refresh layout, as the constructor
    // shows.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, new String[] {"view_empty_mail_list", "view_progress_bar"}, new int[] {2, 3}, new int[] {R.layout.view_empty_mail_list, R.layout.view_progress_bar});
    sViewsWithIds = new SparseIntArray();
    // The recycler has an id but no expressions, so it is mapped by id into slot 4.
    sViewsWithIds.put(R.id.recycler_view, 4);
  }

  public final ViewEmptyMailListBinding emptyListBinding;
  public final ViewProgressBarBinding progressBinding;

  /**
   * These are the pending-change bits. They start at -1 (all set), and the constructor's
   * invalidateAll narrows them to 0x10.
   */
  public long dirtyFlags = -1L;

  public FragmentMessagesNotifyBindingImpl(DataBindingComponent _bindingComponent, View _root) {
    // mapBindings walks the inflated tree and returns an array indexed by the slot numbers
    // declared in sIncludes and sViewsWithIds.
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentMessagesNotifyBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
    // 3 is the number of observable fields this binding can watch, matching local ids 0 to 2 in
    // onFieldChange.
    super(_bindingComponent, _root, 3
      , (ConstraintLayout) bindings[0]
      , (RecyclerView) bindings[4]
      , (SwipeRefreshLayout) bindings[1]);
    // Clears the binding tags left on the mapped views once they are captured.
    this.rootLayout.setTag(null);
    this.emptyListBinding = (ViewEmptyMailListBinding) bindings[2];
    if (emptyListBinding != null) {
      // Links the include to this binding so that its own pending changes are rebuilt together
      // with this one.
      setContainedBinding(emptyListBinding);
    }
    this.progressBinding = (ViewProgressBarBinding) bindings[3];
    if (progressBinding != null) {
      setContainedBinding(progressBinding);
    }
    refreshLayout.setTag(null);
    // Tags the root with this binding so the binding can be looked up from the view later.
    _root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // Marks everything dirty so that the first pass sets all three views.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This is an assignment, not an OR. 0x10 alone lies inside every group mask (0x19, 0x1a and
      // 0x1c), so every view is refreshed on the next pass.
      dirtyFlags = 0x10L;
    }
    emptyListBinding.invalidateAll();
    progressBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // The own bits are checked under the same lock the setters use. The includes are asked next
      // because their pending work is also run by executeBindings.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (emptyListBinding.hasPendingBindings()) {
      return true;
    }
    if (progressBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration in executeBindings: 0 is loadingState,
    // 1 is hasItems and 2 is idleState. A true result asks the base class to schedule a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelLoadingState((ObservableField) object, fieldId);
      case 1 :
        return onChangeViewModelHasItems((ObservableField) object, fieldId);
      case 2 :
        return onChangeViewModelIdleState((ObservableField) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelLoadingState(ObservableField ViewModelLoadingState, int fieldId) {
    switch (fieldId) {
      // Only a whole-object change (BR._all) marks the field dirty; any other field id is ignored
      // and returns false.
      case BR._all: {
        synchronized(this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeViewModelHasItems(ObservableField ViewModelHasItems, int fieldId) {
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
          dirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeViewModelIdleState(ObservableField ViewModelIdleState, int fieldId) {
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
          dirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner down so that the includes observe with the same lifecycle as this binding.
    emptyListBinding.setLifecycleOwner(lifecycleOwner);
    progressBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setViewModel(MailViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x8 lies in all three group masks, so a new view model rereads every field.
      dirtyFlags |= 0x8L;
    }
    // Announces the variable change under id 46, the same id that setVariable accepts.
    notifyPropertyChanged(46);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and clears the bits together. A change arriving during this pass then sets fresh
      // bits and schedules another pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    MailViewModel viewModel = this.mViewModel;
    int viewModelHasItemsGetViewVISIBLEViewGONE = 0;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingStateGet = false;
    boolean notViewModelIdleStateGet = false;
    ObservableField viewModelLoadingState = null;
    ObservableField viewModelHasItems = null;
    ObservableField viewModelIdleState = null;

    // 0x1f covers every bit; if none is set, no field is read.
    if ((dirtyFlags & 0x1fL) != 0) {

        // 0x19 is loadingState (0x1), view model (0x8) or full invalidation (0x10). Example: if
        // only hasItems changed, dirtyFlags is 0x2. Then 0x2 & 0x19 and 0x2 & 0x1c are 0 while 0x2
        // & 0x1a is 2, so only the empty-list visibility is recomputed.
        if ((dirtyFlags & 0x19L) != 0) {
          if (viewModel != null) {
            viewModelLoadingState = viewModel.loadingState;
          }
          // Re-registers slot 0 on the current field, so the field of a replaced view model stops
          // reporting here. With a null view model the slot is registered with null, which
          // unregisters it.
          updateRegistration(0, viewModelLoadingState);


          // safeUnbox turns a null Boolean, from a missing view model or an unset field, into
          // false.
          androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingStateGet = ViewDataBinding.safeUnbox(viewModelLoadingState != null ? (Boolean) viewModelLoadingState.get() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
          if (viewModel != null) {
            viewModelHasItems = viewModel.hasItems;
          }
          updateRegistration(1, viewModelHasItems);


          boolean androidxDatabindingViewDataBindingSafeUnboxViewModelHasItemsGet = ViewDataBinding.safeUnbox(viewModelHasItems != null ? (Boolean) viewModelHasItems.get() : null);
          if((dirtyFlags & 0x1aL) != 0) {
            if(androidxDatabindingViewDataBindingSafeUnboxViewModelHasItemsGet) {
                dirtyFlags |= 0x40L;
            }
            else {
                dirtyFlags |= 0x20L;
            }
          }
          viewModelHasItemsGetViewVISIBLEViewGONE = androidxDatabindingViewDataBindingSafeUnboxViewModelHasItemsGet ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
          if (viewModel != null) {
            viewModelIdleState = viewModel.idleState;
          }
          updateRegistration(2, viewModelIdleState);


            boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIdleStateGet = ViewDataBinding.safeUnbox(viewModelIdleState != null ? (Boolean) viewModelIdleState.get() : null);
            // refreshing while the view model is not idle
            notViewModelIdleStateGet = ViewDataBinding.safeUnbox(!androidxDatabindingViewDataBindingSafeUnboxViewModelIdleStateGet);
        }
    }
    // View writes reuse the same masks, so a view is touched only when its input was recomputed
    // above.
    if ((dirtyFlags & 0x1aL) != 0) {
      this.emptyListBinding.getRoot().setVisibility(viewModelHasItemsGetViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      this.progressBinding.setLoading(androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingStateGet);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
      this.refreshLayout.setRefreshing(notViewModelIdleStateGet);
    }
    // Runs the includes' own bindings after setLoading has been handed to the progress include in
    // this pass.
    executeBindingsOn(this.emptyListBinding);
    executeBindingsOn(this.progressBinding);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only variable id 46 is known; any other id returns false so the caller sees that the
    // variable was not applied.
    if (46 == variableId) {
      setViewModel((MailViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
