/*
 * Declares the binding for the tag screen. It holds the view-model variable and the root
 * constraint layout and recycler view that the concrete subclass hands in, and that subclass
 * implements setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.TagViewModel;

public abstract class FragmentTagBinding extends ViewDataBinding {
    public FragmentTagBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout, androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }


    /**
     * Written by setViewModel in the subclass and read by each executeBindings pass.
     */
    public TagViewModel viewModel;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Implementations store the view model, mark it dirty and schedule a rebind.
     */
    public abstract void setViewModel(TagViewModel ViewModel);

}
