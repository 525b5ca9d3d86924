// Stand-in for MultiPicker's CameraImagePicker: take a photo with the device's camera.
package com.kbeanie.multipicker.api;

import android.support.v4.app.Fragment;

import com.kbeanie.multipicker.core.ImagePickerImpl;

public class CameraImagePicker extends ImagePickerImpl {
    public CameraImagePicker(Fragment fragment) { super(fragment, Picker.PICK_IMAGE_CAMERA); }

    /** Returns the path the photo will be written to. */
    public String pickImage() { return pick(); }
}
