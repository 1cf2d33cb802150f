package dk.oblarel.geoguide

import android.app.Activity
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.RuntimeEnvironment
import dk.oblarel.geoguide.database.SQLiteDatabaseHelper
import dk.oblarel.geoguide.fragments.SearchFragment
import dk.oblarel.geoguide.services.EnvironmentService
import dk.oblarel.geoguide.utilities.FavouritesService
import dk.oblarel.geoguide.utilities.MapProvider
import dk.oblarel.geoguide.utilities.ThemeSelectionHelper
import dk.oblarel.geoguide.utilities.SingletonHolder
import io.reactivex.subjects.PublishSubject
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Helpers for the tests, which run the app under Robolectric against the stand-in content server
// (stubs/server/run.sh starts it around `mvn test`).

val context: Context get() = RuntimeEnvironment.getApplication()

/**
 * Runs the main looper until [done] holds: downloads run on real threads and post back to it, and
 * the looper's clock moves on with real time so that delayed posts come due.
 */
fun waitFor(what: String, timeoutMs: Long = 60_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/**
 * Robolectric gives each test a new application, but what the app keeps per process (in objects
 * and companions) lives on between tests in one JVM. A start of the app is a new process: this puts
 * that state back as a new process has it.
 */
fun newProcess() {
    fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
    val holder = SQLiteDatabaseHelper.Companion
    val instance = field(SingletonHolder::class.java, "instance")
    (instance.get(holder) as SQLiteDatabaseHelper?)?.close()
    instance.set(holder, null)
    val constructor = SQLiteDatabaseHelper::class.java.getDeclaredConstructor(Context::class.java)
        .apply { isAccessible = true }
    field(SingletonHolder::class.java, "creator").set(holder, { c: Context -> constructor.newInstance(c) })
    field(EnvironmentService::class.java, "currentLanguageId").set(null, -1)
    field(ThemeSelectionHelper::class.java, "selectedThemeIds").set(null, null)
    BaseActivity.locationRetrieved = false
    MapProvider.maps.clear()
    FavouritesService.onFavoritesChanged = PublishSubject.create()
}

/** Starts the manifest's launcher activity as the host does. */
fun launch(): Activity {
    newProcess()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    return start(intent)
}

private var providersInstalledFor: Context? = null

/** Installs the manifest's content providers (Picasso's, the process lifecycle's), as Android does. */
fun installProviders() {
    if (providersInstalledFor === context) return
    providersInstalledFor = context
    val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
    info.providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
}

/** Starts the activity that [intent] names, through its whole start-up. */
fun start(intent: Intent): Activity {
    installProviders()
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Waits until [activity] starts another one, and returns the intent it started it with. */
fun nextScreen(activity: Activity, timeoutMs: Long = 60_000): Intent {
    var next: Intent? = null
    waitFor("the screen after ${activity.javaClass.simpleName}", timeoutMs) {
        next = shadowOf(activity).nextStartedActivity
        next != null
    }
    return next!!
}

/** Starts the app and follows the splash to the screen it opens once the content is downloaded. */
fun startApp(): Activity = start(nextScreen(launch()))

/** The texts of the shown TextViews under [view], in layout order. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> listOf()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> listOf()
}

/**
 * Starts the app with the sample data downloaded, then, once [prepare] has run, the main screen as
 * the intro opens it.
 */
fun startMain(prepare: () -> Unit = {}): MainActivity = startMainController(prepare).get()

/** As [startMain], with the controller that takes the main screen through its lifecycle. */
fun startMainController(prepare: () -> Unit = {}): ActivityController<MainActivity> {
    startApp()
    prepare()
    installProviders()
    return Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup()
}

/** The map of this map view, once it is ready. */
fun MapView.googleMap(): GoogleMap {
    var map: GoogleMap? = null
    getMapAsync { map = it }
    waitFor("the map") { map != null }
    return map!!
}

/** A location lookup that fails, as it does when the device's location service is off. */
@Implements(FusedLocationProviderClient::class)
class ShadowFailingLocation {
    @Implementation
    fun getLastLocation(): Task<Location> = Tasks.forException(IllegalStateException("location is off"))
}

/** The fragment the main screen shows in its tab container. */
fun MainActivity.shownFragment(): Fragment =
    supportFragmentManager.fragments.last { it.id == R.id.rootFragmentLayout && !it.isHidden }

/** Waits until the current tab shows a [T] on top, and returns it. */
inline fun <reified T : Fragment> MainActivity.waitForShown(): T {
    waitFor("${T::class.simpleName} shown") { shownFragment() is T }
    return shownFragment() as T
}

/** Taps the bottom navigation's item [menuId]. */
fun MainActivity.tab(menuId: Int) {
    findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = menuId
}

/** The text of view [textId] in each row shown, once there are rows ([count] of them, if given). */
fun RecyclerView.rowTexts(textId: Int, count: Int = 0): List<String> {
    waitFor("rows of the list") { childCount > 0 && (count == 0 || childCount == count) }
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(textId).text.toString() }
}

/**
 * Binds the shown row whose view [nameId] reads [first] again, to the item whose row reads [then],
 * as a recycled row is bound, once [ready] holds for it; returns the row.
 */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.rebind(nameId: Int, first: String, then: String, ready: (View) -> Boolean = { true }): View {
    val rowTexts = texts(nameId)
    val shown = { (0 until childCount).map { getChildAt(it) }.firstOrNull { it.findViewById<TextView>(nameId).text.toString() == first } }
    waitFor("the row $first") { shown()?.let(ready) == true }
    val holder = getChildViewHolder(shown()!!)
    (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, rowTexts.indexOf(then))
    return holder.itemView
}

/** Taps the row that shows [text]. */
fun RecyclerView.clickRow(text: String) {
    val row = { (0 until childCount).map { getChildAt(it) }.firstOrNull { text in shownTexts(it) } }
    waitFor("the row $text") { row() != null }
    row()!!.performClick()
}

/**
 * Opens the Search tab, once its box listens: the search subscribes to the box's text on a
 * background thread, and text set before that is not searched.
 */
fun MainActivity.openSearch(): View {
    tab(R.id.menu_search)
    val search = waitForShown<SearchFragment>().requireView()
    val box = search.findViewById<EditText>(R.id.txtSearch)
    waitFor("the search box to listen") {
        shadowOf(box).watchers.any { it.javaClass.name.startsWith(SearchFragment::class.java.name) }
    }
    return search
}

/** Opens a place's or route's page as the user does: types its name in the Search tab, taps the result. */
fun MainActivity.openFromSearch(name: String) {
    val search = openSearch()
    search.findViewById<EditText>(R.id.txtSearch).setText(name)
    search.findViewById<RecyclerView>(R.id.searchResultsRecyclerView).clickRow(name)
}
