/*
 * Shows one comment thread as HTML in a web view and lets the user page through it and add, edit
 * or delete comments in a rich-text editor card. onCreate binds a ThreadViewModel, seeds it from
 * the launching intent's extras and observes its threadData and errorMessage. New thread HTML
 * hides the page and its buttons until onPageReady shows them again. Callbacks such as onAdd,
 * onEdit, onDelete, onBegin and onEnd drive the view model's page counter and requests. A request
 * 203 result either reloads at the returned comment id or puts unsent text back into the editor.
 */
package com.gmail.lk.remie.beblogger.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionManager
import app.config.AppHelper
import app.databinding.ActivityThreadBinding
import app.model.BaseActivity
import app.model.EntryItem
import app.model.KeyboardShiftListener
import app.model.LinkWebViewClient
import app.model.StringCallback
import app.model.AdHelper
import app.util.ViewUtils.hide
import app.util.ViewUtils.hideKeyboard
import app.util.ViewUtils.show
import app.util.ViewUtils.statusBarHeight
import app.viewmodel.ArticleContract
import app.viewmodel.ThreadViewModel
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.classes.ExtendedWebView
import com.irozon.sneaker.Sneaker

class ThreadActivity : BaseActivity(), ArticleContract,
    LinkWebViewClient.PageCommitListener, ExtendedWebView.JavaScriptInterface.CommentListener,
    StringCallback {

    /**
     * Set in onCreate; touching it earlier throws. Every method here also dereferences mViewModel
     * with !!, so each relies on setViewModel having run in onCreate.
     */
    lateinit var binding: ActivityThreadBinding
    /**
     * Keeps the last sneaker shown so that a later null or empty error message can hide it.
     */
    private var sneaker: Sneaker? = null
    /**
     * Kept so that onDestroy removes the same listener instance that onCreate added.
     */
    private var layoutListener: KeyboardShiftListener? = null

    override fun canStartSwipe():Boolean{
        // canScrollHorizontally(-1) is true while the root can still scroll toward its start, so a
        // swipe may start only once it is at its leftmost position.
        return !binding.root.canScrollHorizontally(-1)
    }

    override fun findRootView(): View {
        return binding.root
    }

    fun reloadAtComment(newCommentId: String) {
        // The id goes into title; delete passes "none". The current page is fetched again, not the
        // first one, and showRetry stays true until onPageReady clears it.
        binding.mViewModel!!.title.set(newCommentId)
        binding.mViewModel!!.showRetry.set(true)
        binding.mViewModel!!.getComments(binding.mViewModel!!.curPage.get()!!)
    }

    override fun onDelete(dTalkId:String){
        if(AppHelper.debugEnabled)Log.v("ThreadActivity", "deleteComment dTalkId: $dTalkId")
        // Edit mode is left before the dialog is shown, so it stays off even if the user dismisses
        // the dialog; only the positive button has an action.
        binding.mViewModel!!.isEditMode.set(false)
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(getString(R.string.delete_comment_question))
        alertDialogBuilder.setPositiveButton(getString(R.string.yes)) { _, _ ->
            binding.mViewModel!!.deleteComment(dTalkId){
                // Runs after the view model's delete finishes and reloads the same page.
                reloadAtComment("none")
            }
        }
        alertDialogBuilder.show()
    }

    override fun onEdit(dTalkId:String){
        if(AppHelper.debugEnabled)Log.v("ThreadActivity", "editComment dTalkId: $dTalkId")
        // The comment id goes into editCommentId, and getComment's callback then loads replyText
        // into the editor, which is shown and gets e().
        binding.mViewModel!!.editCommentId = dTalkId
        binding.mViewModel!!.isEditMode.set(true)
        binding.mViewModel!!.getComment {
            binding.editorView.html = binding.mViewModel!!.replyText
            show(binding.editorCardView)
            binding.editorView.focusEditor()
        }
    }

    override fun onBegin() {
        // Steps one page back from curPage; for example, 3 requests 2 here and 4 in onEnd. Nothing
        // here clamps the number, and a null curPage throws.
        binding.mViewModel!!.getComments(binding.mViewModel!!.curPage.get()!! - 1)
    }

    override fun onEnd() {
        binding.mViewModel!!.getComments(binding.mViewModel!!.curPage.get()!! + 1)
    }

    override fun onResult(code: String) {
        // Runs script code received through StringCallback inside the editor's web view and
        // ignores its result.
        binding.editorView.evaluateJavascript(code, null)
    }

    /**
     * This toggles the editor. A hidden editor stores the id in parentCommentId (a null id is allowed
     * here) and is shown; a visible one is hidden.
     */
    override fun onAdd(dTalkId:String?){
        if(AppHelper.debugEnabled)Log.v("ThreadActivity", "addComment dTalkId: $dTalkId")
        // The 300 ms slide targets only the editor card. beginDelayedTransition on its parent
        // animates the visibility change made just below.
        val transition = Slide(Gravity.BOTTOM).apply {
            duration = 300
            addTarget(binding.editorCardView)
        }
        TransitionManager.beginDelayedTransition(binding.editorCardView.parent as ViewGroup,transition)

        // Only GONE counts as hidden here; a card that is INVISIBLE would take the hide branch.
        if(binding.editorCardView.visibility==View.GONE) {
            binding.mViewModel!!.parentCommentId = dTalkId
            binding.mViewModel!!.isEditMode.set(false)
            show(binding.editorCardView)
            binding.editorView.focusEditor()
        }
        else {
            hide(binding.editorCardView)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // A 203 result is expected to carry extras, so a missing Intent or missing extras
                // throws here. The editor returns the new comment's id under "itemID"; a missing one
                // becomes the string "null" through toString rather than failing.
                203 -> data!!.extras!!.let {
                    val newCommentId = it.getString("itemID").toString()
                    if(AppHelper.debugEnabled)Log.v("ThreadActivity", "onCommentAdded newCommentId: $newCommentId")
                    // After a successful post, the input row and progress bar are hidden, the
                    // keyboard is closed and the editor is emptied before the thread reloads.
                    hide(binding.textInputContainer)
                    show(binding.backButton)
                    hide(binding.progressBar)
                    hideKeyboard(binding.editorView)
                    binding.mViewModel!!.replyText = ""
                    binding.editorView.html = binding.mViewModel!!.replyText.toString()
                    reloadAtComment(newCommentId)
                }
            }
            // With result code 110 the returned "entryBody" is restored into the reply text and
            // the editor, and the thread is not reloaded.
            110 -> when (requestCode) {
                203 -> {
                    data!!.extras!!.let {
                        binding.mViewModel!!.replyText = it.getString("entryBody").toString()
                        binding.editorView.html = binding.mViewModel!!.replyText
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        if(binding.editorCardView.visibility==View.VISIBLE){
            // Back closes an open editor instead of leaving. It sets GONE directly, so no slide
            // transition plays, unlike onAdd.
            binding.editorCardView.visibility = View.GONE
        }
        else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(AppHelper.debugEnabled)Log.v("ThreadActivity", "onCreate")
        // ADJUST_RESIZE makes the window shrink when the keyboard opens; the KeyboardShiftListener
        // added below reacts to the resulting layout passes.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_thread)
        binding.lifecycleOwner = this
        val viewModel = ViewModelProvider(this).get(ThreadViewModel::class.java)
        binding.setViewModel(viewModel)
        binding.setUserState(this)
        binding.setActivity(this)

        // The intent must carry extras or this throws. The query is the "parentId" extra as text;
        // a missing key becomes the string "null" through the template.
        binding.mViewModel!!.entryItem.value = EntryItem.fromBundle(intent.extras!!)
        binding.mViewModel!!.query = "${intent.extras!!["parentId"]}"

        binding.editorView.setEditorBackgroundColor(getColor(R.color.webViewBackground))
        binding.editorView.setEditorFontColor(getColor(R.color.colorText))
        // The font-size preference is converted with toInt, which drops any fraction.
        binding.editorView.setEditorFontSize(AppHelper.prefSize.toInt())
        binding.editorView.setPlaceholder(getString(R.string.enter_text))

        // Applies the pending binding values now, so the views reflect the view model before the
        // remaining setup runs.
        binding.executePendingBindings()

        AdHelper.setupRefresh(this, binding.swipeRefresh)

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Sizes the spacer view to the status bar height.
        val lp = binding.navigationViewHack.layoutParams
        lp.height = statusBarHeight(this)
        binding.navigationViewHack.layoutParams = lp

        layoutListener = KeyboardShiftListener(binding.editorCardView)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        binding.mViewModel!!.errorMessage.observe(this,
            Observer<String?> { message ->
                if (!message.isNullOrEmpty()) {
                    // Each non-empty message replaces the stored reference; an earlier sneaker is
                    // not hidden here.
                    sneaker = AdHelper.showSneaker(this,message, binding.container)
                }
                else{
                    sneaker?.hide()
                }
            })

        binding.swipeRefresh.setOnRefreshListener {
            binding.mViewModel!!.showRetry.set(true)
            binding.mViewModel!!.getComments(binding.mViewModel!!.curPage.get()!!)
        }
        binding.webView.setClientCallback(this)
        // The bridge is nullable. If it is null, the comment callbacks are never wired to this
        // activity.
        binding.webView.bridge?.listener = this

        binding.mViewModel!!.threadData.observe(this,
            Observer<String> { html ->
                binding.webView.visibility = View.GONE
                binding.replyButton.visibility = View.GONE
                binding.actionButton.visibility = View.GONE
                binding.appBar.setExpanded(true,true)
                binding.webView.loadContent(html)
            })

        binding.editorView.setOnTextChangeListener {
            // Copies every editor change into replyText, so the view model always holds the
            // current draft.
            binding.mViewModel!!.replyText = it.toString()
        }

        // Only the first creation fetches. After recreation, the view model from ViewModelProvider
        // is reused and its observed data is delivered to the new observers.
        if (savedInstanceState == null) {
            if(AppHelper.debugEnabled)Log.v("ThreadViewModel", "activityReady entryItem: ${viewModel.entryItem}")
            viewModel.getComments(viewModel.curPage.get()!!)
        }
    }

    override fun onDestroy() {
        if (layoutListener != null) {
            // Removes the exact instance registered in onCreate.
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
        // The web view's scope is cancelled in onDestroy, as CommentsFragment does.
        binding.webView.cancelScope()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            // Home finishes the activity, and the call still falls through to super for the return
            // value.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPageReady(view: WebView?, url: String?) {
        // Returns to the top and clears the loading flags. The action button follows back and the
        // reply button follows forward, and either null value throws.
        binding.scrollView.scrollY = 0
        binding.mViewModel!!.showContent.set(false)
        binding.mViewModel!!.showRetry.set(false)
        binding.actionButton.visibility = if(binding.mViewModel!!.back.get()!!) View.VISIBLE else View.GONE
        binding.webView.visibility = View.VISIBLE
        binding.replyButton.visibility = if(binding.mViewModel!!.forward.get()!!) View.VISIBLE else View.GONE
    }

    /**
     * Swipe callbacks need no action in this activity.
     */
    override fun onSwipeStart() {}

    override fun onSwipeEnd() {}

    fun onEditorCleared() {}

    fun onEditorClosed() {}
}
