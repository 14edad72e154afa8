package app.model

/**
 * Implemented by the activity that hosts an entry; a tag chip under the entry calls it to list the
 * journal's entries with that tag.
 */
interface TagsInterface {
    /**
     * Receives the text of the tag chip that was tapped.
     */
    fun onTagClick(tag: String)
}
