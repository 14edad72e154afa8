/*
 * Binds the article screen to an ArticleViewModel and an ArticleActivity, and also handles the
 * clicks and the long click on its views. Setters and observer callbacks record what changed as
 * bits in mDirtyFlags and request a rebind. executeBindings takes and clears the flags, reads only
 * the view-model fields the set bits call for, re-registers observers, and writes the page text,
 * subtitle, visibilities, avatar and included smiles binding. The listeners built in init carry
 * ids 1 to 5, which onClick and onLongClick switch on to open dialogs, toggle isBusy with a slide
 * transition or launch the editor.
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
import androidx.cardview.widget.CardView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import app.generated.callback.BindingClickListener
import app.generated.callback.LongClickListenerAdapter
import app.model.EntryItem
import app.ui.listeners.ArticleChoiceClickListener
import app.ui.listeners.ArticleEditSaveListener
import app.viewmodel.ArticleViewModel
import com.gmail.lk.remie.beblogger.BR
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.ArticleActivity
import com.gmail.lk.remie.beblogger.ui.TextEditorActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import de.hdodenhof.circleimageview.CircleImageView
import jp.wasabeef.richeditor.RichEditor

/**
 * mapBindings slots: 0 is the root, 1 to 6 the bound views, 7 the frame holding the include, 8 the
 * smiles include and 9 to 18 the views found by id. The 7 passed up is the count of observable
 * slots handled by onFieldChange cases 0 to 6.
 */
class ActivityArticleBindingImpl private constructor(bindingComponent: DataBindingComponent?, view: View, bindings: Array<out Any?>) : ActivityArticleBinding(bindingComponent, view, 7, bindings[9] as AppBarLayout?, bindings[3] as TextView?, bindings[11] as CoordinatorLayout?, bindings[14] as CardView?, bindings[16] as LinearLayout?, bindings[17] as RichEditor?, bindings[6] as ImageButton?, bindings[18] as RelativeLayout?, bindings[5] as ProgressBar?, bindings[4] as TextView?, bindings[8] as SmilesLayoutBinding?, bindings[12] as TabLayout?, bindings[15] as ConstraintLayout?, bindings[2] as TextView?, bindings[10] as Toolbar?, bindings[1] as CircleImageView?, bindings[13] as ViewPager?), BindingClickListener.ClickHandler, LongClickListenerAdapter.LongClickHandler {
    /**
     * Change bits: 1 entry item LiveData, 2 isBusy, 4 total pages, 8 contentBinding, 16 isEditing,
     * 32 the entry item object, 64 current page, 128 activity, 256 view model, 512, 1024 and 2048
     * property ids 20, 4 and 30, 4096 full invalidation. Every bit stays set until init runs
     * invalidateAll, which replaces them with 4096.
     */
    var mDirtyFlags:Long = -1
    val mboundView0:RelativeLayout
    val smilesFrame:FrameLayout
    /**
     * Each listener is built once in init with the id that onClick or onLongClick matches;
     * executeBindings attaches them only on a full invalidation.
     */
    val pagesClickListener: View.OnClickListener?
    val editLongClickListener: View.OnLongClickListener?
    val smilesClickListener: View.OnClickListener?
    val avatarClickListener: View.OnClickListener?
    val sendClickListener: View.OnClickListener?

