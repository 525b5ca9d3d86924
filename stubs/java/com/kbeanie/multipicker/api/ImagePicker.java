// Stand-in for MultiPicker's ImagePicker: choose an image stored on the device.
package com.kbeanie.multipicker.api;

import android.support.v4.app.Fragment;

import com.kbeanie.multipicker.core.ImagePickerImpl;

public class ImagePicker extends ImagePickerImpl {
    public ImagePicker(Fragment fragment) { super(fragment, Picker.PICK_IMAGE_DEVICE); }
    public void pickImage() { pick(); }
}
