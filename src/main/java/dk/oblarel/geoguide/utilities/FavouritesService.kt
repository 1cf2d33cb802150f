/*
 * Keeps favourite ids as one semicolon-joined string in the preferences from getPreferences. Each
 * add or remove reads the whole list, edits it, writes it back and then emits the new list on
 * onFavoritesChanged. Reads parse the string afresh every call.
 */
package dk.oblarel.geoguide.utilities

import android.content.Context
import io.reactivex.subjects.PublishSubject

class FavouritesService: Preferences(){
    companion object {
        private const val FAVOURITES_KEY = "favourites"
        private const val FAVOURITES_SEPARATOR = ";"
        private fun setFavourites(context: Context, favouriteIds: List<Int>){
            // For [3, 7, 12] this stores "3;7;12"; an empty list stores "", which getFavourites
            // reads back as empty.
            val value = favouriteIds.joinToString(FAVOURITES_SEPARATOR)
            getPreferences(context).edit().putString(FAVOURITES_KEY, value).apply()
        }
        fun getFavourites(context: Context): List<Int>{
            val valueString = getPreferences(context).getString(FAVOURITES_KEY, null)?: return listOf()
            if(valueString == "") return listOf()
            var values = valueString.split(FAVOURITES_SEPARATOR)
            var result = mutableListOf<Int>()
            // A part that is not an integer throws NumberFormatException to the caller.
            for(s in values) result.add(Integer.parseInt(s))
            return result
        }
        fun addToFavourites(context: Context, id: Number){
            val favourites = getFavourites(context).toMutableList()
            // An id already stored is not added again.
            if (!favourites.contains(id.toInt())) favourites.add(id.toInt())
            setFavourites(context, favourites)
            onFavoritesChanged.onNext(favourites)
        }
        fun isInFavourites(context: Context, id: Number):Boolean{
            val favourites = getFavourites(context)
            return favourites.contains(id.toInt())
        }
        fun removeFromFavourites(context: Context, id: Number){
            val favourites = getFavourites(context).toMutableList()
            // On a MutableList<Int> this removes the element equal to the id, not an index; a
            // missing id still rewrites and emits the list.
            favourites.remove(id.toInt())
            setFavourites(context, favourites)
            onFavoritesChanged.onNext(favourites)
        }
        /**
         * Subscribers get only lists emitted after they subscribe; nothing is replayed.
         */
        var onFavoritesChanged: PublishSubject<List<Int>> = PublishSubject.create<List<Int>>()
    }
}
