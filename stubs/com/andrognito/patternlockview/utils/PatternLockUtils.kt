// Replacement for the PatternLockView library's PatternLockUtils (the library is not served by any
// registry here): turns a drawn pattern into its string form.
package com.andrognito.patternlockview.utils

import com.andrognito.patternlockview.PatternLockView

object PatternLockUtils {

    /** Each dot as row * 3 + column, concatenated: the top row left to right gives "012". */
    @Suppress("UNUSED_PARAMETER")
    fun patternToString(view: PatternLockView, pattern: List<PatternLockView.Dot>): String =
        pattern.joinToString("") { (it.row * 3 + it.column).toString() }
}
