/*
 * Receives Firebase Cloud Messaging callbacks, passing each new registration token to FlavorUtils
 * and giving incoming messages default handling.
 */
package dk.oblarel.geoguide

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        FlavorUtils.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
    }
}
