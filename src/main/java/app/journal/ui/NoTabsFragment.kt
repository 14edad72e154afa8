/*
 * Shows a fixed message screen in MainActivity, with clickable links in its text. The layout is
 * bound to the hosting MainActivity, so the binding reads its values and handlers from that
 * activity.
 */
package app.journal.ui

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.config.AppHelper
import app.databinding.FragmentNoTabsBinding
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MainActivity

class NoTabsFragment : Fragment() {
    private lateinit var binding: FragmentNoTabsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment asks for options-menu callbacks from its creation, before any view exists.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (AppHelper.debugEnabled) {
            Log.v("NoTabsFragment", "onCreateView")
        }
        // The view is not attached here; the container only supplies layout parameters.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_no_tabs, container, false)
        val titleText = binding.messageTv1
        // Make links in the message clickable
        titleText.movementMethod = LinkMovementMethod.getInstance()
        // The cast fails if another activity hosts this fragment.
        binding.setActivity(requireActivity() as MainActivity)
        // The activity is bound right away, so the returned view already shows its data.
        binding.executePendingBindings()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
