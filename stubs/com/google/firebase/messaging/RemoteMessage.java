// Stand-in for Firebase Cloud Messaging's RemoteMessage: an incoming message; the app reads none of
// its contents, so it carries none.
package com.google.firebase.messaging;

public final class RemoteMessage {
}
