/*
 * Shows the splash screen and decides at start-up whether to use stored content, fetch fresh
 * content, or close with an error when there is neither stored content nor a connection. Fetching
 * is a chain of callbacks: the database file downloads, the database is extended, and then the
 * binary files download, each step starting the next when it finishes. All steps write to one
 * shared progress dialog, which moves 0–40/50, then 50–100, then restarts from 1 to 100 for files.
 * A version check against the server decides whether the chain runs at all. When the chain
 * finishes, or is skipped, redirect opens the intro or the main screen after one second. An app
 * bar image lookup runs alongside on its own request queue.
 */
package dk.oblarel.geoguide

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import dk.oblarel.geoguide.database.SQLiteDatabaseHelper
import dk.oblarel.geoguide.database.SQLiteExtender
import dk.oblarel.geoguide.dialogs.ProgressDialog
import dk.oblarel.geoguide.models.Binary
import dk.oblarel.geoguide.repositories.BinaryRepository
import dk.oblarel.geoguide.repositories.FacilityRepository
import dk.oblarel.geoguide.repositories.IntroRepository
import dk.oblarel.geoguide.repositories.ThemeRepository
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.services.EnvironmentService
import dk.oblarel.geoguide.utilities.DownloadManager
import dk.oblarel.geoguide.utilities.Environment
import dk.oblarel.geoguide.utilities.StringConstants
import dk.oblarel.geoguide.utilities.UserPreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import java.util.Locale

class SplashActivity : BaseActivity() {
    /**
     * Coroutine scope used only to start the binary download loop off the main thread.
     */
    private val mScope = CoroutineScope(Dispatchers.IO)
    /**
     * Created in initProgressDialog, so it stays null on the offline path, and every use goes
     * through a safe call.
     */
    private var progressDialog: ProgressDialog? = null;
    /**
     * Set from onPause and cleared in onResume. While it is true, the dialog is not shown, updated
     * or dismissed by the guarded calls, which keeps dialog work out of the background state.
     */
    private var mPaused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fullscreenSplash = resources.getBoolean(R.bool.IsSplashFullscreen)
        setContentView(if (!fullscreenSplash) R.layout.activity_splash_logo else R.layout.activity_splash_fullscreen)

        getAppBarImagePath()

