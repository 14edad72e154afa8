/*
 * Declares the views and the fragment variable that a concrete binding fills in and binds;
 * subclasses supply setFragment and the binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.gmail.lk.remie.beblogger.ui.fragments.AboutFragment;

/**
 * Abstract binding for the about screen: the version, author and e-mail rows and the two links.
 */
public abstract class FragmentAboutBinding extends ViewDataBinding {
    public final LinearLayout author;
    public final TextView authorTv;
    public final TextView emailTv;
    public final TextView forumTopicView;
    public final TextView title;
    public final TextView title1;
    public final TextView title2;
    public final TextView policyView;
    public final LinearLayout version;
    public final TextView versionView;
    /**
     * The current fragment, read by the implementation both when writing the version text and when
     * a link is tapped; null until setFragment.
     */
    public AboutFragment mFragment;

    /**
     * Stores the views that the subclass has found in the inflated layout. _localFieldCount is the
     * number of observed slots the base class reserves.
     */
    public FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout author, TextView authorTv, TextView emailTv, TextView forumTopicView,
            TextView title, TextView title1, TextView title2, TextView policyView,
            LinearLayout version, TextView versionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.author = author;
        this.authorTv = authorTv;
        this.emailTv = emailTv;
        this.forumTopicView = forumTopicView;
        this.title = title;
        this.title1 = title1;
        this.title2 = title2;
        this.policyView = policyView;
        this.version = version;
        this.versionView = versionView;
    }

    /**
     * Implementations store the fragment and schedule a rebind.
     */
    public abstract void setFragment(AboutFragment fragment);
}
