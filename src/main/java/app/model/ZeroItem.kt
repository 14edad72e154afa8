package app.model

/**
 * What the main view model's login result holds: the logged-in user, or nothing when logged out.
 */
interface ZeroItem
