/*
 * Shows one page of a ViewPager-based intro: it reads an Intro and its page position from fragment
 * arguments, then fills the heading, description and icon and wires the button. The pager is read
 * only in onViewCreated, so it must be assigned before then. Only then can the tabs link to it and
 * the last page be detected. Pages before the last move the pager forward, while the last page's
 * button reports completion through onIntroSelected.
 */
package dk.oblarel.geoguide.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Intro
import dk.oblarel.geoguide.services.BinaryService
import io.reactivex.subjects.PublishSubject
import kotlin.jvm.JvmStatic

class IntroFragment : BaseFragment() {
    var pager: ViewPager? = null
    lateinit var introPage: Intro
    var index: Int = 0
    var onIntroSelected: PublishSubject<Boolean>? = null
    val onFinished: PublishSubject<Boolean> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            introPage = args.getParcelable(PARAM_INTRO)!!
            index = args.getInt(PARAM_INDEX)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(pager)

        requireView().findViewById<TextView>(R.id.title).apply {
            text = introPage.heading
        }

        requireView().findViewById<TextView>(R.id.text).apply {
            text = introPage.description
        }

        Picasso.get()
            .load(BinaryService(requireContext()).getFilePathOrUrl(introPage.iconImageId))
            .noPlaceholder()
            .into(requireView().findViewById<ImageView>(R.id.imageView))

        // With an adapter of 3 pages this yields 2; it is null when pager or adapter is unset, and
        // that case is treated as not the last page.
        val lastPageIndex = pager?.adapter?.count?.minus(1)
        if (lastPageIndex == null || index != lastPageIndex) {
            requireView().findViewById<MaterialButton>(R.id.nextButton).apply {
                setOnClickListener {
                    // Moves to the next position with animation; if pager is null the tap does
                    // nothing.
                    pager?.setCurrentItem(index + 1, true)
                }
            }
        } else {
            // On the last page the button confirms and finishes the intro
            requireView().findViewById<MaterialButton>(R.id.nextButton).apply {
                setText(R.string.OK)
                setOnClickListener {
                    // Disabling the button first means a second tap cannot emit again.
                    requireView().findViewById<MaterialButton>(R.id.nextButton).isEnabled = false
                    // This branch only runs when index equals lastPageIndex, so the value sent is
                    // true.
                    onIntroSelected?.onNext(index == lastPageIndex)
                }
            }
        }
    }

    companion object {
        private val PARAM_INTRO = "intro"
        private val PARAM_INDEX = "index"

        /**
         * Lets Java callers use newInstance as a static method.
         */
        @JvmStatic
        fun newInstance(intro: Intro, index: Int) =
            IntroFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PARAM_INTRO, intro)
                    putInt(PARAM_INDEX, index)
                }
            }
    }
}
