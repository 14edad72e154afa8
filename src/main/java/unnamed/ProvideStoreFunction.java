/*
 * Wraps the choice of a ViewModelStore in a no-argument Kotlin function object that looks the
 * store up again each time invoke is called.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies a store for mode 0 from the fragment and mode 1 from its activity; owner must be a Fragment.
 */
public final class ProvideStoreFunction extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final int mode;
    public final Object owner;

    public ProvideStoreFunction(int mode, Object owner) {
        // Passes arity 0 to Lambda, matching Function0.
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final ViewModelStore invoke() {

        switch (mode) {
            case 0:
                ViewModelStore store = ((Fragment) owner).getViewModelStore();
                // A null store becomes a NullPointerException rather than being returned, so
                // callers get either a non-null store or an exception.
                if (store != null) {
                    return store;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }

            case 1:
                // requireActivity throws if the fragment is not attached, so mode 1 works only
                // while the fragment has an activity.
                store = ((Fragment) owner).requireActivity().getViewModelStore();
                if (store != null) {
                    return store;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            default:
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }
}
