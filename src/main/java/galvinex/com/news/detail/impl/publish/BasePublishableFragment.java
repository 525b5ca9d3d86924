/*
 * Lets a signed-in user pick a photo from the gallery or take one with the camera, then opens
 * PublishPostFragment with that image. A tap on the bottom bar checks login, shows a two-way
 * choice dialog, requests the matching runtime permission and builds a gallery or camera picker
 * from the multipicker library. onActivityResult hands the activity result to that same picker,
 * and the picker's callback turns the chosen path into a URL passed on in the "url" argument. The
 * picker and the camera output path stay in fields between these calls, and a small view cache is
 * emptied when the view is destroyed.
 */
package galvinex.com.news.detail.impl.publish;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import galvinex.com.common.base.ActivityLauncher;
import galvinex.com.news.R;
import galvinex.com.news.detail.BaseNewsDetailFragment;
import galvinex.com.news.entity.NewsDetailInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;
import unnamed.LoginRouter;
import com.kbeanie.multipicker.core.ImagePickerImpl;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import kotlin.text.StringsKt;

/**
 * Base fragment that lets the user pick an image and opens the publish screen with it.
 */
public abstract class BasePublishableFragment extends BaseNewsDetailFragment {

    /**
     * Output path returned by the camera picker. It is set to null whenever the gallery picker
     * starts, so a non-empty value means the last pick used the camera.
     */
    private String imagePath;
    /**
     * Picker made by the latest startImagePicker call. onActivityResult submits results to it, so
     * it has to be the picker that launched the pick.
     */
    public ImagePickerImpl imagePicker;

    private final ImagePickerCallback imagePickerCallback = new ImagePickerCallback() {
        @Override
        public void onImagesChosen(List<ChosenImage> images) {
            // A camera pick reports its file through imagePath rather than through the list, so
            // that path wins. Otherwise only the first chosen image is used and the rest are
            // ignored.
            if (imagePath != null && imagePath.length() > 0) {
                String path = getImagePath();
                if (path == null) {
                    Intrinsics.throwNpe();
                }
                openImage(path);
            } else if (images != null && !images.isEmpty()) {
                String url = images.get(0).getOriginalPath();
                Intrinsics.checkExpressionValueIsNotNull(url, "url");
                openImage(url);
            }
        }

        @Override
        public void onError(String s) {
            Logger.log("ImageChooseActivity", s == null ? "null" : s);
        }

        private void openImage(String url) {
            if (url != null && url.length() > 0) {
                // Plain file paths are turned into content URIs
                if (!StringsKt.contains(url, "://", false)) {
                    Context context = getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "context");
                    // A path such as /storage/x.jpg becomes a content URI under the authority
                    // built from the package name plus ".provider". Values that already carry a
                    // scheme pass through unchanged.
                    url = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(url)).toString();
                }
                // Copies the fragment's own arguments, so the publish screen gets everything this
                // one got, with "url" added or overwritten.
                Bundle args = new Bundle(getArguments());
                args.putString("url", url);
                Context context = getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                ActivityLauncher.open(context, PublishPostFragment.class, 0, args);
            }
        }
    };

    public final String getImagePath() {
        return this.imagePath;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View bottomBar = view.findViewById(R.id.bottom_bar);
        bottomBar.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                pickImageIfLoggedIn();
            }
        }));
    }

    private void pickImageIfLoggedIn() {
        if (this.getCurrentUser() == null) {
            // The Runnable re-enters this method, so when requireLogin runs it, the user check is
            // repeated before the dialog appears.
            this.requireLogin((Runnable) (new Runnable() {
                @Override
                public final void run() {
                    pickImageIfLoggedIn();
                }
            }), LoginRouter.Companion.getLoginRequestType());
        } else {
            this.showChooseDialog();
        }
    }

    /**
     * Offers the items of R.array.image_choose with index 0 preselected. The tapped index goes to
     * requestImagePermission, where 0 means gallery and any other index means camera.
     */
    private void showChooseDialog() {
        (new AlertDialog.Builder(getContext())).setSingleChoiceItems(R.array.image_choose, 0, (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                requestImagePermission(which);
                dialog.dismiss();
            }
        })).show();
    }

    public final void requestImagePermission(int which) {
        // Below API 23 permissions are granted at install time, so the picker starts at once.
        if (Build.VERSION.SDK_INT < 23) {
            this.startImagePicker(which);
        } else {
            // The choice index doubles as the permission request code, so
            // onRequestPermissionsResult can pass it straight back to startImagePicker. A check
            // result of 0 is PERMISSION_GRANTED.
            String permission = which == 0 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.CAMERA;
            if (ContextCompat.checkSelfPermission(getContext(), permission) != 0) {
                this.requestPermissions(new String[]{permission}, which);
            } else {
                this.startImagePicker(which);
            }
        }
    }

    public final void startImagePicker(int which) {
        if (which == 0) {
            this.imagePicker = new ImagePicker((Fragment) this);
        } else {
            this.imagePicker = new CameraImagePicker((Fragment) this);
        }

        ImagePickerImpl picker = this.imagePicker;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imagePicker");
        }

        picker.setImagePickerCallback(this.imagePickerCallback);
        picker = this.imagePicker;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imagePicker");
        }

        picker.shouldGenerateMetadata(false);
        picker = this.imagePicker;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imagePicker");
        }

        picker.shouldGenerateThumbnails(false);
        picker = this.imagePicker;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imagePicker");
        }

        // Only one branch applies. The gallery picker's pickImage returns nothing, while the
        // camera picker's returns the path it will write to, which is stored for the callback.
        if (picker instanceof ImagePicker) ((ImagePicker) picker).pickImage();
        this.imagePath = picker instanceof CameraImagePicker ? ((CameraImagePicker) picker).pickImage() : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3111 and 4222 are the request codes of the gallery and camera pickers
        if (resultCode == -1) {
            if (requestCode == 3111) {
                ImagePickerImpl picker = this.imagePicker;
                if (picker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imagePicker");
                }

                picker.submit(data);
            } else if (requestCode == 4222) {
                ImagePickerImpl picker = this.imagePicker;
                if (picker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imagePicker");
                }

                picker.submit(data);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grantResults[0] of 0 is PERMISSION_GRANTED. An empty array is treated like a denial
        // and shows a long toast.
        if (!(grantResults.length == 0) && grantResults[0] == 0) {
            this.startImagePicker(requestCode);
        } else {
            Toast.makeText(getContext(), R.string.permission_denied, 1).show();
        }
    }

    @Override
    protected void loadDetail() {
        // Wraps newsItem in a NewsDetailInfo for isDetailLoadable, which here accepts any input.
        this.isDetailLoadable(new NewsDetailInfo(this.newsItem), true);
    }

    @Override
    protected boolean isDetailLoadable(NewsDetailInfo detailInfo, boolean firstTime) {
        return true;
    }

    /**
     * Maps view ids to views found under getView(). It is created on the first lookup.
     */
    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view;
        // A null entry reads as a miss, so an id missing from the layout is searched again on
        // every call. Before the view exists the method returns null and caches nothing.
        if ((view = (View) viewCache.get(id)) == null) {
            View root;
            if ((root = this.getView()) == null) {
                return null;
            }

            view = root.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here means views from a torn-down hierarchy are never returned after the view
        // is recreated.
        this.clearViewCache();
    }
}
