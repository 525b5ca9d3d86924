// Stand-in for MultiPicker's ImagePickerImpl: starts the device's image chooser (ACTION_GET_CONTENT)
// or camera (ACTION_IMAGE_CAPTURE into a file in the app's cache) from a support Fragment, and on
// submit(result) hands the chosen image (its URI, or the camera file's path) to the callback.
// Thumbnails and metadata are not generated.
package com.kbeanie.multipicker.core;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ImagePickerImpl {
    private final Fragment fragment;
    protected final int pickerType;
    protected ImagePickerCallback callback;
    private String cameraFilePath;

    public ImagePickerImpl(Fragment fragment, int pickerType) {
        this.fragment = fragment;
        this.pickerType = pickerType;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) { this.callback = callback; }
    public void shouldGenerateThumbnails(boolean generateThumbnails) { }
    public void shouldGenerateMetadata(boolean generateMetadata) { }

    /** Starts the chooser or camera; returns the camera's output path (null for the chooser). */
    protected String pick() {
        Intent intent;
        if (pickerType == Picker.PICK_IMAGE_CAMERA) {
            File file = new File(fragment.getContext().getExternalCacheDir() != null ? fragment.getContext().getExternalCacheDir()
                    : fragment.getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpeg");
            cameraFilePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        fragment.startActivityForResult(intent, pickerType);
        return cameraFilePath;
    }

    /** Call with the result Intent of onActivityResult. */
    public void submit(Intent data) {
        String path = pickerType == Picker.PICK_IMAGE_CAMERA ? cameraFilePath : data != null ? data.getDataString() : null;
        if (callback == null) return;
        if (path == null) {
            callback.onError("No image chosen");
            return;
        }
        ChosenImage image = new ChosenImage();
        image.setOriginalPath(path);
        List<ChosenImage> images = new ArrayList<>();
        images.add(image);
        // Answered at once on the caller's thread; the library prepares the image in the
        // background first.
        callback.onImagesChosen(images);
    }
}
