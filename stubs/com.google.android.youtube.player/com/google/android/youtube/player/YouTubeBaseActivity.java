// Stand-in for com.google.android.youtube.player.YouTubeBaseActivity (the YouTube Android Player API was never
// published to a registry): the Activity that hosts YouTubePlayerViews. The stand-in player needs no service
// binding, so this is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
