// Stand-in player behind YouTubePlayerView (the YouTube Android Player API was never published to a
// registry; a player is a device renderer): it plays nothing but keeps the state the app's controls work on.
// It holds the video id, a position and a duration (defaultDurationMillis, 300000 ms unless a test sets
// another value before the video is loaded). While playing, the position runs with SystemClock.uptimeMillis;
// at the end the video stops (onStopped, onVideoEnded). loadVideo cues and plays, cueVideo only cues; both
// report onLoading/onLoaded (and onVideoStarted/onPlaying when playing) later on the main thread, as a real
// player does, so listeners set just after the call receive them. A video id that is empty or has characters
// other than letters, digits, '-' and '_' is reported as onError(NOT_PLAYABLE). seekToMillis clamps to
// 0..duration and reports onSeekTo. All listener calls happen on the main thread.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.regex.Pattern;

public class StandInYouTubePlayer implements YouTubePlayer {

    /** Duration given to each loaded video; a test may change it. */
    public static int defaultDurationMillis = 300000;

    private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]+");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endOfVideo = this::endVideo;

    private String videoId;
    private int durationMillis;
    private int positionMillis;
    private long playStartedAt;
    private boolean playing;
    private boolean fullscreen;
    private PlayerStyle playerStyle = PlayerStyle.DEFAULT;
    private OnFullscreenListener fullscreenListener;
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;

    StandInYouTubePlayer() {
    }

    public String getVideoId() {
        return videoId;
    }

    public PlayerStyle getPlayerStyle() {
        return playerStyle;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void loadVideo(String videoId) {
        cue(videoId, true);
    }

    @Override
    public void cueVideo(String videoId) {
        cue(videoId, false);
    }

    private void cue(final String id, final boolean autoPlay) {
        stopClock();
        playing = false;
        // Any well-formed id is taken as playable here, while the real player also reports an
        // error for a video that does not exist.
        if (id == null || !VIDEO_ID.matcher(id.trim()).matches()) {
            videoId = null;
            handler.post(() -> {
                if (stateListener != null) stateListener.onError(ErrorReason.NOT_PLAYABLE);
            });
            return;
        }
        videoId = id.trim();
        durationMillis = defaultDurationMillis;
        positionMillis = 0;
        final String loaded = videoId;
        handler.post(() -> {
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(loaded);
            }
            if (autoPlay && loaded.equals(videoId)) {
                if (stateListener != null) stateListener.onVideoStarted();
                play();
            }
        });
    }

    @Override
    public void play() {
        if (videoId == null || playing) return;
        if (positionMillis >= durationMillis) positionMillis = 0;
        playing = true;
        startClock();
        handler.post(() -> {
            if (playbackListener != null) playbackListener.onPlaying();
        });
    }

    @Override
    public void pause() {
        if (!playing) return;
        positionMillis = getCurrentTimeMillis();
        playing = false;
        stopClock();
        handler.post(() -> {
            if (playbackListener != null) playbackListener.onPaused();
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekToMillis(int milliSeconds) {
        if (videoId == null) return;
        positionMillis = Math.max(0, Math.min(milliSeconds, durationMillis));
        if (playing) startClock();
        final int position = positionMillis;
        handler.post(() -> {
            if (playbackListener != null) playbackListener.onSeekTo(position);
        });
    }

    @Override
    public int getCurrentTimeMillis() {
        if (!playing) return positionMillis;
        long elapsed = SystemClock.uptimeMillis() - playStartedAt;
        return (int) Math.min(durationMillis, positionMillis + elapsed);
    }

    @Override
    public int getDurationMillis() {
        return videoId == null ? 0 : durationMillis;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        playerStyle = style;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) return;
        this.fullscreen = fullscreen;
        handler.post(() -> {
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        });
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    private void startClock() {
        handler.removeCallbacks(endOfVideo);
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(endOfVideo, durationMillis - positionMillis);
    }

    private void stopClock() {
        handler.removeCallbacks(endOfVideo);
    }

    private void endVideo() {
        if (!playing) return;
        positionMillis = durationMillis;
        playing = false;
        if (playbackListener != null) playbackListener.onStopped();
        if (stateListener != null) stateListener.onVideoEnded();
    }
}
