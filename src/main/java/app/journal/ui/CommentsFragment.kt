/*
 * Shows a page of comments in a web view backed by an ArticleViewModel that it shares with the
 * host ArticleActivity, and opens or closes the activity's comment editor card. onCreateView binds
 * the view model and wires pull-to-refresh, the web view's page and comment callbacks, and two
 * LiveData observers. The first comment load starts in onActivityCreated, and only when there is
 * no saved state. Every load calls loadComments for the current page. When the page is ready,
 * onPageReady sets the navigation buttons, uses or clears scrollTarget, and resets the loading
 * flags. Until the user accepts an advice, opening the editor also attaches a layout listener that
 * shows a one-time spotlight hint.
 */
package app.journal.ui

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.transition.Slide
import androidx.transition.TransitionManager
import android.view.Gravity
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.classes.ExtendedWebView
import com.gmail.lk.remie.beblogger.ui.ArticleActivity
import com.irozon.sneaker.Sneaker
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.effet.RingEffect
import com.takusemba.spotlight.shape.CircleShape
import app.config.AppHelper
import app.databinding.FragmentCommentsBinding
import app.model.AdHelper
import app.model.LinkWebViewClient
import app.model.UiCallback
import app.util.ViewUtils
import app.viewmodel.ArticleViewModel
import androidx.core.view.OneShotPreDrawListener
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.appbar.AppBarLayout

/**
 * класс фрагмента для отображения списка комментариев
 */
