/*
 * Mutable holder for an ad's integer kind and four strings, each starting empty.
 */
package app.model

class AdConfig {
    var kind = 0
    var title = ""
    var url = ""
    var name = ""
    var label = ""
}
