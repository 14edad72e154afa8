/*
 * Holds the views a favorites layout hands to its owner: a blur view, a constraint layout and a
 * recycler view. Each is set once through the constructor and kept final.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.BlurViewModel;

import eightbitlab.com.blurview.BlurView;

public abstract class FragmentFavoritesBinding extends ViewDataBinding {

    /**
     * Subclasses pass views already located in the inflated layout, and localFieldCount goes
     * straight to ViewDataBinding.
     */
    public FragmentFavoritesBinding(Object binding, View view, int localFieldCount, BlurView blurView,
                              ConstraintLayout main, RecyclerView recyclerView) {
        super(binding, view, localFieldCount);

        this.blurView = blurView;
        this.main = main;
        this.recyclerView = recyclerView;
    }

    public final BlurView blurView;
    public final ConstraintLayout main;
    public final RecyclerView recyclerView;

    public BlurViewModel mViewModel;
}
