/*
 * Provides one shared SQLite open helper for the app's database at schema version 1, built through
 * SingletonHolder from a Context. The create and upgrade hooks are empty, so no tables are created
 * or migrated here.
 */
package dk.oblarel.geoguide.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import dk.oblarel.geoguide.utilities.SingletonHolder
import dk.oblarel.geoguide.utilities.StringConstants

class SQLiteDatabaseHelper private constructor(context: Context) :
        SQLiteOpenHelper(context, StringConstants.SQLiteDatabaseName, null, 1) {

    companion object : SingletonHolder<SQLiteDatabaseHelper, Context>(::SQLiteDatabaseHelper)

    val database: SQLiteDatabase
        get() = readableDatabase

    override fun onCreate(db: SQLiteDatabase) {

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }
}
