/*
 * Binds the list screen's layout to an ArchiveViewModel: the view model's updating field decides
 * whether the empty-list include is shown, and its loading field is forwarded to the progress-bar
 * include. The setter and the field-change callbacks record what changed as bits in dirtyFlags and
 * ask for a rebind. executeBindings later takes and clears those bits under the lock, reads only
 * the fields the bits call for, re-registers observers on them, updates the views and then runs
 * both included bindings. Bits: 0x1 updating changed, 0x2 loading changed, 0x8 view model set,
 * 0x10 full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.ArchiveViewModel;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;
import com.google.android.material.appbar.AppBarLayout;

public class ActivityArchiveBindingImpl extends ActivityArchiveBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  public static final SparseIntArray sViewsWithIds;

  @NonNull
  public final ViewEmptyListBinding emptyListBinding;

  @NonNull
  public final ViewProgressBarBinding progressBarBinding;

  static {
    // Seven binding slots: 0 is the coordinator root, 1 and 2 are the layouts included under it,
    // and 3 to 6 are the views found by id through sViewsWithIds.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0, 
        new String[] {"view_empty_list", "view_progress_bar"},
        new int[] {1, 2},
        new int[] {R.layout.view_empty_list,
            R.layout.view_progress_bar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_bar, 3);
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.title, 5);
    sViewsWithIds.put(R.id.recycler_view, 6);
  }

  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x10, which
   * every mask in executeBindings includes.
   */
  public long dirtyFlags = -1L;

  public ActivityArchiveBindingImpl(@NonNull final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // mapBindings walks the view tree once and returns the seven slots that the private
    // constructor casts into fields.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ActivityArchiveBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 2 is the number of observable slots used with updateRegistration: slot 0 for updating and
    // slot 1 for loading, matching the cases in onFieldChange.
    super(bindingComponent, root, 2
        , (AppBarLayout) bindings[3], (CoordinatorLayout) bindings[0], (RecyclerView) bindings[6], (TextView) bindings[5], (Toolbar) bindings[4]
        );
    // Clears the tag that marks the root as a bound view; mapBindings has already read it.
    this.coordinator.setTag(null);
    this.emptyListBinding = (ViewEmptyListBinding) bindings[1];
    // Each include is registered as a contained binding; this class itself forwards invalidation,
    // pending checks, the lifecycle owner and execution to both includes.
    setContainedBinding(this.emptyListBinding);
    this.progressBarBinding = (ViewProgressBarBinding) bindings[2];
    setContainedBinding(this.progressBarBinding);
    setRootTag(root);
    // Marks everything dirty so the first pass binds all views, even before a view model is set.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Own flags are checked under the lock; the includes are asked afterwards, outside it.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    if (emptyListBinding.hasPendingBindings()) {
            return true;
        }
    if (progressBarBinding.hasPendingBindings()) {
            return true;
        }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: 0x10 alone selects every branch in executeBindings, so any
        // other pending bits would add nothing.
        dirtyFlags = 0x10L;
    }
    emptyListBinding.invalidateAll();
    progressBarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // Returning true tells the base class that the change matters and a rebind is needed; any slot
    // other than 0 or 1 returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelUpdating((ObservableField<Boolean>) object, fieldId);
      case 1 :
        return onChangeViewModelLoading((ObservableField<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelUpdating(ObservableField<Boolean> ViewModelUpdating,
      int fieldId) {
    // Only whole-object changes reported as BR._all count; a change reported under any other
    // property id is ignored.
    if (fieldId == BR._all) {
      synchronized(this) {
              dirtyFlags |= 0x1L;
          }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLoading(ObservableField<Boolean> ViewModelLoading,
      int fieldId) {
    // Bit 0x2 is in masks 0x1b and 0x1a only, so a loading change never rereads updating or
    // touches the empty-list view.
    if (fieldId == BR._all) {
      synchronized(this) {
              dirtyFlags |= 0x2L;
          }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable ArchiveViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
        // 0x8 lies in both the 0x19 and the 0x1a mask, so a new view model rereads and
        // re-registers both of its fields.
        dirtyFlags |= 0x8L;
    }
    // 46 is the same id that setVariable accepts for the view model.
    notifyPropertyChanged(46);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Both included bindings get the same lifecycle owner as this one.
    super.setLifecycleOwner(lifecycleOwner);
    emptyListBinding.setLifecycleOwner(lifecycleOwner);
    progressBarBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the flags in one locked step means a change that arrives during this
    // pass sets fresh bits for the next pass instead of being lost.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    ObservableField<Boolean> viewModelUpdating = null;
    ArchiveViewModel viewModel = this.mViewModel;
    ObservableField<Boolean> viewModelLoading = null;
    Boolean viewModelUpdatingGet = null;
    Boolean viewModelLoadingGet = null;
    boolean viewModelUpdatingGetViewModelLoadingGetJavaLangBooleanFalse = false;
    int viewModelUpdatingGetViewModelLoadingGetJavaLangBooleanFalseViewVISIBLEViewGONE = 0;

    // Example: only updating changed, so dirtyFlags is 0x1; 0x1b and 0x19 match but 0x1a does not,
    // so loading is neither read nor pushed to the progress bar.
    if ((dirtyFlags & 0x1bL) != 0) {


        if ((dirtyFlags & 0x19L) != 0) {
                if(viewModel != null) {
                        // read viewModel.updating
                        viewModelUpdating = viewModel.getUpdating();
                }
                // Moves the slot-0 observer to the current updating field; with no view model null
                // is passed, so no field stays observed in that slot.
                updateRegistration(0, viewModelUpdating);


                // A null field or a null value ends up false after safeUnbox, which makes the
                // empty-list view GONE; only true makes it VISIBLE.
                if (viewModelUpdating != null) {
                    // read viewModel.updating.get()
                    viewModelUpdatingGet = viewModelUpdating.get();
                }


                // read safeUnbox(viewModel.updating.get())
                boolean viewModelUpdatingGetViewModelLoadingGetJavaLangBooleanFalseJavaLangObjectNull = safeUnbox(viewModelUpdatingGet);

            if((dirtyFlags & 0x19L) != 0) {
                if(viewModelUpdatingGetViewModelLoadingGetJavaLangBooleanFalseJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


            // read safeUnbox(viewModel.updating.get()) ? View.VISIBLE : View.GONE
            viewModelUpdatingGetViewModelLoadingGetJavaLangBooleanFalseViewVISIBLEViewGONE = ((viewModelUpdatingGetViewModelLoadingGetJavaLangBooleanFalseJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Same pattern for loading in slot 1: its value, with null turned into false by safeUnbox,
        // is kept for the progress-bar include.
        if ((dirtyFlags & 0x1aL) != 0) {
                if(viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                }
                updateRegistration(1, viewModelLoading);


                if (viewModelLoading != null) {
                    // read viewModel.loading.get()
                    viewModelLoadingGet = viewModelLoading.get();
                }


                // read safeUnbox(viewModel.loading.get())
                viewModelUpdatingGetViewModelLoadingGetJavaLangBooleanFalse = safeUnbox(viewModelLoadingGet);
        }
    }
    if ((0x19L & dirtyFlags) != 0) {
        // The visibility is set on the include's root view directly; the include's own binding is
        // not given the value.
        this.emptyListBinding.getRoot().setVisibility(viewModelUpdatingGetViewModelLoadingGetJavaLangBooleanFalseViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        // The progress-bar include receives the plain boolean through its own setter and rebinds
        // on its own pass.
        this.progressBarBinding.setLoading(viewModelUpdatingGetViewModelLoadingGetJavaLangBooleanFalse);
    }

    // Included bindings run after this binding has pushed its values, whether or not any bit was
    // set.
    executeBindingsOn(emptyListBinding);
    executeBindingsOn(progressBarBinding);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Any other id returns false, so the caller knows this binding has no such variable.
    if (46 == variableId) {
      setViewModel((ArchiveViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
