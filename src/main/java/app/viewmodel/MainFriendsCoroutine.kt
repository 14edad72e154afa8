/*
 * Delegates loading friends to the repository; no dispatcher switch happens here.
 */
package app.viewmodel

suspend fun MainViewModel.getFriends() {
    repository.getFriends()
}
