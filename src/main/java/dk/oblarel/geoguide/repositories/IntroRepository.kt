/*
 * Reads intro elements from the IntroElement table. getSorted returns them in ascending SortIndex
 * order.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.IntroMapper
import dk.oblarel.geoguide.models.Intro

class IntroRepository(context: Context) :
    BaseRepository<Intro>(context, IntroMapper()) {
    override val tableName = "IntroElement"

    fun getSorted(): List<Intro> = getAll("ORDER BY SortIndex")
}
