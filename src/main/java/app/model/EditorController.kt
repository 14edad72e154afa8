package app.model

import jp.wasabeef.richeditor.RichEditor

/**
 * Passes every callback result unchanged to the editor to run as JavaScript.
 */
class EditorController(val editorView: RichEditor) : StringCallback {
    override fun onResult(code: String) {
        editorView.evaluateJavascript(code, null)
    }

}
