// Replacement for the RxPatternLockView library's completion event (the library is not served by
// any registry here): the dots of one finished drawing.
package com.andrognito.rxpatternlockview.events

import com.andrognito.patternlockview.PatternLockView

class PatternLockCompleteEvent(val pattern: List<PatternLockView.Dot>)
