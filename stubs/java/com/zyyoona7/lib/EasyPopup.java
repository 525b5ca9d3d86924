// Stand-in for EasyPopup 1.0 (com.zyyoona7.lib.EasyPopup): builds a PopupWindow from a layout.
// Dimming a view behind it needs setBackgroundDimEnable(true), which nothing calls, so the dim
// settings are only recorded.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int width, height, animationStyle = -1, dimColor = Color.BLACK;
    private boolean focusable = true, outsideTouchable = true;
    private float dimValue = 0.7f;
    private ViewGroup dimView;
    private PopupWindow.OnDismissListener onDismissListener;

    public EasyPopup(Context context) { this.context = context; }

    public EasyPopup setContentView(int layoutId, int width, int height) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        this.width = width;
        this.height = height;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) { this.animationStyle = animationStyle; return this; }
    public EasyPopup setFocusable(boolean focusable) { this.focusable = focusable; return this; }

    public EasyPopup setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public EasyPopup setDimValue(float dimValue) { this.dimValue = dimValue; return this; }
    public EasyPopup setDimColor(int color) { dimColor = color; return this; }
    public EasyPopup setDimView(ViewGroup dimView) { this.dimView = dimView; return this; }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public EasyPopup createPopup() {
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animationStyle != -1) popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setOnDismissListener(onDismissListener);
        return this;
    }

    public View getContentView() { return contentView; }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() { popupWindow.dismiss(); }
}
