/*
 * Shows a fixed list of Theme items in a RecyclerView. Each row gets the theme's name and an icon
 * that Picasso loads from the path BinaryService gives for hiddenIconImageId. A tap on a row
 * pushes that Theme to onCategorySelected.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Theme
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.viewholders.CategoryViewHolder

import io.reactivex.subjects.PublishSubject

class CategoriesAdapter(
    var context: Context,
    private var categories: List<Theme>,
) :
    RecyclerView.Adapter<CategoryViewHolder>() {

    /**
     * As a PublishSubject, this delivers each tapped Theme only to observers subscribed at the
     * moment of the tap. Earlier taps are not replayed to later subscribers.
     */
    val onCategorySelected = PublishSubject.create<Theme>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_category, parent, false)

        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.name.text = category.name

        // Clear the current ImageView
        holder.icon.setImageDrawable(null)
        Picasso.get()
            .load(BinaryService(context).getFilePathOrUrl(category.hiddenIconImageId))
            .noPlaceholder()
            .into(holder.icon)

        holder.itemView.setOnClickListener { onCategorySelected.onNext(category) }
    }
}