class CommentsFragment : Fragment(), UiCallback, LinkWebViewClient.PageCommitListener,
    ExtendedWebView.JavaScriptInterface.CommentListener {

    /**
     * Assigned in onCreateView; onActivityCreated, onDestroy and onDetach all read it, so they
     * rely on the view having been created first.
     */
    lateinit var binding: FragmentCommentsBinding
    /**
     * The single hint listener installed on the editor card; non-null means one is attached, so
     * onAdd will not add a second, and both removal paths set it back to null.
     */
    private var autoLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Kept so that a later layout pass or the hint's button can finish the overlay.
     */
    private var spotlight: Spotlight? = null
    /**
     * The message currently shown for toastMessage, kept so that an empty message can hide it.
     */
    private var sneaker: Sneaker? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With saved state no new load is made; the activity-scoped view model survives
        // configuration changes, and the observers registered in onCreateView receive its current
        // values.
        if (savedInstanceState == null) {
            val vm = binding.mViewModel!!
            if (AppHelper.debugEnabled) Log.v("ArticleViewModel", "fragmentCommentsReady")
            // currentPage must already be set, or the double-bang throws.
            vm.loadComments(vm.currentPage.get()!!)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.comments_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (AppHelper.debugEnabled) Log.v("CommentsFragment", "onCreateView fragment")
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_comments, container, false)
        val viewModel: ArticleViewModel =
            ViewModelProvider(requireActivity()).get(ArticleViewModel::class.java)
        // The view model is taken from the activity's scope, so it is the same instance the
        // activity and its other fragments use.
        binding.setViewModel(viewModel)
        binding.setViewState(requireActivity() as ArticleActivity)
        // The spacer is given the navigation bar's height so that the content can scroll clear of
        // the system bar.
        var lp = binding.navigationViewHack.layoutParams
        lp.height = ViewUtils.getNavigationBarHeight(requireActivity())
        binding.navigationViewHack.layoutParams = lp
        AdHelper.setupRefreshLayout(requireContext(), binding.swipeRefresh)
        // Pull-to-refresh reloads the same page with isRetrying set; onPageReady clears it again
        // together with isLoading.
        binding.swipeRefresh.setOnRefreshListener {
            val vm = binding.mViewModel!!
            vm.isRetrying.set(true)
            binding.mViewModel!!.loadComments(binding.mViewModel!!.currentPage.get()!!)
        }
        // The client callback delivers onPageReady, and the bridge listener delivers onAdd, onEdit
        // and onDelete from the page; if bridge is null, no comment actions reach this fragment.
        binding.webView.setClientCallback(this)
        binding.webView.bridge?.listener = this
        // Kind 0 handles messages and kind 1 handles page HTML; both observers follow
        // viewLifecycleOwner, so they stop when the view is destroyed.
        binding.mViewModel!!.toastMessage.observe(viewLifecycleOwner,
            CommentsObserver<String>(0, this)
        )
        binding.mViewModel!!.content.observe(viewLifecycleOwner,
            CommentsObserver<String>(1, this)
        )
        setHasOptionsMenu(true)
        return binding.root
    }

    /**
     * One observer class whose behaviour is chosen by kind: 0 shows or hides a message, 1 loads
     * HTML into the web view, and any other value is ignored.
     */
    class CommentsObserver<T>(
        private var kind: Int, private val fragment: CommentsFragment
    ) : Observer<T> {
        override fun onChanged(value: T) {
            when (kind) {
                0 -> {
                    // A null or empty string hides the current message; any other text shows a new
                    // one and replaces the stored reference.
                    val v = value as String?
                    if (v == null || v == "") fragment.sneaker?.hide()
                    else fragment.sneaker =
                        AdHelper.showMessage(fragment, v)
                }
                1 -> {
                    // Content is cast as non-null, so a null value would throw here.
                    val v = value as String
                    (fragment.activity as ArticleActivity)
                        .findViewById<AppBarLayout>(R.id.app_bar)
                        .setExpanded(true, true)
                    fragment.binding.webView.loadContent(v)
                }
            }
        }
    }

    override fun reloadAd() {
    }

    override fun scrollToTop() {
        binding.scrollView.scrollY = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The web view's coroutine scope is cancelled when the fragment itself is destroyed, not
        // just its view.
        binding.webView.cancelScope()
        super.onDestroy()
    }

    override fun onDetach() { //fragment detached for any reason
        // The web view is torn down through the last binding, even after onDestroyView.
        ViewUtils.destroyWebView(binding.webView)
        super.onDetach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu item opens the editor for a top-level comment (null keyword means no parent);
        // the super result is returned, so the selection is not reported as consumed.
        if (item.itemId == R.id.mi_add_comment)
            onAdd(keyword = null)
        return super.onOptionsItemSelected(item)
    }

    /**
     * добавить комментарий
     */
    override fun onAdd(keyword: String?) {
        // Toggles the editor card: when it is GONE it opens for a new comment under the given
        // parent id, and in any other state it is hidden.
        if (AppHelper.debugEnabled) Log.v("CommentsFragment", "addComment dTalkId: $keyword")
        // The 300 ms bottom slide starts on the card's parent before the visibility change, so the
        // next show or hide is animated.
        val slide = Slide(Gravity.BOTTOM).apply { setDuration(300L) }
        slide.addTarget((requireActivity() as ArticleActivity).binding.editorCardView)
        TransitionManager.beginDelayedTransition(
            ((requireActivity() as ArticleActivity).binding.editorCardView.parent) as ViewGroup,
            slide
        )
        val commentEditor: CardView = (requireActivity() as ArticleActivity).binding.editorCardView
        if (commentEditor.visibility == View.GONE) {
            binding.mViewModel!!.parentCommentId = keyword
            binding.mViewModel!!.isEditing.set(false)
            binding.mViewModel!!.isEditMode.set(false)
            // The tag stores GONE before showing, so the layout listener sees the change to
            // VISIBLE on the next layout pass.
            commentEditor.tag = commentEditor.visibility
            var advice_accepted: Boolean = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean(requireContext().getString(R.string.key_comment_editor_advice_accepted), false)
            // The hint listener is attached only while the advice preference is false and no
            // listener is already attached.
            if (!advice_accepted && autoLayoutListener == null) {
                autoLayoutListener = EditorCardLayoutListener(this, commentEditor)
                commentEditor.viewTreeObserver.addOnGlobalLayoutListener(autoLayoutListener)
            }
            ViewUtils.show((requireActivity() as ArticleActivity).binding.editorCardView)
        } else {
            ViewUtils.hide((requireActivity() as ArticleActivity).binding.editorCardView)
        }
    }

    /**
     * Sets the scroll target that onPageReady reads: "none" keeps the scroll position, an empty
     * value scrolls to the top, and any other value jumps to that anchor.
     */
    fun reloadWithTarget(target: String) {
        binding.mViewModel!!.scrollTarget.set(target)
        binding.mViewModel!!.isRetrying.set(true)
        binding.mViewModel!!.loadComments(binding.mViewModel!!.currentPage.get()!!)
    }

    override fun onDelete(dTalkId: String) {
        if (AppHelper.debugEnabled) Log.v("CommentsFragment", "deleteComment dTalkId: $dTalkId")
        binding.mViewModel!!.isEditing.set(false)
        // The dialog has only a confirm button; dismissing it deletes nothing, and after the
        // delete the list reloads with target "none" so the reader keeps their place.
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(getString(R.string.delete_comment_question))
        val dialogClickListener =
            DialogInterface.OnClickListener { _, _ ->
                binding.mViewModel!!.deleteComment(dTalkId) { reloadWithTarget("none") }
            }
        builder.setPositiveButton("Да", dialogClickListener)
        builder.show()
    }

    override fun onEdit(dTalkId: String) {
        if (AppHelper.debugEnabled) Log.v("CommentsFragment", "editComment dTalkId: $dTalkId")
        // The comment id is placed in editCommentId and isEditMode set before edit is called, as the
        // load and the save read them; the callback then fills the editor with the loaded text.
        binding.mViewModel!!.editCommentId = dTalkId
        binding.mViewModel!!.isEditMode.set(true)
        binding.mViewModel!!.isEditing.set(true)
        // The edit callback puts the loaded commentBody into the editor, shows the card and
        // focuses it.
        binding.mViewModel!!.edit {
            (requireActivity() as ArticleActivity).binding.editorView.setHtml(binding.mViewModel!!.commentBody)
            ViewUtils.show((requireActivity() as ArticleActivity).binding.editorCardView)
            (requireActivity() as ArticleActivity).binding.editorView.focusEditor()
        }
    }

    /**
     * Runs after each comment page finishes loading: it shows the back and forward buttons only
     * when the view model allows them, then settles the scroll position.
     */
    override fun onPageReady(
        view: WebView?, lastLoadedUrl: String?
    ) {
        if (AppHelper.debugEnabled) Log.v("CommentsFragment", "onPageFinished")
        // backEnabled and forwardEnabled must be non-null, or the double-bang throws.
        if (binding.mViewModel!!.backEnabled.get()!!) binding.positiveButton.visibility = View.VISIBLE
        else binding.positiveButton.visibility = View.GONE
        binding.webView.visibility = View.VISIBLE
        if (binding.mViewModel!!.forwardEnabled.get()!!) binding.negativeButton.visibility = View.VISIBLE
        else binding.negativeButton.visibility = View.GONE
        // For example, a target of "c42" runs a script that sets location.hash to "#c42", so the
        // web view jumps to that anchor; the target is then cleared so later loads do not jump
        // again.
        if ((binding.mViewModel!!.scrollTarget.get() == "none")) {
            binding.mViewModel!!.scrollTarget.set("")
        } else if ((binding.mViewModel!!.scrollTarget.get() != "")) {
            // прокрутить страницу к комментарию с заданным якорем
            binding.webView.loadUrl(
                "javascript:(function() { " +
                        "window.location.hash='#" + binding.mViewModel!!.scrollTarget.get() + "';" +
                        "})()"
            )
            binding.mViewModel!!.scrollTarget.set("")
        }
        else binding.scrollView.scrollY = 0
        // Both flags are cleared in all three scroll cases, which ends the refresh and retry
        // state.
        binding.mViewModel!!.isLoading.set(false)
        binding.mViewModel!!.isRetrying.set(false)
    }

    /**
     * показывает подсказку к редактору комментариев, пока пользователь её не принял
     */
    class EditorCardLayoutListener(
        private var fragment: CommentsFragment,
        private var layout: CardView,
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Acts only when the card's visibility differs from the tag: becoming VISIBLE builds and
         * starts the spotlight hint, and any other change closes it and detaches this listener.
         */
        override fun onGlobalLayout() {
            val cur_vis: Int = layout.visibility
            if ((layout.tag as Int) != cur_vis) {
                layout.tag = layout.visibility
                if (cur_vis == View.VISIBLE) {
                    // inflate returns the FrameLayout root, so overlay is that container, and the
                    // button lookup below searches inside it.
                    val extra = FrameLayout(fragment.requireContext())
                    val overlay = fragment.layoutInflater
                        .inflate(R.layout.spotlight_target, extra)
                    // Anchors a circle of radius 90 on the activity's back button, with a ring
                    // effect from 100 to 200 in the translucent accent colour.
                    val target = Target.Builder()
                        .setAnchor((fragment.requireActivity() as ArticleActivity).binding.backButton)
                        .setShape(CircleShape(90f))
                        .setEffect(
                            RingEffect(
                                100f, 200f,
                                fragment.requireContext().getColor(R.color.colorAccentTranslucent)
                            )
                        )
                        .setOverlay(overlay)
                        .build()
                    fragment.spotlight = Spotlight.Builder(fragment.requireActivity())
                        .setTargets(target)
                        .setBackgroundColor(fragment.requireContext().getColor(R.color.colorSpotlightBackground))
                        .setDuration(1000L)
                        .setAnimation(DecelerateInterpolator(2f))
                        .build()
                    // The spotlight waits for the back button's next pre-draw so that the anchor
                    // has its final position.
                    OneShotPreDrawListener.add((fragment.requireActivity() as ArticleActivity).binding.backButton) {
                        fragment.spotlight?.start()

                        // Accepting saves the preference, so future onAdd calls attach no
                        // listener, then detaches this listener and closes the spotlight.
                        overlay.findViewById<AppCompatButton>(R.id.button).setOnClickListener {
                            val ctx = fragment.requireContext()
                            PreferenceManager.getDefaultSharedPreferences(
                                fragment.requireContext()
                            )
                                .edit()
                                .putBoolean(
                                    ctx.getString(R.string.key_comment_editor_advice_accepted),
                                    true
                                )
                                .apply()
                            if (fragment.autoLayoutListener != null) (fragment.requireActivity() as ArticleActivity).binding.editorCardView
                                .viewTreeObserver.removeOnGlobalLayoutListener(fragment.autoLayoutListener)
                            fragment.autoLayoutListener = null
                            fragment.spotlight?.finish()
                        }
                    }
                } else {
                    // When the card closes without acceptance, the hint and listener are removed,
                    // but the preference stays false, so the next onAdd attaches a new one.
                    fragment.spotlight?.finish()
                    if (fragment.autoLayoutListener != null) (fragment.requireActivity() as ArticleActivity).binding.editorCardView
                        .viewTreeObserver.removeOnGlobalLayoutListener(fragment.autoLayoutListener)
                    fragment.autoLayoutListener = null
                }
            }
        }
    }
}
