/*
 * Binds ArticleViewModel and an ArticleFragment to the article layout: the subject goes to the
 * title, the entry's unix time to the footer, the loading flag to an included progress bar binding
 * and the retrying flag to the swipe-refresh spinner. Setters and observable callbacks only OR
 * bits into mDirtyFlags and request a rebind. executeBindings then takes and clears those bits,
 * rereads only the values whose masks they hit, re-registers the observables it read and pushes
 * the results into the views. A long press on the title comes back through onLongClick, which
 * calls the fragment with the current subject.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.classes.ExtendedWebView;
import com.google.android.material.chip.ChipGroup;

import app.generated.callback.LongClickListenerAdapter;
import app.journal.ui.ArticleFragment;
import app.model.EntryItem;
import app.viewmodel.ArticleViewModel;

@SuppressWarnings("unchecked")
public class FragmentArticleBindingImpl extends FragmentArticleBinding implements LongClickListenerAdapter.LongClickHandler {

    public static final IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // The 10 is the bindings array size. The include at root slot 0 puts the progress bar's
        // binding into slot 4, which the constructor casts to ViewProgressBarBinding.
        sIncludes = new IncludedLayouts(10);
        sIncludes.setIncludes(0,
                new String[] {"view_progress_bar"},
                new int[] {4},
                new int[] {R.layout.view_progress_bar});
        // Views with ids but no bound values get slots 5 to 9; slots 0 to 3 are the tagged views
        // cast in the constructor, and slot 4 is the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 5);
        sViewsWithIds.put(R.id.divider, 6);
        sViewsWithIds.put(R.id.web_view, 7);
        sViewsWithIds.put(R.id.tags, 8);
        sViewsWithIds.put(R.id.navigationViewHack, 9);
    }

    /**
     * Each change source has one bit: 0x1 entryItem LiveData, 0x2 refreshing, 0x4 the EntryItem
     * value, 0x8 loading, 0x10 subject, 0x20 itemModel set, 0x40 viewModel set, 0x80 the entry's
     * unix time property, 0x100 full invalidation. The initial -1 is overwritten by invalidateAll
     * in the constructor, and every read and write happens under synchronized(this).
     */
    public long mDirtyFlags = -1L;

    @Nullable
    public final ViewProgressBarBinding mboundView2;
    /**
     * Created once; executeBindings attaches it to the title only on a pass that carries 0x100.
     */
    public final android.view.View.OnLongClickListener mCallback1;

    public FragmentArticleBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentArticleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the count of observable slots registered in executeBindings: entryItem,
        // refreshing, the entry value, loading and subject.
        super(bindingComponent, root, 5
                , (TextView) bindings[3]
                , (View) bindings[6]
                , (ConstraintLayout) bindings[0]
                , (View) bindings[9]
                , (SwipeRefreshLayout) bindings[1]
                , (NestedScrollView) bindings[5]
                , (ChipGroup) bindings[8]
                , (TextView) bindings[2]
                , (ExtendedWebView) bindings[7]
        );
        this.footerText.setTag(null);
        this.rootLayout.setTag(null);
        this.mboundView2 = (ViewProgressBarBinding) bindings[4];
        setContainedBinding(this.mboundView2);
        this.swipeRefresh.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new LongClickListenerAdapter(this, 1);
        // The first full pass gives every view its initial value and attaches the long-click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs: 0x100 is in every mask checked by executeBindings,
                // so this one bit makes the next pass recompute everything and drops any finer
                // bits already set.
                mDirtyFlags = 0x100L;
        }
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 7 selects the item model and 46 the view model; any other id leaves state
        // untouched and returns false, so the caller learns the variable is not part of this
        // layout.
        if (7 == variableId) {
            setItemModel((ArticleFragment) variable);
        }
        else if (46 == variableId) {
            setViewModel((ArticleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemModel(@Nullable ArticleFragment ItemModel) {
        this.itemModel = ItemModel;
        synchronized(this) {
            // Bit 0x20 is outside every mask in executeBindings, so setting the item model alone
            // changes no view; onLongClick reads the field when the press happens.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ArticleViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x40 is in every value mask, so a new view model rereads all four observables and
            // re-registers to those of the new model.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration or
        // updateLiveDataRegistration in executeBindings, and each case sets that slot's dirty bit;
        // returning true tells ViewDataBinding a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEntryItem((LiveData<EntryItem>) object, fieldId);
            case 1 :
                return onChangeViewModelRefreshing((ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelEntryItemGetValue((EntryItem) object, fieldId);
            case 3 :
                return onChangeViewModelLoading((ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelSubject((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEntryItem(LiveData<EntryItem> ViewModelEntryItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRefreshing(ObservableField<java.lang.Boolean> ViewModelRefreshing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEntryItemGetValue(EntryItem ViewModelEntryItemGetValue, int fieldId) {
        // The EntryItem itself is observed, so a change to its whole value (0x4) or to property 43
        // (0x80) marks it dirty; both bits fall only in the 0x1c5 mask, so either one refreshes
        // just the footer text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // property id of the entry's unix time
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(ObservableField<java.lang.Boolean> ViewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubject(ObservableField<java.lang.String> ViewModelSubject, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change that arrives while views
            // are being updated sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelSubjectGet = null;
        java.lang.String viewModelEntryItemUnixTime = null;
        boolean viewModelRefreshingGet = false;
        boolean viewModelLoadingGet = false;
        ArticleViewModel viewModel = this.viewModel;
        EntryItem viewModelEntryItem1 = null;
        LiveData<EntryItem> viewModelEntryItem = null;
        ObservableField<java.lang.Boolean> viewModelRefreshing = null;
        ObservableField<java.lang.Boolean> viewModelLoading = null;
        ObservableField<java.lang.String> viewModelSubject = null;

        // 0x1df is every bit except 0x20, the item-model bit, so when only the item model changed
        // the whole read phase is skipped.
        if ((dirtyFlags & 0x1dfL) != 0) {


            // 0x1c5 covers invalidation, the view model, the entry LiveData, the entry value and
            // its unix time. For example, a new LiveData value sets 0x1; since 0x1 & 0x1c5 is
            // non-zero, the chain viewModel, entryItem, getValue, unixTime is reread.
            if ((dirtyFlags & 0x1c5L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.entryItem
                        viewModelEntryItem = viewModel.getEntryItem();
                    }
                    updateLiveDataRegistration(0, viewModelEntryItem);


                    if (viewModelEntryItem != null) {
                        // read viewModel.entryItem.getValue()
                        viewModelEntryItem1 = viewModelEntryItem.getValue();
                    }
                    // Registering the value in slot 2 lets changes inside the EntryItem, not only
                    // a new LiveData value, mark the footer dirty. A null anywhere in the chain
                    // leaves the unix time null, and setFormattedCount still receives it.
                    updateRegistration(2, viewModelEntryItem1);


                    if (viewModelEntryItem1 != null) {
                        // read viewModel.entryItem.getValue().unixTime
                        viewModelEntryItemUnixTime = viewModelEntryItem1.getUnixTime();
                    }
            }
            if ((dirtyFlags & 0x142L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.refreshing
                        viewModelRefreshing = viewModel.isRetrying();
                    }
                    // safeUnbox below turns a null field or a null value into false, so with no
                    // view model the spinner is set to not refreshing.
                    updateRegistration(1, viewModelRefreshing);


                    // read viewModel.refreshing.get()
                    viewModelRefreshingGet = ViewDataBinding.safeUnbox(viewModelRefreshing != null ? viewModelRefreshing.get() : null);
            }
            if ((dirtyFlags & 0x148L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.isLoading();
                    }
                    updateRegistration(3, viewModelLoading);


                    // read viewModel.loading.get()
                    viewModelLoadingGet = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.get() : null);
            }
            if ((dirtyFlags & 0x150L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.subject
                        viewModelSubject = viewModel.getSubject();
                    }
                    updateRegistration(4, viewModelSubject);


                    if (viewModelSubject != null) {
                        // read viewModel.subject.get()
                        viewModelSubjectGet = viewModelSubject.get();
                    }
            }
        }
        // The write phase reuses the read-phase masks, so each view is touched only when one of
        // its inputs changed. For example, a subject change (0x10) matches 0x150 alone and updates
        // only the title text.
        if ((dirtyFlags & 0x1c5L) != 0) {

            EntryItem.setFormattedCount(this.footerText, viewModelEntryItemUnixTime);
        }
        if ((dirtyFlags & 0x148L) != 0) {

            this.mboundView2.setLoading(viewModelLoadingGet);
        }
        if ((dirtyFlags & 0x142L) != 0) {

            this.swipeRefresh.setRefreshing(viewModelRefreshingGet);
        }
        if ((dirtyFlags & 0x100L) != 0) {

            this.titleText.setOnLongClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x150L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelSubjectGet);
        }
        // Flushes the included binding's pending work in the same pass, after setLoading has
        // marked it.
        executeBindingsOn(mboundView2);
    }
    // callback impls
    @Override
    public final boolean onLongClick(int callbackArg_0, android.view.View callbackArg_1) {
        // localize variables for thread safety
        // viewModel.subject.get()
        java.lang.String viewModelSubjectGet = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.subject != null
        boolean viewModelSubjectJavaLangObjectNull = false;
        // viewModel
        ArticleViewModel viewModel = this.viewModel;
        // itemModel != null
        boolean itemModelJavaLangObjectNull = false;
        // itemModel
        ArticleFragment itemModel = this.itemModel;
        // viewModel.subject
        ObservableField<java.lang.String> viewModelSubject = null;



        // Both variables are read from the fields at press time, not from values cached by
        // executeBindings, and the id and view arguments are unused. Without both variables, or
        // without a subject field, nothing is called; a null subject value is still passed on.
        itemModelJavaLangObjectNull = (itemModel) != (null);
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (itemModelJavaLangObjectNull && viewModelJavaLangObjectNull) {



            // read viewModel.subject
            viewModelSubject = viewModel.getSubject();
            // read viewModel.subject != null
            viewModelSubjectJavaLangObjectNull = (viewModelSubject) != (null);
            if(viewModelSubjectJavaLangObjectNull) {

                // read viewModel.subject.get()
                viewModelSubjectGet = viewModelSubject.get();

                itemModel.onLongClick(viewModelSubjectGet);
            }
        }
        // This always returns false, so Android treats the long press as not consumed.
        return false;
    }
}
