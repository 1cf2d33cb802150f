/*
 * Displays a single InfoElement that is delivered through the fragment arguments. Its heading
 * becomes the toolbar title, its description HTML is rendered in a WebView, and its images fill a
 * gallery list. Tapping a gallery image pushes an ImageFragment. Create it through newInstance,
 * because onCreate requires the "infoElement" argument.
 */
package dk.oblarel.geoguide.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.GalleryAdapter
import dk.oblarel.geoguide.models.GalleryImage
import dk.oblarel.geoguide.models.InfoElement

class PageFragment : BaseFragment() {

    /**
     * Assigned only in onCreate when arguments exist. Without arguments, the first read in
     * onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var infoElement: InfoElement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if the bundle lacks the "infoElement" key.
        arguments?.let { bundle ->
            infoElement = bundle.getParcelable("infoElement")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        backButtonEnabled = true
        // A null heading gives an empty title rather than a leftover one.
        toolbarTitleText = infoElement.headingText ?: ""

        return inflater.inflate(R.layout.fragment_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null description loads an empty page. The HTML is loaded as it is, not as URL-encoded
        // data, so '#', '%' and other characters show as written.
        val html = infoElement.descriptionText ?: ""
        requireView().findViewById<WebView>(R.id.descriptionWebView).also { webView ->
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }

        // Every image must carry a non-null imageId, or the !! throws while the view is being
        // built.
        val mappedImages: List<GalleryImage> = infoElement.images.map { image ->
            GalleryImage(image.imageId!!)
        }
        // The click subscription is kept in disposables so it is not lost and can be disposed
        // along with the fragment's other subscriptions.
        requireContext().also { context ->
            GalleryAdapter(context, mappedImages).also { adapter ->
                adapter.onImageSelected.subscribe { image ->
                    goToFragment(ImageFragment.newInstance(image), "ImageFragment")
                }.also { disposable ->
                    this.disposables.add(disposable)
                }
                requireView().findViewById<RecyclerView>(R.id.galleryRecyclerView).adapter = adapter
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(infoElement: InfoElement): PageFragment {
            // Packs the element into arguments so that it is restored by onCreate when the
            // fragment is recreated.
            return PageFragment().also { fragment ->
                val args = Bundle()
                args.putParcelable("infoElement", infoElement)
                fragment.arguments = args
            }
        }
    }
}
