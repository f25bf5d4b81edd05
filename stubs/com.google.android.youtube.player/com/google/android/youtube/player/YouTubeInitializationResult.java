// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (the YouTube Android Player API
// was never published to a registry): the outcome of initialising a player or thumbnail view.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
