/*
 * Shows gallery entries in a RecyclerView, choosing how to bind each one from its mimeType and
 * reporting taps through two subjects. Images load with Picasso from their url, or through
 * BinaryService when url is null. Video and audio entries get a fixed placeholder and a visible
 * play icon. Callers subscribe to onImageSelected and onVideoSelected to open the tapped entry.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.GalleryImage
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.viewholders.GalleryImageViewHolder
import io.reactivex.subjects.PublishSubject

class GalleryAdapter(private val context: Context,
                     private val galleryImages: List<GalleryImage>)
    : RecyclerView.Adapter<GalleryImageViewHolder>() {

    /**
     * PublishSubject gives each tap only to subscribers present at that moment, so a caller must
     * subscribe before any taps can reach it.
     */
    val onImageSelected = PublishSubject.create<GalleryImage>()!!
    val onVideoSelected = PublishSubject.create<GalleryImage>()!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_image_layout, parent, false)

        return GalleryImageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return galleryImages.size
    }

    override fun onBindViewHolder(holder: GalleryImageViewHolder, position: Int) {
        val image = galleryImages[position]
        // Each setUp method sets playIcon visibility and the click listener again, because a
        // recycled holder keeps the values from its previous entry.
        when (image.mimeType) {
            GalleryImage.MimeType.Image -> setUpImage(image, holder)
            GalleryImage.MimeType.Video -> setUpVideo(image, holder)
            GalleryImage.MimeType.Audio -> setUpAudio(image, holder)
        }
    }

    private fun setUpImage(image: GalleryImage, holder: GalleryImageViewHolder) {
        holder.textView.text = image.text
        holder.playIcon.visibility = View.GONE
        // url wins when present, and otherwise binaryId is resolved by BinaryService. Loading into
        // imageView replaces any request Picasso still has running for that view.
        Picasso.get().load(if (image.url != null) image.url else BinaryService(context).getFilePathOrUrl(image.binaryId)).fit().centerCrop().noPlaceholder().into(holder.imageView)
        holder.imageView.setOnClickListener { onImageSelected.onNext(image) }
    }

    private fun setUpVideo(image: GalleryImage, holder: GalleryImageViewHolder) {
        // An image load still running for this recycled holder would replace the placeholder.
        Picasso.get().cancelRequest(holder.imageView)
        holder.imageView.setImageResource(R.drawable.placeholder_video)
        holder.playIcon.visibility = View.VISIBLE
        holder.textView.text = image.text
        holder.imageView.setOnClickListener { onVideoSelected.onNext(image) }
    }

    private fun setUpAudio(image: GalleryImage, holder: GalleryImageViewHolder) {
        Picasso.get().cancelRequest(holder.imageView)
        holder.imageView.setImageResource(R.drawable.placeholder_audio)
        holder.playIcon.visibility = View.VISIBLE
        holder.textView.text = image.text
        // Audio taps go to the same subject as video taps, so a subscriber to onVideoSelected gets
        // both kinds and can tell them apart by mimeType.
        holder.imageView.setOnClickListener { onVideoSelected.onNext(image) }
    }
}
