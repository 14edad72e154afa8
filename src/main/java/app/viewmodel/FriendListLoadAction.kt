/*
 * Clears the friend search query, then asks the repository to fetch friends.
 */
package app.viewmodel

class FriendListLoadAction internal constructor(
    private val viewModel: FriendListViewModel) {

    suspend operator fun invoke() {
        viewModel.searchQuery.postValue("")
        viewModel.repository.getFriends()
    }
}
