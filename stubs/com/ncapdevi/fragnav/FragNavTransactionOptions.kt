// Replacement for the FragNav library's FragNavTransactionOptions (the library is not served by any
// registry here): carries whether a FragNavController transaction may lose state and which
// FragmentTransaction transit it uses.
package com.ncapdevi.fragnav

class FragNavTransactionOptions private constructor(val allowStateLoss: Boolean, val transition: Int?) {

    class Builder {
        private var allowStateLoss = false
        private var transition: Int? = null

        fun allowStateLoss(allow: Boolean): Builder {
            allowStateLoss = allow
            return this
        }

        /** A FragmentTransaction.TRANSIT_* value, applied with setTransition. */
        fun transition(transit: Int): Builder {
            transition = transit
            return this
        }

        fun build(): FragNavTransactionOptions = FragNavTransactionOptions(allowStateLoss, transition)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
