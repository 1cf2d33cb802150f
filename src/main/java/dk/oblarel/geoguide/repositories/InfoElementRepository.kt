/*
 * Loads info elements and attaches their images in one batch query. InfoCategoryRepository calls
 * getByCategoryIds, so loading categories cascades down to images.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.InfoMapper
import dk.oblarel.geoguide.models.InfoElement

class InfoElementRepository(context: Context) :
    BaseRepository<InfoElement>(context, InfoMapper()) {
    private val infoElementImageRepository = InfoElementImageRepository(context)

    override val tableName = "InfoElement"

    override fun onResults(result: List<InfoElement>) {
        val images = infoElementImageRepository.getByInfoElementIds(result.map { it.id })
        result.forEach { element ->
            element.images = images.filter {
                // Rows with a null imageId are dropped, so an element's list holds only entries
                // that point to an image.
                it.elementId == element.id && it.imageId != null
            }
        }
    }

    fun getByCategoryIds(ids: List<Int>): List<InfoElement> {
        return if (ids.isEmpty()) {
            listOf()
        } else {
            getAll("WHERE InfoCategoryId IN (${ids.joinToString()})")
        }
    }
}
