/*
 * Holds one comment's mutable display fields, with identity taken only from the constructor id.
 */
package app.model

class CommentItem(val dTalkId: String) {
    var author = ""
    var avatarUrl = ""
    var createdAt = ""
    var authorName = ""
    var body = ""
    var url = ""
    var commentCount = 0
    var likeCount = 0

    /**
     * Items with the same dTalkId are equal even when other fields differ, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is CommentItem && dTalkId == other.dTalkId
    }

    override fun hashCode(): Int {
        return dTalkId.hashCode()
    }

    override fun toString(): String = "CommentItem(dTalkId=$dTalkId)"

}
