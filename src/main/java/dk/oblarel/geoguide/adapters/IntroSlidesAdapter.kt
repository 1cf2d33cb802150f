/*
 * Feeds a ViewPager of intro slides, one IntroFragment per Intro page, and gives each the shared
 * onIntroSelected subject and the pager. Only the last slide's onFinished ends the intro. On a
 * first load it opens MainActivity and finishes this activity; otherwise it just finishes it.
 */
package dk.oblarel.geoguide.adapters

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import dk.oblarel.geoguide.BaseActivity
import dk.oblarel.geoguide.MainActivity
import dk.oblarel.geoguide.fragments.IntroFragment
import dk.oblarel.geoguide.models.Intro
import io.reactivex.subjects.PublishSubject

class IntroSlidesAdapter(
    fm: FragmentManager,
    private val viewPager: ViewPager,
    private val activity: BaseActivity,
    private val pages: List<Intro>,
    private val firstLoad: Boolean,
    private val onIntroSelected: PublishSubject<Boolean>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return pages.size
    }

    override fun getItem(position: Int): Fragment {
        return IntroFragment.newInstance(pages[position], position).also {
            it.onIntroSelected = onIntroSelected
            it.pager = viewPager

            // FragmentStatePagerAdapter can recreate the last slide after dropping it. Each
            // recreation adds another subscription to activity.disposables, and these stay until
            // the activity disposes them.
            if (position == count - 1) {
                setOnFinishedNavigation(it)
            }
        }
    }

    private fun setOnFinishedNavigation(fragment: IntroFragment) {
        val disposable = fragment.onFinished.subscribe {
            when {
                firstLoad -> {
                    val intent = Intent(activity, MainActivity::class.java)
                    activity.startActivity(intent)
                    activity.finish()
                }
                else -> activity.finish()
            }
        }
        activity.disposables.add(disposable)
    }
}
