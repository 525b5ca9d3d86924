// Stand-in for MultiPicker's (com.kbeanie.multipicker) request codes.
package com.kbeanie.multipicker.api;

public class Picker {
    public static final int PICK_IMAGE_DEVICE = 3111;
    public static final int PICK_IMAGE_CAMERA = 4222;
}
