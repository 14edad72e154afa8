/*
 * Abstract binding for the image screen. It holds a coordinator layout, bottom app bar, error
 * view, gesture image view, title text and progress spinner, plus two bound variables: an image
 * view model and the hosting activity. Subclasses supply the views through the constructor and
 * implement the two setters.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ImageViewModel;
import com.gmail.lk.remie.beblogger.ui.ImageActivity;

public abstract class ActivityImageBinding extends ViewDataBinding {
    /**
     * The views must arrive in this parameter order; the local field count tells the base class
     * how many observable fields the subclass tracks.
     */
    public ActivityImageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.bottomappbar.BottomAppBar bottomAppBar, androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
        , tr.xip.errorview.ErrorView errorView, com.alexvasilkov.gestures.views.GestureImageView imageView
        , android.widget.TextView titleText, com.github.ybq.android.spinkit.SpinKitView progressView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomAppBar = bottomAppBar;
        this.coordinatorLayout = coordinatorLayout;
        this.errorView = errorView;
        this.imageView = imageView;
        this.titleText = titleText;
        this.progressView = progressView;
    }


    /**
     * Both variables stay null until their setters run. The subclass treats a null view model as
     * having no data and ignores clicks while the activity is null.
     */
    public ImageViewModel viewModel;
    public ImageActivity activity;
    public final com.google.android.material.bottomappbar.BottomAppBar bottomAppBar;
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    public final tr.xip.errorview.ErrorView errorView;
    public final com.alexvasilkov.gestures.views.GestureImageView imageView;
    public final android.widget.TextView titleText;
    public final com.github.ybq.android.spinkit.SpinKitView progressView;

    public abstract void setActivity(ImageActivity Activity);
    public abstract void setViewModel(ImageViewModel ViewModel);

}
