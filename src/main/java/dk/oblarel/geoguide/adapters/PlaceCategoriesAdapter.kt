/*
 * Builds one row per point-of-interest theme, with the theme's name, HTML description, icon and a
 * nested gallery. On every bind it reads the theme's preview images from the local repositories
 * and builds a fresh GalleryAdapter. It then relays that adapter's image and video selections onto
 * this adapter's own subjects. Those subscriptions are kept in the CompositeDisposable passed in,
 * so the owner decides when they end.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.GalleryImage
import dk.oblarel.geoguide.models.PoiTheme
import dk.oblarel.geoguide.models.PoiThemeImage
import dk.oblarel.geoguide.repositories.BinaryRepository
import dk.oblarel.geoguide.repositories.PoiThemeImageRepository
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.viewholders.PlaceCategoryViewHolder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class PlaceCategoriesAdapter(
    private val context: Context,
    private val placeCategories: List<PoiTheme>,
    private val disposables: CompositeDisposable,
) : RecyclerView.Adapter<PlaceCategoryViewHolder>() {

    val onImageSelected: PublishSubject<GalleryImage> = PublishSubject.create()
    val onVideoSelected: PublishSubject<GalleryImage> = PublishSubject.create()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceCategoryViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_place_category, parent, false)

        return PlaceCategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return placeCategories.size
    }

    override fun onBindViewHolder(holder: PlaceCategoryViewHolder, position: Int) {

        val item = placeCategories[position]
        // The repositories and the service are created on each bind, so every bind repeats its
        // lookups and nothing is cached between rows.
        val binaryRepository = BinaryRepository(context)
        val binaryService = BinaryService(context)
        val picasso = Picasso.get()

        val galleryImages = mutableListOf<GalleryImage>()
        val repository = PoiThemeImageRepository(context)
        val previewImages: List<PoiThemeImage> = repository.getByPoiThemeId(item.id)

        // Obtain list of images and videos to show in gallery
        for (image in previewImages) {
            // An entry is dropped when it has no image id, no stored binary, or a MIME type that
            // determineMimeType doesn't map; three previews of which one lacks its binary give a
            // two-item gallery.
            val imageId: Int = image.imageId ?: continue
            val binaryEntity = binaryRepository.getById(imageId) ?: continue
            val type: GalleryImage.MimeType =
                GalleryImage.determineMimeType(binaryEntity.mimeType) ?: continue

            galleryImages.add(GalleryImage(imageId, null, image.text, type))
        }

        // Forward image and video selections from the gallery
        val galleryAdapter = GalleryAdapter(context, galleryImages)
        disposables.add(
            galleryAdapter.onImageSelected.subscribe { galleryImage: GalleryImage ->
                onImageSelected.onNext(galleryImage)
            }
        )
        disposables.add(
            galleryAdapter.onVideoSelected.subscribe { galleryImage: GalleryImage ->
                onVideoSelected.onNext(galleryImage)
            }
        )

        holder.gallery.adapter = galleryAdapter
        // Visibility is decided by the raw preview list, not by the filtered galleryImages.
        holder.gallery.visibility = if (previewImages.isEmpty()) View.GONE else View.VISIBLE

        holder.categoryName.text = item.theme?.name
        holder.categoryText.text =
            HtmlCompat.fromHtml(item.description ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        holder.categoryText.visibility =
            if (item.description != "") View.VISIBLE else View.GONE

        // Clearing the icon first keeps a recycled holder from showing the previous theme's icon
        // while Picasso loads, because noPlaceholder leaves the view as it is.
        holder.categoryIcon.setImageDrawable(null)
        picasso.load(binaryService.getFilePathOrUrl(item.theme?.multipleIconImageId))
            .noPlaceholder()
            .into(holder.categoryIcon)

    }
}
