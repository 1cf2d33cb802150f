// Replacement for the FragNav library's FragNavController and its RootFragmentListener (the library
// is not served by any registry here): keeps one stack of fragments per tab in one container, adding,
// attaching, detaching and removing them through the FragmentManager. As with the library's default
// (DETACH), a covered fragment is detached, so its view is made anew when it shows again. Transactions
// run at once (commitNow), so the stacks and the FragmentManager agree as soon as a call returns.
package com.ncapdevi.fragnav

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {

    /** Supplies the number of tabs and each tab's root fragment. */
    interface RootFragmentListener {
        val numberOfRootFragments: Int
        fun getRootFragment(index: Int): Fragment
    }

    /** Must be set before initialize. */
    var rootFragmentListener: RootFragmentListener? = null

    var currentStackIndex: Int = TAB1
        private set

    private var stacks: List<MutableList<Fragment>> = emptyList()

    private val currentStack: MutableList<Fragment>
        get() = stacks[currentStackIndex]

    /** True when the current tab shows its root (or nothing yet). */
    val isRootFragment: Boolean
        get() = currentStack.size <= 1

    /**
     * Shows tab [index], creating its root the first time. After a recreation, the fragments the
     * FragmentManager restored into the container (known by their tags) become the stacks again.
     */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        stacks = List(rootFragmentListener!!.numberOfRootFragments) { mutableListOf<Fragment>() }
        currentStackIndex = index
        if (savedInstanceState != null) {
            val restored = fragmentManager.fragments.filter { it.id == containerId && it.tag?.startsWith(TAG_PREFIX) == true }
            for (fragment in restored.sortedBy { depthOf(it) }) {
                stacks.getOrNull(tabOf(fragment))?.add(fragment)
            }
            stacks.indexOfFirst { it.isNotEmpty() && !it.last().isDetached }.let { if (it > -1) currentStackIndex = it }
            if (currentStack.isNotEmpty()) return
        }
        val transaction = beginTransaction(null)
        showTopOrAddRoot(transaction)
        commit(transaction, null)
    }

    /** Detaches the current tab's top fragment and attaches tab [index]'s top, creating its root the first time. */
    fun switchTab(index: Int, options: FragNavTransactionOptions? = null) {
        if (index == currentStackIndex && currentStack.isNotEmpty()) return
        val transaction = beginTransaction(options)
        currentStack.lastOrNull()?.let { transaction.detach(it) }
        currentStackIndex = index
        showTopOrAddRoot(transaction)
        commit(transaction, options)
    }

    /** Adds [fragment] on top of the current tab, detaching the one it covers. */
    fun pushFragment(fragment: Fragment, options: FragNavTransactionOptions) {
        val transaction = beginTransaction(options)
        currentStack.lastOrNull()?.let { transaction.detach(it) }
        add(transaction, fragment)
        commit(transaction, options)
    }

    /** Removes the current tab's top fragment and attaches the one below; does nothing at the root. */
    fun popFragment(options: FragNavTransactionOptions) {
        if (isRootFragment) return
        val transaction = beginTransaction(options)
        transaction.remove(currentStack.removeAt(currentStack.size - 1))
        transaction.attach(currentStack.last())
        commit(transaction, options)
    }

    /** Pops the current tab back to its root. */
    fun clearStack() {
        if (isRootFragment) return
        val transaction = beginTransaction(null)
        while (currentStack.size > 1) {
            transaction.remove(currentStack.removeAt(currentStack.size - 1))
        }
        transaction.attach(currentStack.last())
        commit(transaction, null)
    }

    private fun showTopOrAddRoot(transaction: FragmentTransaction) {
        val top = currentStack.lastOrNull()
        if (top != null) {
            transaction.attach(top)
        } else {
            add(transaction, rootFragmentListener!!.getRootFragment(currentStackIndex))
        }
    }

    private fun add(transaction: FragmentTransaction, fragment: Fragment) {
        transaction.add(containerId, fragment, "$TAG_PREFIX$currentStackIndex-${currentStack.size}")
        currentStack.add(fragment)
    }

    private fun beginTransaction(options: FragNavTransactionOptions?): FragmentTransaction {
        val transaction = fragmentManager.beginTransaction()
        options?.transition?.let { transaction.setTransition(it) }
        return transaction
    }

    private fun commit(transaction: FragmentTransaction, options: FragNavTransactionOptions?) {
        if (options?.allowStateLoss == true) transaction.commitNowAllowingStateLoss() else transaction.commitNow()
    }

    private fun tabOf(fragment: Fragment): Int = fragment.tag!!.removePrefix(TAG_PREFIX).substringBefore('-').toInt()

    private fun depthOf(fragment: Fragment): Int = fragment.tag!!.substringAfterLast('-').toInt()

    companion object {
        const val TAB1 = 0
        const val TAB2 = 1
        const val TAB3 = 2
        const val TAB4 = 3
        const val TAB5 = 4

        private const val TAG_PREFIX = "fragnav:"
    }
}
