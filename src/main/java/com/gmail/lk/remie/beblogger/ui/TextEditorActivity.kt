/*
 * Hosts a rich-text editor for writing or editing either a blog entry or a comment, with an HTML
 * source mode, comma-separated tag chips, a privacy picker and a send confirmation. onCreate reads
 * the "key_action" extra to choose one of four setups, fills EditorViewModel and the editor, and
 * from then on every editor change is copied into the view model's body. Back handling and the
 * menu both read the view model's isEntry, isEditMode and htmlMode flags. Toggling HTML mode calls
 * invalidateOptionsMenu so onCreateOptionsMenu runs again and recomputes item visibility.
 */
package com.gmail.lk.remie.beblogger.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gmail.lk.remie.beblogger.AppDatabase
import com.gmail.lk.remie.beblogger.R
import app.config.AppHelper
import app.databinding.ActivityTextEditorBinding
import app.ui.listeners.PrivacyChoiceListener
import app.ui.listeners.TagsPublishListener
import app.model.AdHelper
import app.model.BaseActivity
import app.model.EditorController
import app.model.EntryItem
import app.model.KeyboardShiftListener
import app.viewmodel.EditorViewModel
import com.google.android.material.chip.ChipDrawable
import com.irozon.sneaker.Sneaker
import jp.wasabeef.richeditor.RichEditor
import kotlin.jvm.internal.Ref

class TextEditorActivity : BaseActivity() {
    lateinit var binding: ActivityTextEditorBinding
    /**
     * Handle to the message bar shown for the latest error, kept so that a later empty or null
     * error can hide it.
     */
    private var sneaker: Sneaker? = null
    /**
     * Assigned only in onCreateOptionsMenu and only for entries; the privacy observer registered
     * there updates its icon.
     */
    private lateinit var privacyMenuItem: MenuItem

    override fun findRootView() = binding.root
    override fun canStartSwipe() = true
    override fun onSwipeStart() {
    }

    override fun onSwipeEnd() {
    }

    /**
     * Set in onCreate as a global layout listener on the root view and removed in onDestroy.
     */
    private var keyboardListener: KeyboardShiftListener? = null

    /**
     * The direction depends on whether the rich editor is visible: if it is, htmlMode is turned
     * on; otherwise the editor's HTML is reloaded from titleEdit's text before htmlMode is
     * cleared. Both branches invalidate the menu so send and privacy are hidden or shown again.
     */
    private fun toggleHtmlMode() {
        if (binding.editor.visibility == View.VISIBLE) {
            binding.mViewModel!!.htmlMode.set(true)
            invalidateOptionsMenu()
        } else {
            binding.editor.html = binding.titleEdit.text.toString()
            binding.mViewModel!!.htmlMode.set(false)
            invalidateOptionsMenu()
        }
    }

    /** The toolbar's Save: a new entry keeps its title, body and privacy as the draft. */
    fun save() {
        if (binding.mViewModel!!.isEntry && !binding.mViewModel!!.isEditMode.get()!!) binding.mViewModel!!.saveDraft()
    }

    /**
     * Compares against privacy_values entries 0 and 1; any other string, including an unknown
     * value, falls through to the person icon.
     */
    private fun getPrivacyIcon(privacy: String): Drawable? {
        return when (privacy) {
            resources.getStringArray(R.array.privacy_values)[0] -> getDrawable(R.drawable.ic_language)
            resources.getStringArray(R.array.privacy_values)[1] -> getDrawable(R.drawable.ic_group)
            else -> getDrawable(R.drawable.ic_person)
        }
    }

