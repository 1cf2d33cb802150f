/*
 * Fetches binaries into a binaries folder under the app's data directory, and maps an id to that
 * local copy or to its recorded source path. The list overload chains single downloads through
 * completion callbacks, so each one starts only after the previous one finishes; deleteAll removes
 * the folder tree.
 */
package dk.oblarel.geoguide.services

import android.content.Context
import dk.oblarel.geoguide.models.Binary
import dk.oblarel.geoguide.repositories.BinaryRepository
import dk.oblarel.geoguide.utilities.DownloadManager
import java.io.File

class BinaryService(
    private val context: Context
) {

    /**
     * Recurses on the rest of the list. After the head finishes, every entry sharing its id is
     * dropped, so duplicates download once. onBinariesDownloaded fires when the list empties, or
     * at once for empty input.
     */
    fun download(
        binaries: List<Binary>,
        onBinaryDownloaded: (binary: Binary) -> Unit,
        onBinariesDownloaded: () -> Unit
    ) {
        if (binaries.isEmpty()) {
            onBinariesDownloaded()
            return
        }

        val binary = binaries[0]

        download(binary) {
            onBinaryDownloaded(binary)

            val filteredBinaries = binaries
                .filter { it.id != binaries[0].id }

            this.download(filteredBinaries, onBinaryDownloaded, onBinariesDownloaded)
        }
    }

    fun download(binary: Binary, onBinaryDownloaded: (error: String?) -> Unit) {
        val downloadManager = DownloadManager()

        downloadManager.onFinished = { onBinaryDownloaded(it) }
        // The file is saved under the binary's id, which is the name getFilePathOrUrl looks for.
        downloadManager.execute(binary.sourcePath, this.getBinariesDirectory(), binary.id.toString())
    }

    fun getFilePathOrUrl(binaryId: Int?): String? {
        if (binaryId == null)
            return null

        val binaryFile = File(this.getBinariesDirectory(), binaryId.toString())

        if (binaryFile.exists()) {
            return "file:" + binaryFile.path
        }

        // Negative ids resolve only to a local file and never fall back to the repository.
        if (binaryId < 0)
            return null

        return BinaryRepository(context)
            .getById(binaryId)
            ?.sourcePath
    }

    fun deleteAll() {
        this.deleteRecursive(File(this.getBinariesDirectory()))
    }

    private fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) {
                this.deleteRecursive(child)
            }
        }

        fileOrDirectory.delete()
    }

    private fun getBinariesDirectory(): String {
        return this.context.dataDir.absolutePath + "/" + this.context.packageName + "/" + "binaries"
    }
}
