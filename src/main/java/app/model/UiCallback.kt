package app.model

/**
 * Reports when work starts and stops, so the UI can show and hide its progress state.
 */
interface UiCallback {
    fun onStart()
    fun onStop()
}
