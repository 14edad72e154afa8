/*
 * Displays the selected mail message in a dialog, bound to the activity-scoped MailViewModel and
 * the hosting MailActivity. When getMessage delivers the item, each fragment of the activity that
 * implements MailListener is told it was opened. The body is then loaded into the web view, and
 * the binding is invalidated so its bound fields redraw.
 */
package app.journal.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.FragmentMailMessageBinding
import app.model.MailListAdapter
import app.viewmodel.MailViewModel
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MailActivity

/**
 * Shows the message MailActivity put in selectedMail: loads it (which marks it read), shows its body
 * and tells the mail pages it was opened.
 */
class MailDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentMailMessageBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_mail_message, container, false)
        val viewModel = ViewModelProvider(requireActivity()).get(MailViewModel::class.java)
        binding.lifecycleOwner = viewLifecycleOwner
        // The cast throws if the host is not a MailActivity.
        binding.setActivity(requireActivity() as MailActivity)
        binding.setViewModel(viewModel)
        viewModel.getMessage { item ->
            for (page in requireActivity().supportFragmentManager.fragments)
                if (page is MailListAdapter.MailListener) page.onMailOpened(item)
            binding.webView.loadContent(item.details)
            // Forces a full rebind, so bindings that read the view model pick up the loaded
            // message.
            binding.invalidateAll()
        }
        return binding.root
    }
}
