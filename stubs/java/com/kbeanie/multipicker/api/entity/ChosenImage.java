// Stand-in for MultiPicker's ChosenImage: one picked image (its original path or content URI).
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private String originalPath;

    public String getOriginalPath() { return originalPath; }
    public void setOriginalPath(String originalPath) { this.originalPath = originalPath; }
}
