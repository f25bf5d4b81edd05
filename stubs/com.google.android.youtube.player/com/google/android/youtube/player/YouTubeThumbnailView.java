// Stand-in for com.google.android.youtube.player.YouTubeThumbnailView (the YouTube Android Player API was
// never published to a registry): an ImageView. initialize(key, listener) hands the listener, later on the
// main thread, a YouTubeThumbnailLoader for this view. The loader's setVideo(id) keeps the id, shows a plain
// dark placeholder (the stand-in fetches no picture) and reports onThumbnailLoaded(view, id) later on the main
// thread; an empty id or one with characters other than letters, digits, '-' and '_' is reported as
// onThumbnailError. After release() the loader reports nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.regex.Pattern;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result);
    }

    private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]+");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoId;

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The video whose thumbnail this view shows (stand-in state). */
    public String getVideoId() {
        return videoId;
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        handler.post(() -> listener.onInitializationSuccess(this, new Loader()));
    }

    private class Loader implements YouTubeThumbnailLoader {
        private OnThumbnailLoadedListener listener;
        private boolean released;

        @Override
        public void setVideo(String id) {
            if (released) return;
            final boolean valid = id != null && VIDEO_ID.matcher(id.trim()).matches();
            videoId = valid ? id.trim() : null;
            setImageDrawable(new ColorDrawable(Color.DKGRAY));
            final String loaded = videoId;
            handler.post(() -> {
                if (released || listener == null) return;
                if (valid) {
                    listener.onThumbnailLoaded(YouTubeThumbnailView.this, loaded);
                } else {
                    listener.onThumbnailError(YouTubeThumbnailView.this, ErrorReason.VIDEO_NOT_FOUND);
                }
            });
        }

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void release() {
            released = true;
            listener = null;
        }
    }
}
