/*
 * Shows the sorted intro slides in a ViewPager, with a background image that follows the selected
 * page. It asks for location permissions once onIntroSelected emits true, or at once when there
 * are no slides. After the result it computes place distances through BaseActivity, unless the
 * foreground request was denied. It then opens MainActivity, or just finishes when shouldOnlyClose
 * is set.
 */
package dk.oblarel.geoguide

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import dk.oblarel.geoguide.adapters.IntroSlidesAdapter
import dk.oblarel.geoguide.models.Intro
import dk.oblarel.geoguide.repositories.IntroRepository
import dk.oblarel.geoguide.services.BinaryService
import io.reactivex.subjects.PublishSubject

class IntroActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * The adapter receives this subject. Only true values lead to the permission request; false is
     * ignored.
     */
    val onIntroSelected: PublishSubject<Boolean> = PublishSubject.create()
    private lateinit var introPages: List<Intro>
    /**
     * When true, the intro closes itself instead of opening MainActivity.
     */
    var shouldOnlyClose = false

    companion object {
        const val foregroundRequestCode = 1
        /**
         * A result with this code goes on to compute distances whether or not it was granted.
         */
        const val backgroundRequestCode = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extra = intent?.extras
        this.shouldOnlyClose = extra?.getBoolean("shouldOnlyClose") ?: false

        val introRepository = IntroRepository(applicationContext)

        this.introPages = introRepository.getSorted()

        setContentView(R.layout.activity_pager)

        val firstLoad = intent.getBooleanExtra("firstLoad", false)


        findViewById<ViewPager>(R.id.pager).adapter = IntroSlidesAdapter(supportFragmentManager, findViewById(R.id.pager), this, introPages, firstLoad, onIntroSelected)

        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(this)

        disposables.add(onIntroSelected.subscribe {
            if (!it) {
                return@subscribe
            }

            val permissions = mutableListOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
            // Extra permissions from FlavorUtils are added to the same request; here that list is
            // empty.
            permissions.addAll(FlavorUtils.getAdditionalLocationPermissions())

            requestPermissions(
                    permissions.toTypedArray(),
                    foregroundRequestCode
            )
        })

        findViewById<ImageView>(R.id.backgroundImage).visibility = if (!introPages.any()) View.GONE else View.VISIBLE
        if (introPages.any()) {
            // These returns leave onCreate early. The no-slides check below cannot apply here,
            // since this branch runs only when there are slides.
            val backgroundImageId = introPages.first().backgroundImageId ?: return

            val filePathOrUrl = BinaryService(this).getFilePathOrUrl(backgroundImageId) ?: return

            setBackgroundImage(filePathOrUrl, R.drawable.placeholder_image)
        }

        if (!introPages.any()) {
            // With no slides there is nothing to show, so the permission request starts right
            // away.
            onIntroSelected.onNext(true)
        }
    }

    override fun onBackPressed() {
        // Back moves one page left with animation; only on the first page does it leave the
        // activity.
        if (findViewById<ViewPager>(R.id.pager).currentItem > 0) {
            findViewById<ViewPager>(R.id.pager).setCurrentItem(findViewById<ViewPager>(R.id.pager).currentItem - 1, true)
            return
        }
        super.onBackPressed()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Assumes adapter positions match introPages indices. A page without an image, or whose
        // binary cannot be resolved, keeps the current background.
        val backgroundImageId = introPages[position].backgroundImageId ?: return
        val filePathOrUrl = BinaryService(this).getFilePathOrUrl(backgroundImageId) ?: return

        setBackgroundImage(filePathOrUrl)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    private fun setBackgroundImage(uri: String, @DrawableRes placeholder: Int? = null) {
        val creator = Picasso.get()
                .load(uri)

        if (placeholder == null) {
            creator.noPlaceholder()
        } else {
            creator.placeholder(placeholder)
        }

        creator.into(findViewById<ImageView>(R.id.backgroundImage), object : Callback {
            override fun onSuccess() {
                // Resumes any postponed enter transition, then fades the image from half to full
                // opacity over 800 ms on an accelerating curve.
                supportStartPostponedEnterTransition()
                val fadeIn = AlphaAnimation(0.5f, 1.0f)
                fadeIn.interpolator = AccelerateInterpolator()
                fadeIn.duration = 800

                findViewById<ImageView>(R.id.backgroundImage).startAnimation(fadeIn)

            }

            override fun onError(e: Exception) {

            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result, as from an interrupted request, counts as denied, and a single denial
        // among several permissions is enough: [GRANTED, DENIED] gives false.
        val accepted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

        if (requestCode == foregroundRequestCode && !accepted) {
            // A denied foreground request skips the distance step entirely.
            goToMain()
            return
        }

        // FlavorUtils can claim a result by returning true, except for the background code, which
        // always continues.
        if (!FlavorUtils.onRequestPermissionsResult(this, requestCode) || requestCode == backgroundRequestCode) {

            calculateDistanceForPlaces {
                goToMain()
            }
        }
    }

    private fun goToMain() {
        if (this.shouldOnlyClose) {
            finish()
            return
        }

        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing after starting MainActivity keeps the intro out of the back stack.
        finish()
    }
}
