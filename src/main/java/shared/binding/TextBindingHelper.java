package shared.binding;

import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Text setter of the bindings; hands on to the data-binding adapters' TextViewBindingAdapter, which
 * leaves the view alone when the text is unchanged.
 */
public class TextBindingHelper {
    public static void setText(TextView view, CharSequence text) {
        TextViewBindingAdapter.setText(view, text);
    }
}
