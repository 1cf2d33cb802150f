/*
 * Greys out and disables a view at 20% opacity, or restores full opacity and enables it; a null
 * view is ignored.
 */
package dk.oblarel.geoguide.utilities

import android.view.View

class ViewHelper {
    companion object {

        fun disableView(view: View?) {
            if (view == null) {
                return
            }

            view.alpha = 0.2f
            view.isEnabled = false
        }

        fun enableView(view: View?) {
            if (view == null) {
                return
            }
            view.alpha = 1.0f
            view.isEnabled = true
        }
    }
}
