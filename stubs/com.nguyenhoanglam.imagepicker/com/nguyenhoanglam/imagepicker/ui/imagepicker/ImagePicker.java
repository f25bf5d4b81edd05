// Stand-in for com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker (library not served by any registry
// here): ImagePicker.with(activity) returns a chainable builder; start() starts ImagePickerActivity (the
// stand-in picker) for result with the request code set by setRequestCode (default Config.RC_PICK_IMAGES).
// The result intent holds the picked images under "ImagePickerImages". The look setters (colours, titles,
// folder mode, camera) are kept but not drawn: the stand-in picker has no UI of its own.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.nguyenhoanglam.imagepicker.model.Config;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public final class ImagePicker {

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private String toolbarColor, statusBarColor, toolbarTextColor, toolbarIconColor, progressBarColor,
                backgroundColor, folderTitle, imageTitle, doneTitle;
        private boolean cameraOnly, folderMode, showCamera, alwaysShowDoneButton;
        private boolean multipleMode = true;
        private boolean keepScreenOn;
        private int maxSize = Integer.MAX_VALUE;
        private String limitMessage;
        private String savePath = "ImagePicker";
        private int requestCode = Config.RC_PICK_IMAGES;
        private ArrayList<Image> selectedImages = new ArrayList<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setToolbarColor(String color) { toolbarColor = color; return this; }

        public Builder setStatusBarColor(String color) { statusBarColor = color; return this; }

        public Builder setToolbarTextColor(String color) { toolbarTextColor = color; return this; }

        public Builder setToolbarIconColor(String color) { toolbarIconColor = color; return this; }

        public Builder setProgressBarColor(String color) { progressBarColor = color; return this; }

        public Builder setBackgroundColor(String color) { backgroundColor = color; return this; }

        public Builder setCameraOnly(boolean cameraOnly) { this.cameraOnly = cameraOnly; return this; }

        public Builder setMultipleMode(boolean multipleMode) { this.multipleMode = multipleMode; return this; }

        public Builder setFolderMode(boolean folderMode) { this.folderMode = folderMode; return this; }

        public Builder setShowCamera(boolean showCamera) { this.showCamera = showCamera; return this; }

        public Builder setFolderTitle(String title) { folderTitle = title; return this; }

        public Builder setImageTitle(String title) { imageTitle = title; return this; }

        public Builder setDoneTitle(String title) { doneTitle = title; return this; }

        public Builder setLimitMessage(String message) { limitMessage = message; return this; }

        public Builder setMaxSize(int maxSize) { this.maxSize = maxSize; return this; }

        public Builder setSavePath(String path) { savePath = path; return this; }

        public Builder setAlwaysShowDoneButton(boolean show) { alwaysShowDoneButton = show; return this; }

        public Builder setRequestCode(int requestCode) { this.requestCode = requestCode; return this; }

        public Builder setKeepScreenOn(boolean keepScreenOn) { this.keepScreenOn = keepScreenOn; return this; }

        public Builder setSelectedImages(ArrayList<Image> images) {
            selectedImages = images == null ? new ArrayList<>() : new ArrayList<>(images);
            return this;
        }

        public void start() {
            Intent intent = new Intent(activity, ImagePickerActivity.class)
                    .putExtra(Config.EXTRA_MULTIPLE_MODE, multipleMode)
                    .putExtra(Config.EXTRA_MAX_SIZE, maxSize)
                    .putExtra(Config.EXTRA_LIMIT_MESSAGE, limitMessage)
                    .putExtra(Config.EXTRA_SAVE_PATH, savePath)
                    .putExtra(Config.EXTRA_KEEP_SCREEN_ON, keepScreenOn)
                    .putParcelableArrayListExtra(Config.EXTRA_SELECTED_IMAGES, selectedImages);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
