/*
 * Finds which days of a month have at least one entry in the given journal. It calls
 * LJ.XMLRPC.getevents once for each day number from 1 to 31 and keeps the days whose events array
 * is non-empty. A client from the LiveJournal object is needed first, and any exception ends as
 * Result.Failure.
 */
package app.livejournal

import app.model.Result
import com.gmail.lk.remie.beblogger.R

class DayCountsFetcher(private val journal: LiveJournal, private val user: String, private val year: Int, private val month: Int) {
    suspend operator fun invoke(): Result<List<Int>> {
        try {
            when (val clientResult = journal.getClient()) {
                is Result.Success -> {
                    val days = mutableListOf<Int>()
                    val params = journal.buildCommonParams().apply {
                        this["usejournal"] = user
                        this["selecttype"] = "day"
                        this["year"] = year
                        this["month"] = month
                    }
                    // Days past the month's end, such as 30 and 31 in February, are still
                    // requested. The same params map is reused, with day overwritten on each pass.
                    for (i in 1..31) {
                        params["day"] = i
                        val result = clientResult.data.call("LJ.XMLRPC.getevents", params)
                        if (result is HashMap<*, *>) {
                            if ((result["events"] as Array<*>).isNotEmpty()) {
                                days.add(i)
                            }
                        } else {
                            // One unexpected reply stops the scan and drops the days already
                            // found.
                            throw Exception(journal.application.applicationContext.getString(R.string.server_return_unexpected))
                        }
                    }

                    return Result.Success(days)
                }
                is Result.Failure -> {
                    throw clientResult.exception
                }
                else -> {
                    throw Exception(journal.application.applicationContext.getString(R.string.undefined_exception))
                }
            }
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }
}
