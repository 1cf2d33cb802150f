/*
 * Shows a pattern-lock pad in a dimmed, transparent dialog and checks each completed pattern
 * against the patterns loaded from LockPatternRepository when the view is created. On a match,
 * callActionForLockPattern looks up a route, POI or quiz by the action's source id. It then either
 * hands a new fragment to onPatternCorrect or starts QuizActivity, and the dialog is dismissed.
 * After every attempt, whether it matched or not, the pad is cleared.
 */
package dk.oblarel.geoguide.dialogs

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.andrognito.rxpatternlockview.RxPatternLockView

import dk.oblarel.geoguide.QuizActivity
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.fragments.PlaceFragment
import dk.oblarel.geoguide.fragments.RouteFragment
import dk.oblarel.geoguide.models.LockPattern
import dk.oblarel.geoguide.models.QuizKeys
import dk.oblarel.geoguide.repositories.LockPatternRepository
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.QuizRepository
import dk.oblarel.geoguide.repositories.RouteRepository

import java.io.Serializable

/**
 * onPatternCorrect receives the fragment to show for a route or POI. A quiz opens QuizActivity
 * instead of calling it. The default, which the system uses when it recreates the dialog, has no
 * caller to hand the fragment to.
 */
class LockPatternDialog(val onPatternCorrect: (fragment: Fragment) -> Any = {}) : DialogFragment() {
    private lateinit var lockPatternView: PatternLockView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = requireContext()
        // Patterns are read once per view creation, so repository changes made while the dialog is
        // open are not seen.
        val lockPatterns = LockPatternRepository(context).getAll()
        val view = inflater.inflate(R.layout.dialog_lock_pattern, container, false)

        lockPatternView = view.findViewById<PatternLockView>(R.id.lockPatternView)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog?.window?.setDimAmount(0.7f)

        RxPatternLockView.patternComplete(lockPatternView)
            .subscribe {
                // The drawn pattern becomes a digit string. It is parsed as a number so the offset
                // can be added, then compared as a string.
                val pattern = PatternLockUtils.patternToString(lockPatternView, it.pattern)
                // Stored patterns are offset by 111
                val storedPattern = (pattern.toLong() + 111).toString()

                // Every stored pattern is checked, so each matching entry runs its action and
                // dismiss is called for it.
                for (lockPattern in lockPatterns) {
                    if (lockPattern.pattern == storedPattern) {
                        callActionForLockPattern(lockPattern)
                        dismiss()
                    }
                }

                lockPatternView.clearPattern()
            }

        return view
    }

    private fun callActionForLockPattern(lockPattern: LockPattern) {
        // A pattern with no action, or with no call action, does nothing apart from the caller's
        // dismiss.
        val action = lockPattern.action ?: return
        val lockPatternCallAction = action.lockPatternCallAction ?: return
        val context = requireContext()

        // Any other action name is ignored. For the three named actions, a source id not found in
        // its repository ends the method without effect.
        when (lockPatternCallAction.name) {
            "OPEN_ROUTE" -> {
                val route = RouteRepository(context).getById(action.source!!.toInt()) ?: return
                val fragment = RouteFragment.newInstance(route)
                onPatternCorrect.invoke(fragment)
            }
            "OPEN_POI" -> {
                val poi = PoiRepository(context).getById(action.source!!.toInt()) ?: return
                val fragment = PlaceFragment.newInstance(poi)
                onPatternCorrect.invoke(fragment)
            }
            "OPEN_QUIZ" -> {
                val quiz = QuizRepository(context).getById(action.source!!.toInt()) ?: return
                val intent = Intent(requireContext(), QuizActivity::class.java).apply {
                    putExtra(QuizKeys.KEY_ARGUMENT_QUIZ, quiz as Serializable)
                }
                startActivity(intent)
            }
        }
    }
}
