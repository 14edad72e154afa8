package app.model

import jp.wasabeef.richeditor.RichEditor

/**
 * Passes every callback result unchanged to editorView.f.
 */
class EditorController(val editorView: RichEditor) : StringCallback {
    override fun onResult(code: String) {
        editorView.f(code)
    }

}
