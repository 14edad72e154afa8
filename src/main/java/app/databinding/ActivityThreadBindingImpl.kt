/*
 * Concrete data binding for the thread layout: it finds views with mapBindings, records what
 * changed in a bitmask, and pushes view-model values into the views and into two included
 * bindings. Setters and observable callbacks only OR bits into mDirtyFlags under the object lock
 * and request a rebind. executeBindings later takes a snapshot of the mask, clears it, re-reads
 * just the values whose bits are set and applies them. Click and long-click listeners are routed
 * by source id to onClick and onLongClick, which act through the activity's binding and view
 * model. The included progress-bar and smiles bindings are invalidated, given the lifecycle owner
 * and executed together with this one.
 */
package app.databinding

import android.content.Intent
import android.util.SparseIntArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.generated.callback.BindingClickListener
import app.generated.callback.LongClickListenerAdapter
import app.ui.listeners.CommentEditListener
import app.viewmodel.ArticleContract
import app.viewmodel.ThreadViewModel
import com.gmail.lk.remie.beblogger.BR
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.classes.ExtendedWebView
import com.gmail.lk.remie.beblogger.ui.TextEditorActivity
import com.gmail.lk.remie.beblogger.ui.ThreadActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import jp.wasabeef.richeditor.RichEditor

/**
 * The primary constructor takes the array returned by mapBindings and casts fixed slots to the
 * views the base class expects; a slot with no view in the layout arrives as null. The 6 passed to
 * the base is the number of local observable ids, matching ids 0 to 5 in onFieldChange.
 */
class ActivityThreadBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    os: Array<Any?>
) : ActivityThreadBinding(
    bindingComponent, root, 6,
    os[11] as AppBarLayout?, os[3] as MaterialButton?, os[1] as TextView?, os[15] as ConstraintLayout?,
    os[0] as CoordinatorLayout?, os[18] as CardView?, os[20] as LinearLayout?, os[21] as RichEditor?,
    os[4] as MaterialButton?, os[17] as View?, os[2] as SwipeRefreshLayout?, os[14] as NestedScrollView?,
    os[7] as ImageButton?, os[22] as RelativeLayout?, os[6] as ProgressBar?, os[5] as TextView?, os[9] as SmilesLayoutBinding?,
    os[19] as ConstraintLayout?, os[13] as TextView?, os[12] as Toolbar?, os[16] as ExtendedWebView?
), BindingClickListener.ClickHandler, LongClickListenerAdapter.LongClickHandler {

    /**
     * 23 is the number of view slots. Indices 0–8 are views bound by this layout, 9–10 are
     * sIncludes, and 11–22 come from sViewsWithIds.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(
        bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds)
    )

    /**
     * Bit layout: 0x1 selectedIndex, 0x2 smilesVisible, 0x4 loading, 0x8 contentBinding, 0x10 sending,
     * 0x20 refreshing, 0x40 userState, 0x80 activity, 0x100 viewModel, 0x200 full invalidate.
     * Starting at -1 sets every bit, so nothing is skipped before the first executeBindings.
     */
    @JvmField
    var mDirtyFlags: Long = -1L

    /**
     * Binding of the view_progress_bar layout that sIncludes places at slot 10; executeBindings
     * passes it the loading flag.
     */
    @JvmField
    val progressBarBinding: ViewProgressBarBinding?

    @JvmField
    val smilesContainer: FrameLayout

    /**
     * Each callback wraps this binding together with a source id: 1 to 4 for clicks and 5 for the
     * long click. A click calls back into onClick or onLongClick with that id, and the id selects
     * the action.
     */
    @JvmField
    val mCallback2: View.OnClickListener

    @JvmField
    val mCallback3: View.OnClickListener

    @JvmField
    val mCallback4: View.OnClickListener

    /**
     * This is the only long-click adapter, so onLongClick serves source id 5 alone and ignores its
     * sourceId argument.
     */
    @JvmField
    val mCallback5: View.OnLongClickListener

    @JvmField
    val mCallback1: View.OnClickListener

    /**
     * Data binding marks bound views with tags so that mapBindings can find them; once the views
     * are found, the tags are cleared so that the views' tags are free for other use.
     */
    init {
        actionButton.tag = null
        titleText.tag = null
        coordinator.tag = null
        replyButton.tag = null
        // Slots 9 and 10 of the mapped views hold the included smiles and progress-bar bindings,
        // as declared in sIncludes.
        progressBarBinding = os[10] as ViewProgressBarBinding?
        setContainedBinding(progressBarBinding)
        // The non-null cast throws if the layout has no view at slot 8, the host of the smiles
        // include.
        smilesContainer = os[8] as FrameLayout
        smilesContainer.tag = null
        swipeRefresh.tag = null
        backButton.tag = null
        progressBar.tag = null
        emptyText.tag = null
        // Tagging the root with this binding lets DataBindingUtil.getBinding(root) return it
        // later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this)
        mCallback2 = BindingClickListener(this, 2)
        mCallback3 = BindingClickListener(this, 3)
        mCallback4 = BindingClickListener(this, 4)
        mCallback5 = LongClickListenerAdapter(this, 5)
        mCallback1 = BindingClickListener(this, 1)
        // Schedules the first pass. invalidateAll sets the flags to 0x200 and cascades the
        // invalidation to both included bindings.
        invalidateAll()
    }

    /**
     * Reports pending work if this binding has any dirty bit or if either included binding has its
     * own. The lock covers only the read of mDirtyFlags, and both includes must be present, since
     * each !! throws on null.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        if (contentBinding!!.hasPendingBindings()) {
            return true
        }
        if (progressBarBinding!!.hasPendingBindings()) {
            return true
        }
        return false
    }

    /**
     * Assigns 0x200 rather than OR-ing it, because that bit alone matches every mask in
     * executeBindings. For example, 0x200 and 0x337 is nonzero, so every view-model value is
     * re-read, and 0x200 also attaches the listeners.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x200L
        }
        contentBinding!!.invalidateAll()
        progressBarBinding!!.invalidateAll()
        // requestRebind schedules executeBindings rather than running it now, so several
        // invalidations in a row lead to a single pass.
        requestRebind()
    }

    /**
     * Called by the framework when an observable registered through updateRegistration changes;
     * localFieldId is the id given at registration in executeBindings. Returning true makes the
     * framework request a rebind, while an unknown id returns false and triggers none.
     */
    override fun onFieldChange(localFieldId: Int, variable: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeViewModelSelectedIndex(variable as ObservableField<*>?, fieldId)
            }
            1 -> {
                return onChangeViewModelSmilesVisible(variable as ObservableField<*>?, fieldId)
            }
            2 -> {
                return onChangeViewModelLoading(variable as ObservableField<*>?, fieldId)
            }
            3 -> {
                return onChangeSmilesView(variable as SmilesLayoutBinding?, fieldId)
            }
            4 -> {
                return onChangeViewModelSending(variable as ObservableField<*>?, fieldId)
            }
            5 -> {
                return onChangeViewModelRefreshing(variable as ObservableField<*>?, fieldId)
            }
        }
        return false
    }

    // A field id of 0 means that the whole observable changed.
    private fun onChangeViewModelSelectedIndex(viewModelSelectedIndex: ObservableField<*>?, fieldId: Int): Boolean {
        // Only a whole-field change sets bit 0x1; a change reported with any other field id
        // returns false, so no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelSmilesVisible(viewModelSmilesVisible: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x2L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelLoading(viewModelLoading: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x4L
            }
            return true
        }
        return false
    }

    /**
     * Follows the same pattern as the view-model handlers, setting bit 0x8 for the included smiles
     * binding.
     */
    private fun onChangeSmilesView(smilesViewParam: SmilesLayoutBinding?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x8L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelSending(viewModelSending: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x10L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelRefreshing(viewModelRefreshing: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x20L
            }
            return true
        }
        return false
    }

    /**
     * Passes the same owner to both included bindings so that the LiveData they observe follows
     * the same lifecycle; the !! throws if either binding is absent.
     */
    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        contentBinding!!.setLifecycleOwner(lifecycleOwner)
        progressBarBinding!!.setLifecycleOwner(lifecycleOwner)
    }

    /**
     * Each setter stores the variable, ORs in its own dirty bit under the lock, notifies observers
     * using the same id that setVariable dispatches on, and requests a rebind. For a new view
     * model, bit 0x100 falls inside every view-model mask (0x301, 0x302, 0x304, 0x310, 0x320), so
     * the next pass re-reads and re-registers all of its fields.
     */
    override fun setViewModel(viewModel: ThreadViewModel?) {
        this.mViewModel = viewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x100L
        }
        notifyPropertyChanged(46)
        super.requestRebind()
    }

    /**
     * Bit 0x40 appears in no mask of executeBindings; the user state is read only when
     * actionButton or replyButton is clicked.
     */
    override fun setUserState(userState: ArticleContract?) {
        this.mUserState = userState
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x40L
        }
        notifyPropertyChanged(7)
        super.requestRebind()
    }

    /**
     * Bit 0x80 matches only mask 0x280, so a new activity is handed to the smiles binding without
     * re-reading the view model.
     */
    override fun setActivity(activity: ThreadActivity?) {
        this.mActivity = activity
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x80L
        }
        notifyPropertyChanged(32)
        super.requestRebind()
    }

    /**
     * Generic entry point used by DataBindingUtil and by enclosing layouts. Ids 46, 7 and 32 route
     * to the typed setters and return true; any other id returns false, which tells the caller the
     * variable does not belong to this layout.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        when (variableId) {
            46 -> setViewModel(variable as ThreadViewModel?)
            7 -> setUserState(variable as ArticleContract?)
            32 -> setActivity(variable as ThreadActivity?)
            else -> return false
        }
        return true
    }

    override fun executeBindings() {
        var dirtyFlags: Long
        // The flags are copied and cleared inside the lock, so a change that arrives while the
        // views are being updated sets fresh bits and requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        // The variables are read once into locals, so the whole pass works from one snapshot.
        val activity = mActivity
        val viewModel = mViewModel
        // Each local is applied below only under the same mask that computed it.
        var progressVisibility = 0
        var sendButtonVisibility = 0
        var refreshing = false
        var indexString: String? = null
        var smilesVisible: Boolean? = null
        var loading = false

        // 0x337 is the union of the view-model masks below, so this block is skipped entirely when
        // only the activity or the user state changed.
        if ((dirtyFlags and 0x337L) != 0L) {
            if ((dirtyFlags and 0x301L) != 0L) {
                // updateRegistration moves listener id 0 to the current field, or drops it when
                // the view model is null, so a later set() on the field reaches onFieldChange.
                val selectedIndex = viewModel?.selectedIndex
                updateRegistration(0, selectedIndex)
                // With a null view model or field, get() is skipped and Kotlin's toString on null
                // gives the text "null"; an index of 2 gives "2".
                indexString = "" + (selectedIndex?.get()).toString()
            }
            if ((dirtyFlags and 0x302L) != 0L) {
                val smilesVisibleField = viewModel?.smilesVisible
                updateRegistration(1, smilesVisibleField)
                smilesVisible = smilesVisibleField?.get()
            }
            if ((dirtyFlags and 0x304L) != 0L) {
                val loadingField = viewModel?.loading
                updateRegistration(2, loadingField)
                // safeUnbox turns a null Boolean into false, so a missing view model reads as not
                // loading.
                loading = ViewDataBinding.safeUnbox(loadingField?.get())
            }
            if ((dirtyFlags and 0x310L) != 0L) {
                val sendingField = viewModel?.refreshing
                updateRegistration(4, sendingField)
                val sending = ViewDataBinding.safeUnbox(sendingField?.get())
                if ((dirtyFlags and 0x310L) != 0L) {
                    if (sending) {
                        dirtyFlags = dirtyFlags or 0x800L or 0x2000L
                    } else {
                        dirtyFlags = dirtyFlags or 0x400L or 0x1000L
                    }
                }
                // Worked example: sending true gives backButton GONE and progressBar VISIBLE,
                // while false gives backButton VISIBLE and progressBar GONE, so only one of the
                // two is shown at a time.
                progressVisibility = View.GONE
                sendButtonVisibility = if (sending) View.GONE else View.VISIBLE
                if (sending) {
                    progressVisibility = View.VISIBLE
                }
            }
            if ((dirtyFlags and 0x320L) != 0L) {
                val refreshingField = viewModel?.refreshing
                updateRegistration(5, refreshingField)
                refreshing = ViewDataBinding.safeUnbox(refreshingField?.get())
            }
        }
        // Listeners are attached only on the first bind
        if ((dirtyFlags and 0x200L) != 0L) {
            // This block runs whenever bit 0x200 is set, which happens on every invalidateAll; the
            // listeners are the same objects built in init, and backButton receives both a click
            // and a long-click listener.
            actionButton.setOnClickListener(mCallback1)
            replyButton.setOnClickListener(mCallback2)
            backButton.setOnClickListener(mCallback4)
            backButton.setOnLongClickListener(mCallback5)
            emptyText.setOnClickListener(mCallback3)
        }
        if ((dirtyFlags and 0x301L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, indexString)
        }
        if ((dirtyFlags and 0x304L) != 0L) {
            // Values reach the included bindings through their setters, and executeBindingsOn at
            // the end applies them in this same pass.
            progressBarBinding!!.setLoading(loading)
        }
        if ((dirtyFlags and 0x320L) != 0L) {
            // A false value, including the one a missing view model produces, stops the swipe
            // spinner.
            this.swipeRefresh.setRefreshing(refreshing)
        }
        if ((dirtyFlags and 0x310L) != 0L) {
            this.backButton.setVisibility(sendButtonVisibility)
            this.progressBar.setVisibility(progressVisibility)
        }
        if ((dirtyFlags and 0x280L) != 0L) {
            contentBinding!!.setActivity(activity)
        }
        if ((dirtyFlags and 0x302L) != 0L) {
            contentBinding!!.setSmilesVisible(smilesVisible)
        }
        // Runs each included binding's pending work now, after its variables were set above, so
        // parent and children update within one pass.
        executeBindingsOn(contentBinding)
        executeBindingsOn(progressBarBinding)
    }

    /**
     * Dispatches on the source id fixed in init: 1 actionButton, 2 replyButton, 3 emptyText and 4
     * backButton. Ids 1 and 2 do nothing while no user state is set.
     */
    override fun onClick(sourceId: Int, callbackArg1: View) {
        when (sourceId) {
            1 -> {
                mUserState?.onBegin()
            }
            2 -> {
                mUserState?.onEnd()
            }
            3 -> {
                // Slides the smiles panel in or out
                val activity = mActivity
                // Reads smilesSv through the activity's own binding, so the !! calls throw if that
                // binding lacks contentBinding or a view model.
                if (activity != null) {
                    val transition: Transition = Slide(Gravity.BOTTOM)
                    transition.setDuration(300L)
                    transition.addTarget(activity.binding.contentBinding!!.smilesSv)
                    val smilesSv = activity.binding.contentBinding!!.smilesSv
                    // Starting the transition on the parent before the toggle lets
                    // TransitionManager animate the next layout change of smilesSv. Flipping
                    // smilesVisible sets bit 0x2 through onFieldChange, and the next pass hands
                    // the new value to the smiles binding.
                    TransitionManager.beginDelayedTransition(smilesSv.parent as ViewGroup, transition)
                    // get()!! throws if smilesVisible holds null; otherwise the value is inverted.
                    if (activity.binding.mViewModel!!.smilesVisible.get()!!) {
                        activity.binding.mViewModel!!.smilesVisible.set(false)
                    } else {
                        activity.binding.mViewModel!!.smilesVisible.set(true)
                    }
                }
            }
            4 -> {
                // Asks for confirmation before posting
                val activity = mActivity
                if (activity != null) {
                    val message: String
                    // The question text depends on edit mode. The dialog has only a positive
                    // button, whose CommentEditListener receives the activity.
                    if (activity.binding.mViewModel!!.isEditMode.get()!!) {
                        message = activity.getString(R.string.post_changes_question)
                    } else {
                        message = activity.getString(R.string.post_comment_question)
                    }
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(message)
                    builder.setPositiveButton(activity.getString(R.string.yes), CommentEditListener(activity))
                    builder.show()
                }
            }
        }
    }

    /**
     * Edit mode gives editor mode 3, and any other state gives 2. The draft body, the subject, the
     * entry and both comment ids travel as extras, and an entry must be loaded, since value!!
     * throws on null.
     */
    override fun onLongClick(sourceId: Int, callbackArg1: View): Boolean {
        // Opens the full-screen editor with the current draft
        val activity = mActivity
        if (activity != null) {
            val editorMode = if (activity.binding.mViewModel!!.isEditMode.get()!!) 3 else 2
            val snippetIntent = Intent(activity, TextEditorActivity::class.java)
            snippetIntent.putExtra("key_action", editorMode)
            snippetIntent.putExtra("entryItem", activity.binding.mViewModel!!.entryItem.value!!.toBundle())
            snippetIntent.putExtra("editorBody", activity.binding.mViewModel!!.replyText)
            snippetIntent.putExtra("editorSubject", activity.binding.mViewModel!!.commentSubject.get())
            snippetIntent.putExtra("parentCommentId", activity.binding.mViewModel!!.parentCommentId)
            snippetIntent.putExtra("editCommentId", activity.binding.mViewModel!!.editCommentId)
            // The result returns to the activity's onActivityResult under request code 203.
            activity.startActivityForResult(snippetIntent, 203)
        }
        // The long click is consumed once it opens the editor, so the send click does not follow it.
        return activity != null
    }

    companion object {
        /**
         * Slot 0, the root coordinator, includes view_progress_bar with its binding at slot 10,
         * and slot 8, smilesContainer, includes smiles_layout with its binding at slot 9;
         * mapBindings stores those bindings at the matching indices of the view array.
         */
        private val sIncludes: ViewDataBinding.IncludedLayouts = ViewDataBinding.IncludedLayouts(23).apply {
            setIncludes(0, arrayOf("view_progress_bar"), intArrayOf(10), intArrayOf(R.layout.view_progress_bar))
            setIncludes(8, arrayOf("smiles_layout"), intArrayOf(9), intArrayOf(R.layout.smiles_layout))
        }

        @JvmField
        val sViewsWithIds: SparseIntArray = SparseIntArray().apply {
            put(R.id.app_bar, 11)
            put(R.id.toolbar, 12)
            put(R.id.title, 13)
            put(R.id.scroll_view, 14)
            put(R.id.container, 15)
            put(R.id.web_view, 16)
            put(R.id.navigationViewHack, 17)
            put(R.id.editor_card_view, 18)
            put(R.id.text_input_container, 19)
            put(R.id.editor_container, 20)
            put(R.id.editor_view, 21)
            put(R.id.send_container, 22)
        }
    }
}
