/*
 * Keeps a function that builds a ChangesHelper from a given Application.
 */
package app.livejournal

import android.app.Application

object ChangesHelperFactory {

	val instance = { application: Application ->
		ChangesHelper(application)
	}
}
