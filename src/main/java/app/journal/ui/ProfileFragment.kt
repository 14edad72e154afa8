/*
 * Shows the user's profile as HTML in a web view. The data comes from a UserViewModel scoped to
 * the activity. onCreateView inflates the binding, attaches the view model, sizes a spacer, and
 * sets up pull-to-refresh and the LiveData observers. onActivityCreated then starts the first load
 * with getProfile(false), and pull-to-refresh calls getProfile(true). Each profileHtml value is
 * loaded into the web view. When the page is ready, onPageReady shows the view and clears the
 * isBusy and isSaving flags. An error string is shown as a Sneaker message, and a null or empty
 * error hides that message again.
 */
package app.journal.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.config.AppHelper
import app.databinding.FragmentProfileBinding
import app.model.AdHelper
import app.model.LinkWebViewClient
import app.model.Refreshable
import app.model.UiCallback
import app.util.ViewUtils
import app.viewmodel.getProfile
import app.viewmodel.UserViewModel
import com.gmail.lk.remie.beblogger.R
import com.irozon.sneaker.Sneaker
import kotlinx.coroutines.launch

class ProfileFragment : Fragment(), UiCallback, Refreshable, LinkWebViewClient.PageCommitListener {

  /**
   * This runs after onCreateView, so binding and its viewModel are already set. The first fetch
   * passes false, while pull-to-refresh passes true.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    if (AppHelper.debugEnabled) {
      Log.v("ProfileFragment", "onActivityCreated fragment: $this, savedInstanceState: $savedInstanceState")
    }
    binding.viewModel!!.run {
      viewModelScope.launch { getProfile(false) }
    }
  }

  /**
   * Assigned in onCreateView; any use before that throws because the property is still
   * uninitialized.
   */
  private lateinit var binding: FragmentProfileBinding
  /**
   * Holds the message currently on screen so that a later null or empty error can hide it.
   */
  private var sneaker: Sneaker? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    if (AppHelper.debugEnabled) {
      Log.v("ProfileFragment", "onCreateView")
    }
    binding = DataBindingUtil.inflate(
      inflater,
      R.layout.fragment_profile,
      container,
      false
    )
    // The view model is scoped to the activity, so it outlives this fragment's view and is shared
    // with anything else that gets it from the same activity.
    val viewModel = ViewModelProvider(requireActivity()).get(UserViewModel::class.java)
    binding.setViewModel(viewModel)
    // Spacer sized to the navigation bar height
    val layoutParams = binding.navigationViewHack.layoutParams
    layoutParams.height = ViewUtils.getNavigationBarHeight(requireActivity())
    binding.navigationViewHack.layoutParams = layoutParams
    AdHelper.setupRefreshLayout(requireContext(), binding.refreshLayout)
    binding.refreshLayout.setOnRefreshListener {
      binding.viewModel!!.run a@{
        // isSaving stays true until onPageReady resets it once the new page has loaded.
        this@a.isSaving.set(true)
        binding.viewModel!!.run {
          viewModelScope.launch { getProfile(true) }
        }
      }
    }
    // Registers this fragment so the web view calls onPageReady when a page commits.
    binding.webView.setClientCallback(this)
    binding.viewModel!!.run {
      // A non-empty string shows a message and remembers it. A null or "" value hides the last
      // shown message, if there is one.
      this.profileError.observe(viewLifecycleOwner, Observer { result: String? ->
        if (result != null && result != "") {
          sneaker = AdHelper.showMessage(
            this@ProfileFragment,
            result
          )
        } else {
          sneaker?.hide()
        }
      })
      this.profileHtml.observe(viewLifecycleOwner, Observer { result: String ->
        binding
          .webView
          .loadContent(result)
      })
    }
    return binding.root
  }

  /**
   * Required by UiCallback; it does nothing here.
   */
  override fun reloadAd() {

  }

  override fun scrollToTop() {
    binding.scrollView.scrollY = 0
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onDestroy() {
    // The web view's scope is cancelled in onDestroy, and the view itself is destroyed later in
    // onDetach.
    binding.webView.cancelScope()
    super.onDestroy()
  }

  override fun onDetach() {
    ViewUtils.destroyWebView(binding.webView)
    super.onDetach()
  }

  /**
   * Refresh here only scrolls back to the top, the same as scrollToTop. It does not fetch again.
   */
  override fun refresh() {
    binding.scrollView.scrollY = 0
  }

  /**
   * The view and url arguments are unused; any committed page counts as ready.
   */
  override fun onPageReady(view: WebView?, url: String?) {
    binding.webView.visibility = View.VISIBLE
    binding.viewModel!!.run {
      this.isBusy.set(false)
      this.isSaving.set(false)
    }
  }
}
