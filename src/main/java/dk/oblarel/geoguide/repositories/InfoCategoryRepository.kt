/*
 * Loads info categories. The onResults hook then attaches each category's info elements, fetched
 * in one batch query by category id.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.InfoCategoryMapper
import dk.oblarel.geoguide.models.InfoCategory

class InfoCategoryRepository(context: Context) :
    BaseRepository<InfoCategory>(context, InfoCategoryMapper()) {
    private val infoElementRepository = InfoElementRepository(context)
    override val tableName = "InfoCategory"

    override fun onResults(result: List<InfoCategory>) {
        // One query covers every category. Each category keeps the elements whose infoCategoryId
        // matches, so a category without elements gets an empty list.
        val elements = infoElementRepository.getByCategoryIds(result.map { it.id })

        result.forEach { category ->
            category.infoElements = elements
                .filter { element -> element.infoCategoryId == category.id }
        }
    }
}
