// Stand-in for com.google.android.youtube.player.YouTubeThumbnailLoader (the YouTube Android Player API was
// never published to a registry): loads a video's thumbnail into a YouTubeThumbnailView and reports it to the
// OnThumbnailLoadedListener. The implementation is in YouTubeThumbnailView.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId);

        void onThumbnailError(YouTubeThumbnailView thumbnailView, ErrorReason reason);
    }

    enum ErrorReason {
        VIDEO_NOT_FOUND
    }

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void release();
}
