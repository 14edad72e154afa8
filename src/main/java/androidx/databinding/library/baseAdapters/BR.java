package androidx.databinding.library.baseAdapters;

/**
 * Binding property ids of the base adapters library, as the app's bindings read them.
 */
public class BR {
    /**
     * Id 0 stands for a change to the whole object rather than to one named property.
     */
    public static final int _all = 0;
}
