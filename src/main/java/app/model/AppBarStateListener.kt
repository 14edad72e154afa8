/*
 * Turns AppBarLayout scroll offsets into three states and calls onStateChanged only when the state
 * actually changes.
 */
package app.model

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {

    enum class AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }

    private var state: AppBarState = AppBarState.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Offset 0 means fully expanded, an offset whose magnitude reaches totalScrollRange means
        // collapsed, and anything in between is idle. State starts as IDLE, so a first partial
        // offset reports nothing.
        state = if (verticalOffset == 0) {
            if (state != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED)
            }
            AppBarState.EXPANDED
        } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
            if (state != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED)
            }
            AppBarState.COLLAPSED
        } else {
            if (state != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE)
            }
            AppBarState.IDLE
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState)

}