        // An empty stored version is read as no content ever downloaded. This gives three cases:
        // no content and offline ends with an error, content and offline goes straight on, and any
        // online start runs the version check.
        val hasDownloadedContent = EnvironmentService.getLatestVersion(this) != ""
        val hasInternetConnection = Environment.isOnline()
        if(!hasDownloadedContent && !hasInternetConnection) {
            showErrorDialog(getString(R.string.error), R.string.no_internet_connection) { finish() }
        } else if (hasDownloadedContent && !hasInternetConnection) {
            redirect()
        } else {
            startDownload()
        }
    }

    override fun onPause() {
        super.onPause()
        mPaused = true
    }

    override fun onResume() {
        super.onResume()
        mPaused = false
    }

    private fun startDownload() {
        initProgressDialog()
        // Same empty-version test as onCreate, now choosing between a first download and an update
        // check.
        if (EnvironmentService.getLatestVersion(this) == "") {
            // No local database yet: download content right away and store the version once it arrives
            var latestVersion = ""
            UserPreferences.setCurrentLanguage(this, getLanguage())
            // The content chain and the version request run at the same time. The value stored is
            // whatever latestVersion holds when the content chain finishes, which is set only by
            // the version callback below.
            getLatestContent { EnvironmentService.setLatestVersion(this, latestVersion) }
            getLatestVersion { version, errorMessage ->
                if (errorMessage != null) {
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
                } else {
                    // Assigns the captured local that the completion lambda above reads later.
                    latestVersion = version!!
                }
            }
        } else {
            getLatestVersion { version, errorMessage ->
                if (errorMessage != null) {
                    // The stored content is used when the version cannot be checked.
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
                    redirect()
                } else {
                    // A new version triggers a full download and stores the version and the
                    // language. Same version with a different device language triggers a download
                    // and stores the language. Otherwise the download is skipped.
                    if (EnvironmentService.getLatestVersion(this) != version) {
                        getLatestContent {
                            EnvironmentService.setLatestVersion(this, version!!)
                            UserPreferences.setCurrentLanguage(this, getLanguage())
                        }
                    } else if (didLanguageChange()) {
                        getLatestContent { UserPreferences.setCurrentLanguage(this, getLanguage()) }
                    } else {
                        redirect()
                    }
                }
            }
        }
    }

    /**
     * Runs the full chain downloadDB → extendDB → downloadContent. Each step passes the next one
     * as its completion callback, so a step that reports an error never calls the rest, and
     * redirect is not reached.
     */
    fun getLatestContent(onContentReady: (() -> Any?)? = null) {
        if(!mPaused) {
            progressDialog?.show(supportFragmentManager, "ProgressDialog");
        }
        downloadDB {
            extendDB {
                downloadContent {
                    // Runs before redirect, which only posts a delayed navigation, so the version
                    // and language values are stored before the next screen opens.
                    onContentReady?.let { it() }
                    redirect()
                }
            }
        }
    }

    /**
     * Compares the stored language code with the device's current language code. For example,
     * stored "da" and device "en" returns true.
     */
    fun didLanguageChange(): Boolean {
        val currentLanguage = UserPreferences.getCurrentLanguage(this)
        val lang = Locale.getDefault().language

        return currentLanguage != lang
    }

    fun getLanguage(): String {
        return Locale.getDefault().language
    }

    /**
     * Both branches post the screen change one second later and return true. First load decides
     * whether the intro is shown.
     */
    fun redirect(): Boolean {
        return if (EnvironmentService.getFirstLoad(this.applicationContext)) {
            goToIntro()
        } else {
            goToMain()
        }
    }

    /**
     * Runs on every create, whatever the download path. Failures are only logged, and start-up
     * carries on without the image.
     */
    private fun getAppBarImagePath() {
        val queue = Volley.newRequestQueue(this)
        val url = "https://content.example/umbraco/api/homepage/HomepageImage"

        val stringRequest = object : StringRequest(
            Request.Method.GET, url,
            Response.Listener<String> { response ->
                // The queue serves this one request, so its threads end with the answer.
                queue.stop()
                // The response arrives quoted, so the quotes are stripped before the path is
                // joined to the host.
                val path = "https://content.example" + response.replace("\"","")
                EnvironmentService.setAppBarImagePath(this, path)

                //Get the image
                val id = Math.abs(path.hashCode()) * -1
                val service = BinaryService(this)
                var filePathOrUrl = service.getFilePathOrUrl(id)
                // The image is downloaded only when the service has no file path or URL for this
                // id yet.
                if (filePathOrUrl == null) {
                    val binary = Binary()
                    binary.id = id
                    binary.sourcePath = path
                    service.download(binary) { }

                }
            },
            Response.ErrorListener { error ->
                queue.stop()
                Log.e("Request Error", error.toString())
            }) {
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Version"] = "1.0"
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Collects, from the freshly extended database, every binary that must be stored locally, then
     * downloads them on mScope. The fixed steps 1–25 show the collection phase; the download
     * callbacks then report per-file progress from 0 to 100.
     */
    fun downloadContent(onDownloaded: () -> Any?) {
        updateDownloadContentProgress(1);

        val binaryRepository = BinaryRepository(this)

        // Entities whose image id has no matching binary row are dropped by mapNotNull rather than
        // failing.
        val themeHiddenIconBinaries = ThemeRepository(this).getAll()
            .filter { it.hiddenIconImageId != null }
            .mapNotNull { theme -> binaryRepository.getById(theme.hiddenIconImageId!!) }
        updateDownloadContentProgress(3);

        val facilityBinaries = FacilityRepository(this).getAll()
            .filter { it.imageId != null }
            .mapNotNull { facility ->  binaryRepository.getById(facility.imageId!!)}
        updateDownloadContentProgress(10);

        val introBackgroundBinaries = IntroRepository(this).getAll()
            .filter { it.backgroundImageId != null }
            .mapNotNull { intro ->  binaryRepository.getById(intro.backgroundImageId!!)}
        updateDownloadContentProgress(15);

        val introIconBinaries = IntroRepository(this).getAll()
            .filter { it.iconImageId != null }
            .mapNotNull { intro ->  binaryRepository.getById(intro.iconImageId!!)}
        updateDownloadContentProgress(20);

        val binaries = mutableListOf<Binary>().apply {
            addAll(binaryRepository.getByForceDownload())
            addAll(themeHiddenIconBinaries)
            addAll(facilityBinaries)
            addAll(introBackgroundBinaries)
            addAll(introIconBinaries)
        }.distinctBy { it.id }.toMutableList()
        updateDownloadContentProgress(25);

        val binaryService = BinaryService(this)
        mScope.launch {
            var count = 0
            val size = binaries.size
            binaryService.download(
                binaries,
                {
                    count++
                    val progress = ((count / size.toFloat()) * 100f).toInt()
                    if(!mPaused) {
                        progressDialog?.setProgress(progress, getString(
                            R.string.downloading_content
                        ))

                    }
                }, {
                    if(!mPaused) {
                        progressDialog?.dismiss()
                    }
                    // Runs even while paused; only the dismiss is skipped in that case.
                    onDownloaded()
                }
            )
        }
    }

    private fun updateDownloadContentProgress(progress: Int) {
        if (mPaused) {
            return
        }

        progressDialog?.setProgress(progress, getString(
            R.string.downloading_content
        ))
    }

    /**
     * Calls back with either (version, null) or (null, error text). The version is the "dblatest"
     * string inside the "updatestatus" object of the JSON answer.
     */
    private fun getLatestVersion(onVersionRetrieved: (String?, String?) -> Unit) {
        val queue = Volley.newRequestQueue(this)
        val url = "https://content.example/getdbdate.ashx?json=true&os=android&v=4.0.7078"

        val jsonObjectRequest = object : JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener<JSONObject> { response ->
                // The queue serves this one request, so its threads end with the answer.
                queue.stop()
                val updateStatus = response.get("updatestatus") as JSONObject
                onVersionRetrieved((updateStatus.get("dblatest") as String), null)
            },
            Response.ErrorListener { error ->
                queue.stop()
                Log.e("Request Error", error.toString())
                onVersionRetrieved(null, error.toString())
            }) {
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Version"] = "1.0"
                return params
            }
        }
        queue.add(jsonObjectRequest)
    }

    private fun downloadDB(onDownloaded: () -> Any?) {
        val downloadManager = DownloadManager()
        // The download's 0–100 progress is scaled into the first 40 points of the dialog. For
        // example, 50 shows as 20.
        downloadManager.onProgress = {
            progressDialog?.setProgress((it * 0.4).toInt(), getString(
                    R.string.splash_downloading_database
            ))
        }

        downloadManager.onFinished = {
            if (it != null) {
                progressDialog?.setProgress(0, it)
            } else {
                progressDialog?.setProgress(50, getString(
                        R.string.splash_downloading_database
                ))!!

                // A database this process opened before is still the replaced file; closing it
                // makes the next use open the downloaded one.
                SQLiteDatabaseHelper.getInstance(this).close()
                onDownloaded()
            }
        }

        // Writes the file into the app's databases folder under the configured name, replacing the
        // one SQLiteDatabaseHelper uses.
        downloadManager.execute("https://content.example/GetDbNoImages.ashx", dataDir.absolutePath + "/databases", StringConstants.SQLiteDatabaseName )
    }

    fun extendDB(onExtended: () -> Any?) {
        // Extension progress fills the upper half of the dialog. For example, 40 maps to 40 × 0.5
        // + 50 = 70.
        val sqliteExtender = SQLiteExtender(this,  {
            progressDialog?.setProgress((it * 0.5).toInt() + 50, getString(
                R.string.splash_downloading_database
            ))
        }, {
            // Same convention as the download: a non-null value is an error text shown at 100, and
            // onExtended is not called.
            if (it != null) {
                progressDialog?.setProgress(100, it)
            } else {
                progressDialog?.setProgress(100, getString(
                    R.string.splash_downloading_database
                ))

                onExtended()
            }
        })
        sqliteExtender.extendDatabase()
    }

    private fun initProgressDialog() {
        progressDialog = ProgressDialog()
        // Not cancelable, so the user cannot dismiss it before the chain finishes.
        progressDialog?.isCancelable = false
        progressDialog?.setProgress(5, getString(
                R.string.splash_downloading_database
        ))
    }

    private fun goToMain(): Boolean {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        // Delays by 1000 ms on the main looper and finishes the splash so it is not left on the
        // back stack.
        Handler(mainLooper).postDelayed(
            {
                startActivity(intent)
                finish()
            },
            1000
        )

        return true
    }

    private fun goToIntro(): Boolean {
        val intent = Intent(this@SplashActivity, IntroActivity::class.java)
        // Tells IntroActivity that it was opened from first start-up.
        intent.putExtra("firstLoad", true)
        Handler(mainLooper).postDelayed(
                {
                    startActivity(intent)
                    finish()
                },
                1000
        )

        return true
    }
}
