/*
 * Shows Facility items in one of two cell styles, chosen once per adapter by Layout. Search rows
 * carry only the name, and Place cells only an icon loaded through BinaryService. Tapping any row
 * emits its Facility on onFacilitySelected.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Facility
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.viewholders.FacilitySearchViewHolder
import dk.oblarel.geoguide.viewholders.FacilityViewHolder

import io.reactivex.subjects.PublishSubject

class FacilityAdapter(
    private val context: Context,
    private val facilities: List<Facility>,
    private val layout: Layout
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val onFacilitySelected = PublishSubject.create<Facility>()

    enum class Layout {
        Place, Search;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType argument is unused: every holder this adapter creates follows the
        // constructor's layout, so a single adapter never mixes the two styles.
        return when (layout) {
            Layout.Search -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_facility_search, parent, false)
                FacilitySearchViewHolder(view)
            }
            Layout.Place -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.cell_facility, parent, false)
                FacilityViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return facilities.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val facility = facilities[position]
        // The holder's class, set by the layout chosen at construction, decides which fields are
        // bound. Search fills the name text, and Place loads the image for the facility's imageId.
        if (holder is FacilitySearchViewHolder) {
            holder.name.text = facility.name
        } else if (holder is FacilityViewHolder) {
            Picasso.get()
                .load(BinaryService(context).getFilePathOrUrl(facility.imageId))
                .noPlaceholder()
                .into(holder.icon)
        }

        holder.itemView.setOnClickListener { onFacilitySelected.onNext(facility) }
    }
}
