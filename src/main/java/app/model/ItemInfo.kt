/*
 * Plain mutable holder for one list row's title, subtitle and count.
 */
package app.model

class ItemInfo {
    var title = ""
    var subtitle = ""
    var count = 0
}
