/*
 * Reads rows from an Android Cursor into model objects. fromResults walks every row from the
 * first, asks the subclass's fromResult for the column values, then sets the id from the Id
 * column. The Cursor extension helpers look each column up by name on every call and return typed
 * values, the OrNull forms giving null for SQL NULL.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.BaseModel

abstract class BaseCursorMapper<T : BaseModel> {
    open fun fromResults(cursor: Cursor): List<T> {
        val list = mutableListOf<T>()

        // moveToFirst returns false on an empty cursor, so an empty result gives an empty list
        // without reading any row.
        if (cursor.moveToFirst()) {
            do {
                val item = fromResult(cursor)
                // Set after fromResult, so subclasses need not read Id, and any id they set is
                // replaced here.
                item.id = cursor.toInt("Id")
                list.add(item)
            } while (cursor.moveToNext())
        }

        return list
    }

    abstract fun fromResult(cursor: Cursor): T

    fun Cursor.toIntOrNull(column: String): Int? {
        val columnIndex = columnIndexOf(column)
        // Checking isNull first keeps a NULL column apart from a stored 0, which getInt alone
        // cannot tell apart.
        return if (isNull(columnIndex)) null else getInt(columnIndex)
    }

    fun Cursor.toInt(column: String): Int {
        return getInt(columnIndexOf(column))
    }

    fun Cursor.toString(column: String): String? {
        return getString(columnIndexOf(column))
    }

    fun Cursor.toLongOrNull(column: String): Long? {
        val columnIndex = columnIndexOf(column)
        return if (isNull(columnIndex)) null else getLong(columnIndex)
    }

    fun Cursor.toLong(column: String): Long {
        return getLong(columnIndexOf(column))
    }

    fun Cursor.toDoubleOrNull(column: String): Double? {
        val columnIndex = columnIndexOf(column)
        return if (isNull(columnIndex)) null else getDouble(columnIndex)
    }

    fun Cursor.toDouble(column: String): Double {
        return getDouble(columnIndexOf(column))
    }

    /**
     * getColumnIndex yields -1 for a name the cursor lacks, and that index is passed straight to
     * the getters.
     */
    fun Cursor.columnIndexOf(column: String): Int {
        return getColumnIndex(column)
    }
}
