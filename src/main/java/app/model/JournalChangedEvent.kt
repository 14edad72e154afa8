/*
 * A ZeroItem holding user and media details as strings, all initially empty.
 */
package app.model

class JournalChangedEvent : ZeroItem {
    var title = ""
    var url = ""
    var alt = ""
    var caption = ""
    var userId = ""
    var userPic = ""
    var fullName = ""
    var userName = ""
    var passwordMd5 = ""
}
