// Stand-in picker for the ImagePicker library (com.nguyenhoanglam.imagepicker, not served by any registry
// here). It has no UI of its own: it asks the system for images (ACTION_GET_CONTENT, image/*, several when in
// multiple mode), copies up to the max size of them into cacheDir/<save path>/ and returns RESULT_OK with
// the copies as ArrayList<Image> under "ImagePickerImages" (RESULT_CANCELED when nothing was picked).
// The picking itself is the user's act; under a test the result intent is supplied directly.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.model.Config;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {

    private static final int RC_SYSTEM_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(Config.EXTRA_KEEP_SCREEN_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(Config.EXTRA_MULTIPLE_MODE, true));
            try {
                startActivityForResult(pick, RC_SYSTEM_PICKER);
            } catch (android.content.ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SYSTEM_PICKER) return;
        ArrayList<Image> images = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int maxSize = getIntent().getIntExtra(Config.EXTRA_MAX_SIZE, Integer.MAX_VALUE);
            // Picking past the max size is not blocked here. The whole pick comes back, the limit
            // message (if any) is toasted once, and the loop below keeps the first images that
            // copy, up to the max size. The library instead refuses a choice past the limit at the
            // moment it is made.
            if (uris.size() > maxSize) {
                String message = getIntent().getStringExtra(Config.EXTRA_LIMIT_MESSAGE);
                if (message != null) Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < uris.size() && images.size() < maxSize; i++) {
                Image image = toImage(uris.get(i), i);
                if (image != null) images.add(image);
            }
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Config.EXTRA_IMAGES, images));
        }
        finish();
    }

    private Image toImage(Uri uri, int index) {
        long id = System.currentTimeMillis() + index;
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            return new Image(id, file.getName(), file.getPath());
        }
        String savePath = getIntent().getStringExtra(Config.EXTRA_SAVE_PATH);
        File dir = new File(getCacheDir(), savePath == null ? "ImagePicker" : savePath);
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(dir, "image_" + id + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (IOException | SecurityException e) {
            return null;
        }
        return new Image(id, file.getName(), file.getPath());
    }
}
