/*
 * Accepts a file only when its whole name matches the regex; the directory is ignored.
 */
package app.util

import java.io.File
import java.io.FilenameFilter
import java.util.regex.Pattern

class PatternFilter(private val pattern: Pattern) : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean = pattern.matcher(name).matches()
}