    override fun onBackPressed() {
        // Back first leaves HTML mode when it is on, so the rich view is restored before anything
        // is saved or discarded. Leaving a new entry saves its draft.
        if (binding.mViewModel!!.isEntry) {
            if (!binding.mViewModel!!.isEditMode.get()!!) {
                if (!binding.mViewModel!!.htmlMode.get()!!) {
                    binding.mViewModel!!.saveDraft()
                    super.onBackPressed()
                } else {
                    toggleHtmlMode()
                }

            } else {
                // Only the body is compared with the originalBody stored when the entry was
                // loaded, so a title change alone leaves without asking.
                if (binding.mViewModel!!.originalBody == binding.mViewModel!!.body.get()) {
                    super.onBackPressed()
                } else {
                    // Declared before show() so the Yes lambda can dismiss the dialog that show()
                    // returns.
                    var dialog: AlertDialog? = null
                    val builder = AlertDialog.Builder(this)
                    builder.run {
                        setMessage(getString(R.string.not_applied_changes_warning))
                        // Nothing extra is needed here because an AlertDialog button closes the
                        // dialog by itself, which keeps the user in the editor.
                        setNegativeButton(getString(R.string.no), NoOpClickListener)
                        setPositiveButton(getString(R.string.yes)) { _, _ ->
                            dialog?.dismiss()
                            super.onBackPressed()
                        }
                        dialog = show()
                    }
                }
            }
        } else {
            // For a comment no draft is kept; the body goes back to the caller as the "entryBody"
            // extra with result code 110.
            if (!binding.mViewModel!!.htmlMode.get()!!) {
                val data = Intent()
                data.putExtra("entryBody", binding.mViewModel!!.body.get())
                setResult(110, data)
                super.onBackPressed()
            } else {
                toggleHtmlMode()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppHelper.debugEnabled) Log.v("TextEditorActivity", "onCreate")

        // ADJUST_RESIZE shrinks the layout when the keyboard opens, and the global layout listener
        // added below reacts to that size change.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_text_editor)
        binding.lifecycleOwner = this@TextEditorActivity
        val viewModel = ViewModelProvider(this).get(EditorViewModel::class.java)
        binding.setViewModel(viewModel)
        binding.setActivity(this@TextEditorActivity)
        binding.setModel(EditorController(binding.editor))
        // Applies the bound values to the views immediately, before the colors and listeners below
        // are set.
        binding.executePendingBindings()
        binding.editor.setEditorBackgroundColor(getColor(R.color.editorBackground))
        binding.editor.setEditorFontColor(getColor(R.color.colorText))
        registerHorizontalScrollingView(binding.editorToolbar.toolbarScroll)
        registerHorizontalScrollingView(binding.smilesLayout.smilesSv)
        keyboardListener = KeyboardShiftListener(binding.buttonsBar)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
        title = getString(R.string.editor)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Mirrors every editor change into viewModel.body, which back handling and the send flow
        // read.
        binding.editor.setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
            override fun onTextChange(text: String?) {
                binding.mViewModel!!.body.set(text.toString())
            }
        })
        binding.tagsView.addTextChangedListener(object : TextWatcher {
            // Text length at the last chip or last deletion, which marks where the next tag
            // starts.
            var lastLength = 0
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length > lastLength) {
                    // A comma just typed closes the typed tag and turns it into a chip
                    if (s.endsWith(",")) {
                        val chip = ChipDrawable.createFromResource(this@TextEditorActivity, R.xml.standalone_chip)
                        // The chip text is everything typed since the last chip, minus the final
                        // character, the comma just entered. Typing "a,b,"
                        // gives "a" first, then "b" from offset 2.
                        chip.setText(s.subSequence(lastLength, s.length - 1))
                        chip.setBounds(0, 0, chip.intrinsicWidth, chip.chipMinHeight.toInt())
                        val chipSpan = ImageSpan(chip)
                        // The span runs to the end of the text, so the comma is covered by the
                        // chip image as well.
                        s.setSpan(chipSpan, lastLength, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Each finished tag is appended to the view model's tag list.
                        binding.mViewModel!!.tags.add(chip.text.toString())
                        lastLength = s.length
                    }
                } else if (s != null) {
                    // A deletion resets the start of the next tag to the new end; after "a,b,"
                    // loses one character, lastLength becomes 3.
                    lastLength = s.length
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Extras are required. key_action selects the setup: 0, also used when the key is missing,
        // is a new entry from the draft; 1 edits an entry; 2 writes a comment; 3 edits a comment.
        // Any other value leaves the editor unfilled.
        val extras = intent.extras!!
        val entryBundle = extras.getBundle("entryItem")
        val entry = if (entryBundle != null) EntryItem.fromBundle(entryBundle) else null

        if (extras.getInt("key_action", 0) == 0) {
            viewModel.isEntry = true
            viewModel.isEditMode.set(false)
            binding.editor.setPlaceholder(getString(R.string.enter_text))
            binding.editor.focusEditor()
            val onLoaded = object :
                AppDatabase.OnLoadListener {
                override fun onLoaded(entry: EntryItem?) {
                    binding.editor.html = entry?.fullContent
                    if (entry?.fullContent != null) viewModel.body.set("" + entry.fullContent)
                    if (entry?.title != null) viewModel.title.set("" + entry.title)
                    // With no draft (an empty id) the default privacy from the settings stays.
                    if (entry != null && entry.entryId != "") viewModel.privacy.value = entry.privacy
                }
            }
            // The draft arrives through onLoaded, which copes with a null entry.
            viewModel.loadDraft(onLoaded)

        } else if (extras.getInt("key_action", 0) == 1) {
            viewModel.isEntry = true
            viewModel.isEditMode.set(true)
            // The entry comes from the "entryItem" bundle and is null when that bundle is absent.
            viewModel.entryItem.value = entry
            // The original body and title are stored so onBackPressed can tell whether anything
            // changed.
            val onLoaded = { item: EntryItem ->
                viewModel.originalBody = item.fullContent
                viewModel.originalTitle = item.title
                binding.editor.html = item.fullContent
                viewModel.body.set(item.fullContent)
            }
            viewModel.loadEntry(onLoaded)

        } else if (extras.getInt("key_action", 0) == 2) {
            viewModel.isEntry = false
            viewModel.isEditMode.set(false)
            viewModel.entryItem.value = entry
            // A missing parentCommentId (a top-level comment) stays null.
            viewModel.parentCommentId = extras.getString("parentCommentId")
            // editCommentId is only overwritten when the extra is present, so otherwise the view
            // model's value stays.
            if (extras.containsKey("editCommentId")) viewModel.editCommentId =
                extras.getString("editCommentId")
            // Subject and body come from the "editorSubject" and "editorBody" extras, and the body
            // is then loaded into the editor.
            viewModel.title.set(extras.get("editorSubject").toString())
            viewModel.body.set(extras.get("editorBody").toString())
            binding.editor.html = viewModel.body.get()
            binding.editor.setPlaceholder(getString(R.string.enter_text))
            binding.editor.focusEditor()
        } else if (extras.getInt("key_action", 0) == 3) {
            viewModel.isEntry = false
            viewModel.isEditMode.set(true)
            viewModel.entryItem.value = entry
            viewModel.parentCommentId = extras.getString("parentCommentId")
            if (extras.containsKey("editCommentId")) viewModel.editCommentId =
                extras.getString("editCommentId")
            // As in mode 1, the incoming subject and body are also kept as the originals.
            viewModel.originalBody = extras.get("editorBody").toString()
            viewModel.originalTitle = extras.get("editorSubject").toString()
            viewModel.title.set(extras.get("editorSubject").toString())
            viewModel.body.set(extras.get("editorBody").toString())
            binding.editor.html = viewModel.body.get()
            binding.editor.setPlaceholder(getString(R.string.enter_text))
            binding.editor.focusEditor()
        }
        // A non-empty message is shown in the container and its handle kept; null or "" hides the
        // last one shown.
        viewModel.errorMessage.observe(this, Observer { msg ->
            if (msg != null && msg != "")
                sneaker = AdHelper.showMessage(this, msg, binding.container)
            else {
                if (sneaker != null) sneaker!!.hide()
            }
        })
        // Cleared at the end of setup whatever the mode.
        viewModel.isLoading.set(false)

    }

    /**
     * Runs again after every invalidateOptionsMenu, which is how HTML mode changes reach the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (AppHelper.debugEnabled) Log.v("TextEditorActivity", "onCreateOptionsMenu")
        menuInflater.inflate(R.menu.editor_menu, menu)
        val viewModel = binding.mViewModel!!
        if (viewModel.isEntry) {
            menu.findItem(R.id.mi_tags).isVisible = true
            privacyMenuItem = menu.findItem(R.id.mi_privacy)
            // privacy must already hold a value here, or the !! throws.
            privacyMenuItem.icon = getPrivacyIcon(viewModel.privacy.value!!)
            viewModel.privacy.observe(this, { value -> if (value != null) privacyMenuItem.icon = getPrivacyIcon(value) })
            menu.findItem(R.id.mi_privacy).isVisible = true
            // In HTML mode privacy and send are hidden; for comments these two items keep their
            // visibility from the menu resource.
            menu.findItem(R.id.mi_privacy).isVisible = !binding.mViewModel!!.htmlMode.get()!!
            menu.findItem(R.id.mi_send).isVisible = !binding.mViewModel!!.htmlMode.get()!!
        } else {
            menu.findItem(R.id.mi_tags).isVisible = false
        }
        return true
    }

    /**
     * Detaches the layout listener that was attached to the same root view in onCreate.
     */
    override fun onDestroy() {
        if (keyboardListener != null)
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (AppHelper.debugEnabled) Log.v("TextEditorActivity", "onOptionsItemSelected")
        when (item.itemId) {
            // The up arrow goes through onBackPressed so it follows the same draft, confirm and
            // result rules.
            android.R.id.home -> {
                onBackPressed()
                return false
            }
            R.id.mi_tags -> {
                // Alternates between INVISIBLE and VISIBLE; any other state, such as GONE, becomes
                // INVISIBLE first.
                if (binding.tagsView.visibility == View.INVISIBLE)
                    binding.tagsView.visibility = View.VISIBLE
                else
                    binding.tagsView.visibility = View.INVISIBLE
                return false
            }

            R.id.mi_privacy -> {
                val privacyList = resources.getStringArray(R.array.privacy_titles)
                val privacyListValues = resources.getStringArray(R.array.privacy_values)
                val builder = AlertDialog.Builder(this)
                // The list shows privacy_titles, and the listener receives privacy_values.
                builder.setItems(privacyList, PrivacyChoiceListener(this@TextEditorActivity, privacyListValues))
                builder.show()
                return false
            }

            R.id.mi_send -> {
                // Edit mode is checked first, so editing either an entry or a comment asks about
                // posting changes.
                val message = if (binding.mViewModel!!.isEditMode.get()!!)
                    getString(R.string.post_changes_question)
                else if (!binding.mViewModel!!.isEntry)
                    getString(R.string.post_comment_question)
                else
                    getString(R.string.post_entry_question)
                // The holder exists before the dialog so the publish listener can reach it once
                // show() fills element below.
                val dialog = Ref.ObjectRef<AlertDialog?>()
                val builder = AlertDialog.Builder(this)
                builder.setMessage(message)
                builder.setPositiveButton(
                    getString(R.string.yes),
                    TagsPublishListener(this@TextEditorActivity, item, dialog)
                )
                dialog.element = builder.show()
                return false
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shared listener whose click does nothing, used for No buttons.
     */
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }
}
