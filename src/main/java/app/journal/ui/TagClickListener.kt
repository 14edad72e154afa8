/*
 * Forwards a tag click to the host activity's onTagClick, which requires that activity to
 * implement TagsInterface.
 */
package app.journal.ui

import android.view.View
import app.model.TagsInterface

class TagClickListener(val fragment : ArticleFragment, tag : String) : View.OnClickListener {

    val tag : String

    init {
        this.tag = tag
    }

    override fun onClick(v: View?) {
        (fragment.activity as TagsInterface)
            .onTagClick(tag)
    }

}
