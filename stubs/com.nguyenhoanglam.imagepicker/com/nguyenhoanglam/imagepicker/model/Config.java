// Stand-in for com.nguyenhoanglam.imagepicker.model.Config (ImagePicker library, not served by any registry
// here): the extra keys and default request code of the picker. The result intent carries the picked images
// as a Parcelable ArrayList<Image> under EXTRA_IMAGES ("ImagePickerImages").
package com.nguyenhoanglam.imagepicker.model;

public final class Config {

    public static final String EXTRA_IMAGES = "ImagePickerImages";
    public static final String EXTRA_SELECTED_IMAGES = "ImagePickerSelectedImages";
    public static final String EXTRA_MULTIPLE_MODE = "ImagePickerMultipleMode";
    public static final String EXTRA_MAX_SIZE = "ImagePickerMaxSize";
    public static final String EXTRA_LIMIT_MESSAGE = "ImagePickerLimitMessage";
    public static final String EXTRA_SAVE_PATH = "ImagePickerSavePath";
    public static final String EXTRA_KEEP_SCREEN_ON = "ImagePickerKeepScreenOn";
    public static final int RC_PICK_IMAGES = 100;

    private Config() {
    }
}
