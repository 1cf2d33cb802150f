/*
 * Manages offline map files and the list of chosen map ids, asking the user to confirm through a
 * yes/no dialog before each download or deletion. A confirmed download runs startMapDownload,
 * which feeds a DownloadManager's progress into the shared progressDialog and writes the file to
 * dataDir/maps/<map name>. A confirmed deletion removes that same path and then drops the map's id
 * from the selection. The selection is one preference string of ids joined by semicolons, read by
 * getOfflineMapsRemoteIds and written by setSelectedMapIds.
 */
package dk.oblarel.geoguide.utilities

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.dialogs.ProgressDialog
import dk.oblarel.geoguide.models.Map
import java.io.File

class OfflineMapManager {
    companion object {
        private const val SELECTED_OFFLINE_MAPS = "selectedOfflineMaps"
        private const val MAPS_SEPARATOR = ";"

        /**
         * One dialog instance is shared by every download, so each startMapDownload call
         * overwrites its onCancel handler.
         */
        internal var progressDialog = ProgressDialog().also { it.isCancelable = true }

        fun downloadMap(
            context: Context,
            map: Map,
            fragmentManager: FragmentManager,
            onComplete: () -> Unit
        ) {
            showYesNoDialog(
                context,
                map.name,
                R.string.download_offline_map_prompt,
                { startMapDownload(context, map, fragmentManager, onComplete) },
                { }
            )
        }

        fun removeMap(context: Context, map: Map, onComplete: () -> Unit) {
            showYesNoDialog(
                context,
                map.name,
                R.string.delete_offline_map_prompt,
                {
                    // This path must match the folder and file name that startMapDownload passes
                    // to the download, or the deletion misses the file.
                    val file =
                        File("${context.dataDir.absolutePath}/maps/${map.name}")
                    file.delete()

                    // The id is removed from the selection whatever the result of the file
                    // deletion.
                    deselectMap(context, map)
                    onComplete()
                },
                {}
            )
        }

        fun getOfflineMapsRemoteIds(context: Context): List<Int> {
            val selectedMaps = Preferences.getPreferences(context).getString(SELECTED_OFFLINE_MAPS, null)

            return if (selectedMaps != null) {
                // An empty string must be caught here, since splitting it yields one empty piece
                // and toInt would throw; a stored "3;7" becomes [3, 7].
                if (selectedMaps == "") {
                    listOf()
                } else {
                    selectedMaps.split(MAPS_SEPARATOR).map { it.toInt() }
                }
            } else {
                listOf()
            }
        }

        fun setSelectedMapIds(context: Context, mapIds: List<Int>) {
            // An empty list becomes an empty string, which getOfflineMapsRemoteIds turns back into
            // an empty list.
            val selectedMaps = mapIds.joinToString(MAPS_SEPARATOR)

            Preferences.getPreferences(context).edit().putString(SELECTED_OFFLINE_MAPS, selectedMaps).apply()
        }

        internal fun deselectMap(context: Context, map: Map) {
            val mapId = map.id
            val selectedMaps = getOfflineMapsRemoteIds(context).toMutableList()

            // Skips the preference write when the id is not in the selection.
            if (!selectedMaps.contains(mapId)) {
                return
            }

            selectedMaps.remove(mapId)

            setSelectedMapIds(context, selectedMaps)
        }

        internal fun startMapDownload(
            context: Context,
            map: Map,
            fragmentManager: FragmentManager,
            onComplete: () -> Unit
        ) {
            // Without a URL nothing happens: no dialog opens and onComplete is never called.
            val mbTilesUrl = map.mbTilesUrl ?: return

            val downloadManager = DownloadManager()
            downloadManager.onProgress = {
                progressDialog.setProgress(it, "Downloading ${map.name}")
            }
            downloadManager.onFinished = {
                onComplete()

                progressDialog.setProgress(100, "Download finished")
                progressDialog.dismiss()
            }
            // On cancel the progress is reset, the download is stopped, and removeMap then asks
            // whether to delete the map's file.
            progressDialog.onCancel = {
                progressDialog.setProgress(0, "")
                downloadManager.cancel(true)
                removeMap(context, map) { }
            }
            downloadManager.execute(
                downloadManager.prepareStringUrl(mbTilesUrl),
                context.dataDir.absolutePath + "/maps",
                map.name
            )
            progressDialog.setProgress(0, "Downloading ${map.name}")
            progressDialog.show(fragmentManager, "MapDownloadProgressDialog")
        }

        private fun showYesNoDialog(
            context: Context,
            title: String,
            messageResource: Int,
            onYesSelected: () -> Unit,
            onNoSelected: () -> Unit,
        ) {
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(messageResource)
                .setCancelable(true)
                .setPositiveButton(context.resources.getString(R.string.yes)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    onYesSelected()
                }
                .setNegativeButton(context.resources.getString(R.string.no)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    onNoSelected()
                }
                .show()
        }
    }
}
