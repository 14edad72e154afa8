/*
 * Binds an AboutFragment to the about layout. The version text follows the fragment's observable
 * appVersion field, and taps on the forum topic and policy views go through onClick to the
 * fragment. Bits in dirtyFlags record what changed: 0x1 for the appVersion value, 0x2 for the
 * fragment and 0x4 for everything. executeBindings takes these bits and refreshes the views they
 * select. The constructor ends with invalidateAll, so the first pass attaches both listeners and
 * writes the version.
 */
package app.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.generated.callback.BindingClickListener;
import com.gmail.lk.remie.beblogger.BR;
import com.gmail.lk.remie.beblogger.R;
import com.gmail.lk.remie.beblogger.ui.fragments.AboutFragment;

public class FragmentAboutBindingImpl extends FragmentAboutBinding  implements BindingClickListener.ClickHandler {
    /**
     * Slots 4 to 10 hold the views without binding expressions. Slots 0 to 3 (root, version text,
     * policy and forum topic views) are found by tag instead.
     */
    public static final SparseIntArray sViewsWithIds;

    public final ConstraintLayout rootLayout;
    public final android.view.View.OnClickListener forumTopicListener;
    public final android.view.View.OnClickListener policyListener;

    /**
     * Pending-change bits, accessed only under synchronized(this).
     */
    public long dirtyFlags;

    public FragmentAboutBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 11 is the size of the bindings array, covering slots 0 to 10.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 11, null, sViewsWithIds));
    }

    private FragmentAboutBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 is the single observed slot, used for the appVersion field.
        super(bindingComponent, view, 1,
                (android.widget.LinearLayout) bindings[7],
                (android.widget.TextView) bindings[9],
                (android.widget.TextView) bindings[10],
                (android.widget.TextView) bindings[3],
                (android.widget.TextView) bindings[4],
                (android.widget.TextView) bindings[6],
                (android.widget.TextView) bindings[8],
                (android.widget.TextView) bindings[2],
                (android.widget.LinearLayout) bindings[5],
                (android.widget.TextView) bindings[1]);

        this.dirtyFlags = -1;
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.policyView.setTag(null);
        this.forumTopicView.setTag(null);
        this.versionView.setTag(null);
        // Links the root view to this binding.
        setRootTag(view);
        forumTopicListener = new BindingClickListener(this, 1);
        policyListener = new BindingClickListener(this, 2);
        // Replaces the initial -1 with 0x4 and schedules the first pass.
        invalidateAll();
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.version, 5);
        sViewsWithIds.put(R.id.title1, 6);
        sViewsWithIds.put(R.id.author, 7);
        sViewsWithIds.put(R.id.title2, 8);
        sViewsWithIds.put(R.id.author_tv, 9);
        sViewsWithIds.put(R.id.email_tv, 10);
    }


    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                AboutFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;

                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    fragment.forumTopicClick();
                }
                break;
            }
            case 2: {
                AboutFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;

                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    fragment.policyClick();
                }
                break;
            }
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, since 0x4 alone selects every block.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentAppVersion((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all is handled, which is the id an ObservableField reports when its value is set.
     * It sets 0x1, so the next pass re-reads the version.
     */
    private boolean onChangeFragmentAppVersion(ObservableField<java.lang.String> FragmentAppVersion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x2, notifies property 7 and requests a rebind; the next pass reads appVersion from the
     * new fragment.
     */
    @Override
    public void setFragment(AboutFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String fragmentAppVersionString = null;
        AboutFragment fragment = mFragment;
        ObservableField<java.lang.String> fragmentAppVersion = null;

        // Mask 0x7 covers all three bits: a new value, a new fragment or a full pass.
        if ((dirtyFlags & 0x7L) != 0) {

                    if (fragment != null) {
                        // read fragment.appVersion
                        fragmentAppVersion = fragment.getAppVersion();
                    }
                    // Runs even when the field is null, so the observer in slot 0 always follows
                    // the current fragment's field rather than a previous one.
                    updateRegistration(0, fragmentAppVersion);


                    if (fragmentAppVersion != null) {
                        // read fragment.appVersion.get()
                        fragmentAppVersionString = fragmentAppVersion.get();
                    }
        }
        // Attaches the listeners only on a full pass; they are fixed objects and need no
        // reattaching.
        if ((dirtyFlags & 0x4L) != 0) {

            this.policyView.setOnClickListener(policyListener);
            this.forumTopicView.setOnClickListener(forumTopicListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null fragment or a null field writes null text.
            TextViewBindingAdapter.setText(this.versionView, fragmentAppVersionString);
        }
    }

    /**
     * Only variable id 7 is accepted, routed to setFragment; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (7 == variableId) {
            setFragment((AboutFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
