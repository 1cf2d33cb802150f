/*
 * Plays a video with standard playback controls and a close button, from either a URL extra or a
 * binary id looked up in BinaryRepository. When both are given, the URL wins. With neither, an
 * error dialog is shown and the activity finishes, and an id whose record or source path is
 * missing finishes it without a message.
 */
package dk.oblarel.geoguide

import android.os.Bundle
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView

import dk.oblarel.geoguide.repositories.BinaryRepository

class MediaActivity : BaseActivity() {
    companion object {
        const val KEY_PATH = "PathKey"
        const val KEY_URL = "UrlKey"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media)

        // The default of -999 marks an absent id, and any negative id is treated as absent.
        val binaryId = intent.getIntExtra(KEY_PATH, -999)
        val url = intent.getStringExtra(KEY_URL)

        if (binaryId < 0 && url == null) {
            showErrorDialog(getString(R.string.error), R.string.resource_not_found) { finish() }
            return
        }

        // The run block finishes and returns from onCreate, so the video view is never set up
        // without a path.
        val finalUrl = url ?: BinaryRepository(this)
                .getById(binaryId)
                ?.sourcePath ?: kotlin.run { finish(); return }

        findViewById<VideoView>(R.id.videoView).setVideoPath(finalUrl)
        // Anchored to the video view so the playback controls appear over it.
        val mediaController = MediaController(this)
        mediaController.setAnchorView(findViewById<VideoView>(R.id.videoView))
        findViewById<VideoView>(R.id.videoView).setMediaController(mediaController)
        findViewById<VideoView>(R.id.videoView).start()

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            finish()
        }
    }
}
