/*
 * Gives each subclass read access to one SQLite table and turns cursor rows into models through
 * the given mapper. Each query appends to baseSelect and closes its cursor after mapping.
 * Non-empty results then go to onResults, which subclasses override to attach related rows from
 * other repositories.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import dk.oblarel.geoguide.database.SQLiteDatabaseHelper
import dk.oblarel.geoguide.mappers.BaseCursorMapper
import dk.oblarel.geoguide.models.BaseModel
import dk.oblarel.geoguide.services.EnvironmentService

abstract class BaseRepository<T : BaseModel>(
    private val context: Context,
    private val mapper: BaseCursorMapper<T>
) {
    private val sqLiteDatabase: SQLiteDatabase

    abstract val tableName: String

    /**
     * Hook for filling child data into loaded models. getAll and getByIds call it only for
     * non-empty lists, and getById only when a row was found.
     */
    open fun onResults(result: List<T>) {}

    /**
     * Fragments such as "WHERE ..." or "ORDER BY ..." are appended after this, separated by a
     * space.
     */
    open val baseSelect: String
        get() = "SELECT * FROM $tableName"

    init {
        sqLiteDatabase = SQLiteDatabaseHelper.getInstance(context).database
    }

    open fun getAll(): List<T> {
        val cursor = sqLiteDatabase.rawQuery(baseSelect, arrayOf())
        val result = mapper.fromResults(cursor)
        cursor.close()
        if (result.any()) {
            onResults(result)
        }
        return result
    }

    open fun getAll(query: String, parameters: Array<String> = arrayOf()): List<T> {
        // Parameters bind to any ? placeholders in the appended query text.
        val cursor = sqLiteDatabase.rawQuery("$baseSelect $query", parameters)
        val result = mapper.fromResults(cursor)
        cursor.close()
        if (result.any()) {
            onResults(result)
        }
        return result
    }

    open fun getById(id: Int): T? {
        val cursor = sqLiteDatabase.rawQuery("$baseSelect WHERE Id = $id", arrayOf())
        val result = mapper.fromResults(cursor).firstOrNull()
        cursor.close()
        result?.run { onResults(listOf(result)) }
        return result
    }

    open fun getByIds(ids: List<Int>): List<T> {
        if (ids.isEmpty()) {
            return listOf()
        }
        val cursor = sqLiteDatabase.rawQuery("$baseSelect WHERE Id IN (${ids.joinToString()})", arrayOf())
        val result = mapper.fromResults(cursor)
        cursor.close()
        if (result.any()) {
            onResults(result)
        }
        return result
    }

    open fun countRecords(): Int {
        val cursor = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM $tableName", arrayOf())
        // COUNT(*) yields one row, so its first column holds the count.
        cursor.moveToFirst()
        val result = cursor.getInt(0)
        cursor.close()
        return result
    }

    open fun execute(query: String) {
        val cursor = sqLiteDatabase.rawQuery(query,  arrayOf())
        // Moving the cursor makes SQLite run the statement, since rawQuery defers execution. Any
        // rows returned are discarded.
        cursor.moveToFirst()
        cursor.close()
    }

    /**
     * Read on each access, so it follows the current language setting.
     */
    val currentLanguageId: Int
        get() = EnvironmentService.getCurrentLanguageId(context)

}