    constructor(bindingComponent: DataBindingComponent?, view: View) : this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 19, sIncludes, sViewsWithIds))

    /**
     * Pending when this binding has any dirty bit or the smiles include has pending bindings of
     * its own.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return if (contentBinding.hasPendingBindings()) {
            true
        } else false
    }

    override fun invalidateAll() {
        // 4096 is part of every mask in executeBindings, so this single bit makes the next pass
        // rebind every view and reattach the listeners.
        synchronized(this) { mDirtyFlags = 4096L }
        contentBinding.invalidateAll()
        requestRebind()
    }

    /**
     * Slot numbers match the registrations in executeBindings (0 entry item LiveData, 1 isBusy, 2
     * total pages, 4 isEditing, 5 entry item object, 6 current page), plus 3 for contentBinding;
     * returning true asks the base class for a rebind.
     */
    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> return onChangeEditorStateEntryItem(`object` as LiveData<*>?, fieldId)
            1 -> return onChangeEditorStateIsBusy(`object` as ObservableField<*>?, fieldId)
            2 -> return onChangeEditorStatePages(`object` as ObservableField<*>?, fieldId)
            3 -> return onChangeContentBinding(`object` as SmilesLayoutBinding?, fieldId)
            4 -> return onChangeEditorStateIsEditing(`object` as ObservableField<*>?, fieldId)
            5 -> return onChangeEditorStateEntryItemEntryItem(`object` as EntryItem?, fieldId)
            6 -> return onChangeEditorStateCurrentPage(`object` as ObservableField<*>?, fieldId)
        }
        return false
    }

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        contentBinding.setLifecycleOwner(lifecycleOwner)
    }

    /**
     * A whole-value change sets bit 1, and property ids 20 and 4 set 512 and 1024. All three fall
     * in mask 7969, which recomputes the subtitle, but only bit 1 is in the avatar mask 4385, so
     * ids 20 and 4 do not reload the image.
     */
    private fun onChangeEditorStateEntryItem(EditorStateEntryItem: LiveData<*>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 1L }
            return true
        } else if (fieldId == 20) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 512L }
            return true
        } else if (fieldId == 4) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 1024L }
            return true
        }
        return false
    }

    private fun onChangeEditorStateIsBusy(EditorStateIsBusy: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 2L }
            return true
        }
        return false
    }

    private fun onChangeEditorStatePages(EditorStatePages: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 4L }
            return true
        }
        return false
    }

    private fun onChangeContentBinding(ContentBinding: SmilesLayoutBinding?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 8L }
            return true
        }
        return false
    }

    private fun onChangeEditorStateIsEditing(EditorStateIsEditing: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 16L }
            return true
        }
        return false
    }

    /**
     * Observes the EntryItem object itself: bit 32 is in both the subtitle mask 7969 and the
     * avatar mask 4385, while ids 20, 4 and 30 (bits 512, 1024, 2048) reach only the subtitle
     * mask.
     */
    private fun onChangeEditorStateEntryItemEntryItem(entryItem: EntryItem?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 32L }
            return true
        } else if (fieldId == 20) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 512L }
            return true
        } else if (fieldId == 4) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 1024L }
            return true
        } else if (fieldId == 30) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 2048L }
            return true
        }
        return false
    }

    private fun onChangeEditorStateCurrentPage(EditorStateCurrentPage: ObservableField<*>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 64L }
            return true
        }
        return false
    }

    override fun setActivity(activity: ArticleActivity?) {
        this.activity = activity
        // Bit 128 is read only through mask 4224, which rebinds contentBinding.setActivity.
        synchronized(this) { mDirtyFlags = mDirtyFlags or 128L }
        // 7 is also the id that setVariable maps to setActivity.
        notifyPropertyChanged(7)
        super.requestRebind()
    }

    override fun setEditorState(viewModel: ArticleViewModel?) {
        editorState = viewModel
        // 256 is in every mask that reads the view model, so a new view model rereads and
        // re-registers all its fields and reloads the avatar.
        synchronized(this) { mDirtyFlags = mDirtyFlags or 256L }
        notifyPropertyChanged(46)
        super.requestRebind()
    }

    /**
     * Any other id returns false, so the caller knows this binding has no such variable.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        when (variableId) {
            7 -> setActivity(variable as ArticleActivity?)
            46 -> setEditorState(variable as ArticleViewModel?)
            else -> return false
        }
        return true
    }

    public override fun executeBindings() {
        var entryItemIdentityDisplayNotEmpty = false
        var entryItemAuthorIsEmpty = false
        var entryItemAuthor: String? = null
        var editorStateIsBusyGet: Boolean? = null
        var dirtyFlags: Long = 0
        var entryItemIdentityDisplay: String? = null
        var editorStateIsEditingViewVISIBLEViewGONE = 0
        var editorStateCurrentPage: ObservableField<Int>? = null
        var editorStateTotalPages: ObservableField<Int>? = null
        var pageStr: String? = null
        var editorStateIsEditingViewGONEViewVISIBLE = 0
        var editorStateEntryItem: LiveData<EntryItem>? = null
        var editorStateEntryItemEntryItem: EntryItem? = null
        // Flags are taken and cleared in one locked step; changes that arrive during the pass set
        // bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val activity: ArticleActivity? = this.activity
        val editorState: ArticleViewModel? = this.editorState
        // 8055 holds every bit from 1 to 4096 except 8 and 128, so the view-model reads are
        // skipped when only contentBinding or the activity changed.
        if (dirtyFlags and 8055L != 0L) {
            if (dirtyFlags and 7969L != 0L) {
                if (editorState != null) {
                    editorStateEntryItem = editorState.entryItem
                }
                updateLiveDataRegistration(0, editorStateEntryItem)
                if (editorStateEntryItem != null) {
                    editorStateEntryItemEntryItem = editorStateEntryItem.value
                }
                updateRegistration(5, editorStateEntryItemEntryItem)
                if (editorStateEntryItemEntryItem != null) {
                    entryItemIdentityDisplay = editorStateEntryItemEntryItem.identityDisplay
                }
                // Holds true when the identity display is null or non-empty; only an empty string
                // clears it and sends the subtitle through the author branch, bit 524288.
                entryItemIdentityDisplayNotEmpty = !(entryItemIdentityDisplay != null && entryItemIdentityDisplay.equals(""))
                if (dirtyFlags and 7969L != 0L) {
                    // Of these two bits only 524288 is read later in this pass.
                    if (entryItemIdentityDisplayNotEmpty) {
                        dirtyFlags = dirtyFlags or 1048576L
                    } else {
                        dirtyFlags = dirtyFlags or 524288L
                    }
                }
            }
            // isBusy is read as a nullable Boolean and passed on unchanged to
            // contentBinding.setIsBusy.
            if (dirtyFlags and 4354L != 0L) {
                var editorStateIsBusy: ObservableField<Boolean>? = null
                if (editorState != null) {
                    editorStateIsBusy = editorState.isBusy
                }
                updateRegistration(1, editorStateIsBusy)
                if (editorStateIsBusy != null) {
                    editorStateIsBusyGet = editorStateIsBusy.get()
                }
            }
            if (dirtyFlags and 4420L != 0L) {
                if (editorState != null) {
                    editorStateTotalPages = editorState.totalPages
                    editorStateCurrentPage = editorState.currentPage
                }
                updateRegistration(2, editorStateTotalPages)
                updateRegistration(6, editorStateCurrentPage)
                // Example: current page 2 of 5 gives the fixed prefix followed by 2/5; a missing
                // field or view model puts null in its place in the text.
                pageStr = "стр." + editorStateCurrentPage?.get().toString() + "/" + editorStateTotalPages?.get()
            }
            if (dirtyFlags and 4368L != 0L) {
                var editorStateIsEditing: ObservableField<Boolean>? = null
                if (editorState != null) {
                    editorStateIsEditing = editorState.isEditing
                }
                updateRegistration(4, editorStateIsEditing)
                // safeUnbox turns a null field or value into false, so without a view model the
                // back button is shown and the progress bar hidden.
                val isEditing = ViewDataBinding.safeUnbox(editorStateIsEditing?.get())
                if (dirtyFlags and 4368L != 0L) {
                    if (isEditing) {
                        dirtyFlags = dirtyFlags or 16384L
                        dirtyFlags = dirtyFlags or 65536L
                    } else {
                        dirtyFlags = dirtyFlags or 8192L
                        dirtyFlags = dirtyFlags or 32768L
                    }
                }
                // isEditing true swaps the back button out for the progress bar; false does the
                // reverse.
                editorStateIsEditingViewGONEViewVISIBLE = if (isEditing) View.GONE else View.VISIBLE
                editorStateIsEditingViewVISIBLEViewGONE = if (isEditing) View.VISIBLE else View.GONE
            }
        }
        // The author is only needed when the identity display is empty
        if (dirtyFlags and 524288L != 0L) {
            if (editorState != null) {
                // The entry item is read again through the same slots 0 and 5 so that its author
                // can be taken.
                editorStateEntryItem = editorState.entryItem
            }
            updateLiveDataRegistration(0, editorStateEntryItem)
            if (editorStateEntryItem != null) {
                editorStateEntryItemEntryItem = editorStateEntryItem.value
            }
            updateRegistration(5, editorStateEntryItemEntryItem)
            if (editorStateEntryItemEntryItem != null) {
                entryItemAuthor = editorStateEntryItemEntryItem.author
            }
            // A null author is not treated as empty and passes through as null; only an empty
            // string falls back to journalName through bit 262144.
            if (entryItemAuthor != null) {
                entryItemAuthorIsEmpty = entryItemAuthor.equals("")
            }
            if (dirtyFlags and 524288L != 0L) {
                if (entryItemAuthorIsEmpty) {
                    dirtyFlags = dirtyFlags or 262144L
                } else {
                    dirtyFlags = dirtyFlags or 131072L
                }
            }
        }
        // journalName is read only when both the identity display and the author were empty
        // strings.
        val entryItemUserName: String? = if (dirtyFlags and 262144L != 0L && editorStateEntryItemEntryItem != null) editorStateEntryItemEntryItem.journalName else null
        // Example: identity display empty, author empty, journalName "j" gives "j"; identity
        // display empty and author "a" gives "a". When the author branch did not run, the author
        // is set to null.
        if (dirtyFlags and 524288L != 0L) {
            if (entryItemAuthorIsEmpty) {
                entryItemAuthor = entryItemUserName
            }
        } else {
            entryItemAuthor = null
        }
        // A non-empty or null identity display is kept; an empty one is replaced by the author
        // value. Outside mask 7969 the value is dropped, and the subtitle is not written then
        // anyway.
        if (dirtyFlags and 7969L != 0L) {
            if (!entryItemIdentityDisplayNotEmpty) {
                entryItemIdentityDisplay = entryItemAuthor
            }
        } else {
            entryItemIdentityDisplay = null
        }
        // The listener objects never change, so they are attached only on full invalidation; the
        // back button carries both the send click (id 4) and the editor long click (id 5).
        if (dirtyFlags and 4096L != 0L) {
            titleView.setOnClickListener(pagesClickListener)
            backButton.setOnClickListener(sendClickListener)
            backButton.setOnLongClickListener(editLongClickListener)
            statusText.setOnClickListener(smilesClickListener)
            avatarImage.setOnClickListener(avatarClickListener)
        }
        if (dirtyFlags and 4420L != 0L) {
            TextViewBindingAdapter.setText(titleView, pageStr)
        }
        if (dirtyFlags and 4368L != 0L) {
            backButton.setVisibility(editorStateIsEditingViewGONEViewVISIBLE)
            progressBar.setVisibility(editorStateIsEditingViewVISIBLEViewGONE)
        }
        if (dirtyFlags and 4224L != 0L) {
            contentBinding.setActivity(activity)
        }
        if (dirtyFlags and 4354L != 0L) {
            // May pass null when there is no view model or the field holds null.
            contentBinding.setIsBusy(editorStateIsBusyGet)
        }
        if (dirtyFlags and 7969L != 0L) {
            TextViewBindingAdapter.setText(subtitleView, entryItemIdentityDisplay)
        }
        // Mask 4385 covers the entry item LiveData, the item object, a new view model and full
        // invalidation; with no item the image is left as it was.
        if (dirtyFlags and 4385L != 0L && editorStateEntryItemEntryItem != null) {
            EntryItem.loadUserImage(avatarImage, editorStateEntryItemEntryItem)
        }
        // The include runs last, after setActivity and setIsBusy have been pushed to it.
        ViewDataBinding.executeBindingsOn(contentBinding)
    }

    /**
     * Long-click handler for id 5 on the back button. Once it opens the editor the long click is
     * consumed, so the send click does not follow it. The action extra is 3 when isEditMode is true
     * and 2 otherwise. The result comes back to the activity under request code 203.
     */
    override fun onLongClick(sourceId: Int, view: View): Boolean {
        val articleActivity = activity
        if (null != articleActivity) {
            // The extras are read from editorState through articleActivity.binding, not through
            // this binding's own editorState field.
            val intent = Intent(articleActivity, TextEditorActivity::class.java)
            // The !! operators throw if the view model, isEditMode or the entry item value is null
            // when the user long-presses.
            intent.putExtra("key_action", if (articleActivity.binding.editorState!!.isEditMode.get()!!) 3 else 2)
            intent.putExtra("entryItem", articleActivity.binding.editorState!!.entryItem.value!!.toBundle())
            intent.putExtra("editorBody", articleActivity.binding.editorState!!.commentText.get())
            intent.putExtra("editorSubject", articleActivity.binding.editorState!!.commentSubject.get())
            intent.putExtra("parentCommentId", articleActivity.binding.editorState!!.parentCommentId)
            intent.putExtra("editCommentId", articleActivity.binding.editorState!!.editCommentId)
            articleActivity.startActivityForResult(intent, 203)
        }
        // True only when the editor was started; with no activity the long click is left
        // unconsumed.
        return null != articleActivity
    }

    override fun onClick(sourceId: Int, view: View) {
        // The ids match the listeners built in init: 1 avatar image, 2 title view, 3 status text,
        // 4 back button.
        when (sourceId) {
            2 -> {
                val context = activity
                if (null != context) {
                    val pageList = ArrayList<CharSequence>()
                    // Example: three total pages give three items built from R.string.page plus 1,
                    // 2 and 3; zero pages give an empty list, and a null view model or count
                    // throws at the !! operators.
                    for (i in 1..context.binding.editorState!!.totalPages.get()!!) {
                        pageList.add(context.getString(R.string.page) + " " + i)
                    }
                    val pageItems: Array<CharSequence> = pageList.toTypedArray()
                    //dialog
                    val pageSelectionDialog: AlertDialog.Builder = AlertDialog.Builder(context)
                    // The listener is handed the position of the item the user taps in the dialog.
                    val tabSelectionCallback = ArticleChoiceClickListener(context)
                    pageSelectionDialog.setItems(pageItems, tabSelectionCallback)
                    pageSelectionDialog.show()
                }
            }
            3 -> {
                val articleActivity = activity
                if (null != articleActivity) {
                    // A 300 ms slide from the bottom is started on the smiles view's parent before
                    // isBusy changes, so the next layout change under that parent is animated.
                    val smileTransition: Transition = Slide(Gravity.BOTTOM)
                    smileTransition.setDuration(300)
                    smileTransition.addTarget(articleActivity.binding.contentBinding.smilesSv)
                    TransitionManager.beginDelayedTransition(articleActivity.binding.contentBinding.smilesSv.parent as ViewGroup, smileTransition)
                    // isBusy is toggled, and contentBinding receives it through setIsBusy on the next
                    // binding pass.
                    if (articleActivity.binding.editorState!!.isBusy.get()!!) {
                        articleActivity.binding.editorState!!.isBusy.set(false)
                    } else {
                        articleActivity.binding.editorState!!.isBusy.set(true)
                    }
                }
            }
            1 -> {
                val listener = activity
                val viewModel = editorState
                if (null != listener && null != viewModel) {
                    val entryItem = viewModel.entryItem
                    if (entryItem != null) {
                        // entryItem.value may be null, and it is passed to onAvatarClick as it is.
                        listener.onAvatarClick(entryItem.value)
                    }
                }
            }
            4 -> {
                val articleActivity = activity
                if (null != articleActivity) {
                    // Starts with the new-comment question and switches to the save-changes
                    // question when isEditMode is true.
                    var questionMessage = articleActivity.getString(R.string.post_comment_question)
                    // The same isEditMode flag that picks the editor action also picks the
                    // confirmation text.
                    if (articleActivity.binding.editorState!!.isEditMode.get()!!) {
                        questionMessage = articleActivity.getString(R.string.post_changes_question)
                    }
                    //dialog
                    val saveChangesQuestion: AlertDialog.Builder = AlertDialog.Builder(articleActivity)
                    saveChangesQuestion.setMessage(questionMessage)
                    // Only a positive button is set; ArticleEditSaveListener runs when the user
                    // confirms.
                    saveChangesQuestion.setPositiveButton(articleActivity.getString(R.string.yes), ArticleEditSaveListener(articleActivity))
                    saveChangesQuestion.show()
                }
            }
        }
    }

    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts = ViewDataBinding.IncludedLayouts(19)
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            // 19 slots in all: the smiles_layout include sits inside the view at slot 7 and fills
            // slot 8, while the ids below map to slots 9 to 18.
            sIncludes.setIncludes(7, arrayOf("smiles_layout"), intArrayOf(8), intArrayOf(R.layout.smiles_layout))
            sViewsWithIds.put(R.id.app_bar, 9)
            sViewsWithIds.put(R.id.toolbar, 10)
            sViewsWithIds.put(R.id.coordinator, 11)
            sViewsWithIds.put(R.id.tab_layout, 12)
            sViewsWithIds.put(R.id.view_pager, 13)
            sViewsWithIds.put(R.id.editor_card_view, 14)
            sViewsWithIds.put(R.id.text_input_container, 15)
            sViewsWithIds.put(R.id.editor_container, 16)
            sViewsWithIds.put(R.id.editor_view, 17)
            sViewsWithIds.put(R.id.send_container, 18)
        }
    }

    init {
        // Slot 0 is the root RelativeLayout and slot 7 the frame around the include; the base
        // class has no fields for either.
        mboundView0 = bindings[0] as RelativeLayout
        // Tags that marked these views as bound were read by mapBindings and are cleared here.
        mboundView0.setTag(null)
        smilesFrame = bindings[7] as FrameLayout
        smilesFrame.setTag(null)
        backButton.setTag(null)
        progressBar.setTag(null)
        statusText.setTag(null)
        subtitleView.setTag(null)
        titleView.setTag(null)
        avatarImage.setTag(null)
        // Stores this binding on the root view under the data binding tag id, where the library
        // looks up a view's binding.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this)
        // The second argument is the sourceId that onClick and onLongClick switch on.
        pagesClickListener = BindingClickListener(this, 2)
        editLongClickListener = LongClickListenerAdapter(this, 5)
        smilesClickListener = BindingClickListener(this, 3)
        avatarClickListener = BindingClickListener(this, 1)
        sendClickListener = BindingClickListener(this, 4)
        // Runs last so that the first pass binds every view and attaches the listeners created
        // just above.
        invalidateAll()
    }
}
