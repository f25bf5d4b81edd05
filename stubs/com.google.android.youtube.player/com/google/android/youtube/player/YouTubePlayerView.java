// Stand-in for com.google.android.youtube.player.YouTubePlayerView (the YouTube Android Player API was never
// published to a registry): a black FrameLayout. initialize(key, listener) hands the listener, later on the
// main thread as the real view does, this view as provider and its StandInYouTubePlayer
// (onInitializationSuccess(provider, player, false)).
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private StandInYouTubePlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (player == null) player = new StandInYouTubePlayer();
            listener.onInitializationSuccess(this, player, false);
        });
    }
}
