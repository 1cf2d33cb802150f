/*
 * Adds derived columns to a SQLite database in place and fills them: a Distance column on Poi,
 * color-code columns copied from StrokeColor, and localized text columns copied from TextLanguage.
 * extendDatabase launches one coroutine on the IO dispatcher that runs these steps in a fixed
 * order, reporting percentages and then a final result through callbacks run on the main thread.
 * The current and default language ids are read first and kept in fields, because the text-column
 * updates build their SQL from them. Each column is added only when missing, so a rerun refills
 * the values without failing on ALTER TABLE.
 */
package dk.oblarel.geoguide.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dk.oblarel.geoguide.models.TableExtendInfo
import dk.oblarel.geoguide.repositories.LanguageRepository
import dk.oblarel.geoguide.services.EnvironmentService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SQLiteExtender {
    private val context: Context
    private val sqLiteDatabase: SQLiteDatabase
    private val mCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Both ids stay at -1 until extendDatabase sets them, and addTextColumn embeds them in its
     * SQL, so it must run after that step.
     */
    private var currentLanguageId = -1
    private var defaultLanguageId = -1

    /**
     * Both callbacks are invoked only on Dispatchers.Main, through reportProgress and
     * reportFinished.
     */
    var onProgress: (Int) -> Unit
    var onFinished: (String?) -> Unit


    /**
     * Each entry names the table, the text column to add and the column holding the TextId to look
     * up; list order sets the order of the progress values.
     */
    private val tablesToExtend: List<TableExtendInfo> = listOf(
        TableExtendInfo("AnswerOption", "Text", "TextId"),
        TableExtendInfo("Facility", "Name", "NameTextId"),
        TableExtendInfo("Facility", "Description", "DescriptionTextId"),
        TableExtendInfo("InfoCategory", "Name", "NameTextId"),
        TableExtendInfo("InfoElement", "Heading", "HeadingTextId"),
        TableExtendInfo("InfoElement", "Description", "DescriptionTextId"),
        TableExtendInfo("IntroElement", "Heading", "HeadingTextId"),
        TableExtendInfo("IntroElement", "Description", "DescriptionTextId"),
        TableExtendInfo("MapArea", "Name", "NameTextId"),
        TableExtendInfo("Poi", "Name", "NameTextId"),
        TableExtendInfo("PoiTheme", "Description", "DescriptionTextId"),
        TableExtendInfo("PoiThemeImage", "Text", "TextId"),
        TableExtendInfo("PoiType", "TypeName", "TypeNameTextId"),
        TableExtendInfo("Question", "Text", "TextId"),
        TableExtendInfo("Quiz", "Name", "NameTextId"),
        TableExtendInfo("Quiz", "Description", "DescriptionTextId"),
        TableExtendInfo("Route", "Name", "NameTextId"),
        TableExtendInfo("Route", "Description", "DescriptionTextId"),
        TableExtendInfo("RouteBinary", "Text", "TextId"),
        TableExtendInfo("Theme", "Name", "NameTextId"),
        TableExtendInfo("ThemeGroup", "Name", "NameTextId"),
    )

    constructor(
        context: Context,
        onProgress: (progress: Int) -> Unit,
        onFinished: (exception: String?) -> Unit
    ) {
        this.context = context
        this.onProgress = onProgress
        this.onFinished = onFinished

        // The database comes from the helper's shared instance, so the changes land in the same
        // database the rest of the app opens.
        this.sqLiteDatabase = SQLiteDatabaseHelper.getInstance(context).database
    }

     fun extendDatabase() {
         mCoroutineScope.launch {
             try {
                 currentLanguageId = EnvironmentService.getCurrentLanguageId(context)
                 val defaultLanguage = LanguageRepository(context).getDefault()
                 // With no default language, 0 becomes the fallback LanguageId in the text
                 // lookups.
                 defaultLanguageId = defaultLanguage?.id ?: 0

                 // The index serves the per-row TextLanguage lookups on TextId made by
                 // addTextColumn. A database extended before already has it.
                 executeQuery("CREATE INDEX IF NOT EXISTS [TextLanguage_TextId] ON [TextLanguage] ([TextId] ASC)")

                 addColumn("Poi", "Distance", "real")
                 reportProgress(5)

                 // first add the colors
                 addColumn("Route", "StrokeColorCode", "char")
                 // A Route whose StrokeColorId matches no StrokeColor row gets NULL, since an
                 // empty scalar subquery yields NULL.
                 executeQuery(
                     """
                    UPDATE Route SET StrokeColorCode = (SELECT ColorCode FROM StrokeColor WHERE Id = Route.StrokeColorId)
                """.trimIndent()
                 )
                 reportProgress(10)

                 addColumn("MapAreaPart", "FillColorCode", "char")
                 executeQuery(
                     """
                     UPDATE MapAreaPart SET FillColorCode = (SELECT ColorCode FROM StrokeColor WHERE Id = MapAreaPart.FillColor)
                 """.trimIndent()
                 )
                 reportProgress(15)

                 addColumn("MapAreaPart", "BorderColorCode", "char")
                 executeQuery(
                     """
                    UPDATE MapAreaPart SET BorderColorCode = (SELECT ColorCode FROM StrokeColor WHERE Id = MapAreaPart.BorderColor)
                """.trimIndent()
                 )
                 reportProgress(20)

                 addColumn("MapArea", "FillColorCode", "char")
                 executeQuery(
                     """
                    UPDATE MapArea SET FillColorCode = (SELECT ColorCode FROM StrokeColor WHERE Id = MapArea.FillColorId)
                """.trimIndent()
                 )
                 reportProgress(25)

                 addColumn("MapArea", "BorderColorCode", "char")
                 executeQuery(
                     """
                    UPDATE MapArea SET BorderColorCode = (SELECT ColorCode FROM StrokeColor WHERE Id = MapArea.BorderColorId)
                """.trimIndent()
                 )

                // add the text fields
                for (tableToExtend in tablesToExtend) {
                    // The 21 entries map onto 25 to 100: index 0 gives 25, and index 20 gives 25 +
                    // 20 / 21 × 75 ≈ 96.4, reported as 96; reportFinished then sends 100.
                    val progress = 25 + (tablesToExtend.indexOf(tableToExtend).toFloat() / tablesToExtend.size * 100 * 0.75)
                    addTextColumn(tableToExtend.table, tableToExtend.columnToAdd, tableToExtend.textId)
                    reportProgress(progress.toInt())
                }

                reportFinished()
            } catch (e: Exception) {
                // An exception stops the remaining steps, while columns and values written by
                // earlier steps remain in the database.
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("Error migrating database", e.toString())

               reportFinished(e.localizedMessage)
            }
        }
    }


    /**
     * Each row gets the TextValue for the current language. IFNULL falls back to the default
     * language when that lookup finds no row or a NULL, so a row with only a default-language text
     * still gets that text.
     */
    suspend fun addTextColumn(table: String, column: String, textIdColumn: String) {
        addColumn(table, column, "nvarchar(2147483647) COLLATE NOCASE")

        val query: String = """
            UPDATE $table SET $column = IFNULL( 
            (
                ${getTextValueSelect(table, textIdColumn, currentLanguageId)}
            ),
            (
                ${getTextValueSelect(table, textIdColumn, defaultLanguageId)}
            )
        )
        """
        executeQuery(query)
    }

    /**
     * The subquery is correlated on the outer row's TextId column and runs once per row; if
     * several TextLanguage rows match, SQLite uses the first one it returns.
     */
    private fun getTextValueSelect(table: String, textIdColumn: String, languageId: Int): String {
        return """
           SELECT TextValue FROM TextLanguage 
                WHERE TextId = $table.$textIdColumn AND 
                      LanguageId = $languageId 
        """
    }

    private fun addColumn(table: String, column: String, type: String) {
        var exists: Boolean
        val query = "select count(*) as Count from pragma_table_info('" + table + "') WHERE name = '" + column + "'"

        val cursor = sqLiteDatabase.rawQuery(query, arrayOf())
        // An empty cursor counts as not existing.
        exists = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("Count")) > 0
        cursor.close()

        if (exists) {
            return
        }

        // The new column starts as NULL in existing rows until a later UPDATE fills it.
        executeQuery("ALTER TABLE $table ADD COLUMN $column $type")
    }

    private fun executeQuery(query: String) {
        val cursor: Cursor = sqLiteDatabase.rawQuery(query, arrayOf())
        // rawQuery only runs the statement when the cursor is first stepped, so moveToFirst is
        // what actually executes the UPDATE, ALTER or CREATE here. The cursor is closed even when
        // that fails.
        cursor.use { it.moveToFirst() }
    }

   /**
    * A null error means success; progress is set to 100 before onFinished runs, in both the
    * success and the failure path.
    */
   suspend fun reportFinished(error: String? = null) {
        reportProgress(100)

        withContext(Dispatchers.Main) { onFinished(error) }
    }

   /**
    * The coroutine suspends until the callback has run on the main thread, so progress values
    * arrive in order.
    */
   suspend fun reportProgress(progress: Int) {
        withContext(Dispatchers.Main) { onProgress(progress) }
    }
}
