/*
 * Shows one GalleryImage filling its ImageView, with the back button enabled. The image's url is
 * used when set. Otherwise BinaryService turns its binaryId into a file path or URL. Picasso then
 * loads that source.
 */
package dk.oblarel.geoguide.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.squareup.picasso.Picasso

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.GalleryImage
import dk.oblarel.geoguide.services.BinaryService

class ImageFragment : BaseFragment() {

    private lateinit var image: GalleryImage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The `!!` throws if arguments lack the image. newInstance always supplies it.
            image = it.getParcelable(EXTRAS_IMAGE_KEY)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // This flag is inherited from BaseFragment and is set again each time the view is created.
        backButtonEnabled = true

        return inflater.inflate(R.layout.fragment_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-null url always wins. binaryId is used only when url is null.
        val imagePath = image.url ?: run {
            val binaryService = BinaryService(requireContext())
            binaryService.getFilePathOrUrl(image.binaryId)
        }

        // fit waits until the ImageView is measured. centerCrop scales the image to cover the view
        // and crops the overflow. No placeholder is shown while loading.
        Picasso.get()
            .load(imagePath)
            .fit()
            .centerCrop()
            .noPlaceholder()
            .into(requireView().findViewById<ImageView>(R.id.imageView))
    }

    companion object {
        @JvmStatic
        fun newInstance(image: GalleryImage) =
            ImageFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRAS_IMAGE_KEY, image)
                }
            }
    }
}

/**
 * The same key is used when writing the argument in newInstance and when reading it in onCreate.
 */
private const val EXTRAS_IMAGE_KEY = "EXTRAS_IMAGE_KEY"
