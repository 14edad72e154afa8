/*
 * Mutable holder for one page of ItemInfo rows and its paging totals.
 */
package app.model

class ItemPage {
    var title = ""
    var subtitle = ""
    var currentPage = 0
    var lastPage = 0
    var pageSize = 0
    var totalCount = 0
    var items: ArrayList<ItemInfo> = ArrayList()
}
