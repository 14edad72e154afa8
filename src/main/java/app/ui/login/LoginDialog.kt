/*
 * Shows a login form over the activity, bound to the activity-scoped MainViewModel so the dialog
 * and its host share state. When its view is created, it marks the view model as loading, attaches
 * a keyboard padding listener and prefills the saved user name. In light mode it also blurs the
 * drawer layout behind it and checks the login field for "@" on every edit. onDismiss removes the
 * layout listener that onCreateView added.
 */
package app.ui.login

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.config.AppHelper
import app.databinding.DialogLoginBinding
import app.model.KeyboardPaddingListener
import app.viewmodel.MainViewModel
import com.gmail.lk.remie.beblogger.R
import com.gmail.lk.remie.beblogger.ui.MainActivity
import eightbitlab.com.blurview.RenderScriptBlur

class LoginDialog : DialogFragment() {

    lateinit var binding: DialogLoginBinding
    var userName = ""
    var password = ""
    private var layoutHelper: KeyboardPaddingListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.attributes?.windowAnimations = R.style.dialogAnimation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogLoginBinding.inflate(inflater, container, false)

        // The view model is scoped to the activity rather than the fragment, so this dialog and
        // the activity use one MainViewModel instance.
        val viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        binding.mDialogViewModel = viewModel
        // Gives the layout's bindings access to this dialog as its login state.
        binding.setLoginState(this)

        binding.mDialogViewModel!!.loading.set(true)

        // Clearing the default window background lets the content behind the dialog show around
        // the layout.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        // The listener is kept in a field so onDismiss can remove the same object that is added
        // here.
        layoutHelper = KeyboardPaddingListener(activity, binding.container)
        // start listening for changes
        layoutHelper!!.contentView.viewTreeObserver
            .addOnGlobalLayoutListener(layoutHelper!!.layoutListener)

        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Prefills userName from the "user_name" preference, which is empty when nothing is
        // stored.
        userName = "" + prefs.getString("user_name", "")

        // The blur is set up only when night mode is forced off. The cast means the dialog must be
        // hosted by MainActivity, or it throws ClassCastException.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            val background = requireActivity().window.decorView.background
            binding.blurView.setupWith((requireActivity() as MainActivity).binding.drawerLayout)
                .windowBackground(background)
                .setBlurAlgorithm(RenderScriptBlur(context))
                .setBlurRadius(10f)
        }

        binding.emailInput.addTextChangedListener(object : TextWatcher {
            // Only afterTextChanged does any work.
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The typed text is checked, so the error follows each edit.
                if (s.toString().contains("@")) {
                    binding.textInputLayoutLogin.error = getString(R.string.login_contains_invalid_characters)
                } else {
                    binding.textInputLayoutLogin.error = null
                }
            }
        })

        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppHelper.log(TAG, "onDismiss")

        // The field is null only if onCreateView never ran, and then there is nothing to remove.
        layoutHelper?.let {
            // remember to remove the listener again
            it.contentView.viewTreeObserver.removeOnGlobalLayoutListener(
                it.layoutListener
            )
        }

        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "LogInDialog"
    }
}
