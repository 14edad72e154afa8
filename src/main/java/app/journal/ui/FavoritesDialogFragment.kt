/*
 * Lists the saved favourites in a full-screen dialog. onCreateView binds a BlurViewModel scoped to
 * this dialog, attaches a FeedAdapter whose card actions go to the hosting activity, and refills
 * that adapter each time the favourites LiveData emits.
 */
package app.journal.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.FragmentFavoritesBinding
import app.model.BaseDialogFragment
import app.model.EntryActionListener
import app.model.EntryItem
import app.model.FeedAdapter
import app.viewmodel.BlurViewModel
import com.gmail.lk.remie.beblogger.R

/**
 * The saved favourites over the main screen, full screen and swiped away like the tag list; a card
 * acts through the main screen's entry handlers.
 */
class FavoritesDialogFragment : BaseDialogFragment() {
    lateinit var binding: FragmentFavoritesBinding

    override fun isSwipeEnabled(): Boolean = true

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog's window exists, so the dialog fills the screen instead
        // of wrapping its content.
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_favorites, container, false)
        val viewModel = ViewModelProvider(this).get(BlurViewModel::class.java)
        binding.mViewModel = viewModel
        // The cast throws if the hosting activity does not implement EntryActionListener.
        val adapter = FeedAdapter(requireActivity() as EntryActionListener)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // The safe call skips observing when favorites is null, and a null list is shown as an
        // empty one. Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.favorites?.observe(viewLifecycleOwner, Observer<MutableList<EntryItem>> { list ->
            adapter.setItems(list ?: ArrayList(), context)
        })
        return binding.root
    }
}
