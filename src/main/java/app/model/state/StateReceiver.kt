package app.model.state

/**
 * A mail page that takes a new state ("R": read) for its selected messages from MailActivity's
 * close button.
 */
interface StateReceiver {
    /**
     * Applies newState to the messages currently selected on this page.
     */
    fun onStateChanged(newState: String)
}
