/*
 * Shows a bottom popup of share targets for a link with an optional image, and reports each choice
 * to a listener. showWithDismissListener builds the popup from the menu layout and passes it to
 * bindMenu, which hooks one click handler to all four share buttons. That handler tells the
 * listener first, then has ShareUtils share to the chosen app. It closes the popup only if the
 * share started. setImage and setListener return this for chaining; both fields are read at click
 * time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.Toast;

import com.zyyoona7.lib.EasyPopup;
import common.ShareUtils;
import galvinex.com.common.R;

public class ShareMenu {
    /**
     * Set false in the constructor and not assigned anywhere else here; it controls whether the
     * share-to switch shows and can count as checked.
     */
    private boolean shareToMg;
    private Context context;
    private ShareListener listener;
    private String url;
    private String content;
    private String title;
    private Bitmap image;

    public ShareMenu(final Context context, final String url, final String content, final String title) {
        this.shareToMg = false;
        this.context = context;
        this.url = url;
        this.content = content;
        this.title = title;
    }

    public ShareMenu setImage(final Bitmap image) {
        this.image = image;
        return this;
    }

    public ShareMenu setListener(final ShareListener listener) {
        this.listener = listener;
        return this;
    }

    private void bindMenu(final EasyPopup popupBuilder, final String url) {
        final View rootView = popupBuilder.getContentView();
        // One listener serves all four buttons and branches on the clicked view's id.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(final View view) {
                // shareToMgChecked is true only when shareToMg is set and the switch is checked.
                boolean shareToMgChecked = true;
                if (!ShareMenu.this.shareToMg || !((Switch)rootView.findViewById(R.id.switch_share_to_mg)).isChecked()) {
                    shareToMgChecked = false;
                }
                // started is whether the share could start. When false, a not-installed toast is
                // shown and the popup stays open.
                boolean started;
                if (view.getId() == R.id.share_fb) {
                    if (ShareMenu.this.listener != null) {
                        ShareMenu.this.listener.onShare("facebook", shareToMgChecked);
                    }
                    // Each app is targeted by package name, gets its own name as the URL's source,
                    // and receives the image field as it is, possibly null.
                    started = ShareUtils.shareToApp(ShareMenu.this.context, "com.facebook.katana", ShareMenu.this.buildShareUrl(url, "facebook"), ShareMenu.this.image);
                }
                else if (view.getId() == R.id.share_whatsapp) {
                    if (ShareMenu.this.listener != null) {
                        ShareMenu.this.listener.onShare("whatsapp", shareToMgChecked);
                    }
                    started = ShareUtils.shareToApp(ShareMenu.this.context, "com.whatsapp", ShareMenu.this.buildShareUrl(url, "whatsapp"), ShareMenu.this.image);
                }
                else if (view.getId() == R.id.share_ins) {
                    if (ShareMenu.this.listener != null) {
                        ShareMenu.this.listener.onShare("instagram", shareToMgChecked);
                    }
                    started = ShareUtils.shareToApp(ShareMenu.this.context, "com.instagram.android", ShareMenu.this.buildShareUrl(url, "instagram"), ShareMenu.this.image);
                }
                else {
                    // Only share_more reaches this branch, since just four buttons are bound, and
                    // it always reports the switch as off.
                    if (ShareMenu.this.listener != null) {
                        ShareMenu.this.listener.onShare("others", false);
                    }
                    // Without an image the tagged URL is shared as text; with an image only the
                    // image is shared and the URL is dropped.
                    if (ShareMenu.this.image == null) {
                        ShareUtils.shareText(ShareMenu.this.context, ShareMenu.this.buildShareUrl(url, "others"));
                    }
                    else {
                        ShareUtils.shareImage(ShareMenu.this.context, ShareMenu.this.image);
                    }
                    // This branch counts as started whatever ShareUtils does, so it always
                    // dismisses.
                    started = true;
                }
                if (started) {
                    popupBuilder.dismiss();
                }
                else {
                    Toast.makeText(rootView.getContext(), R.string.app_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        };
        rootView.findViewById(R.id.share_fb).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.share_whatsapp).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.share_ins).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.share_more).setOnClickListener(onClickListener);
        // The switch shows only when shareToMg is set, matching the check in the click handler.
        if (this.shareToMg) {
            rootView.findViewById(R.id.switch_share_to_mg).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.switch_share_to_mg).setVisibility(View.GONE);
        }
    }

    // Web links get the target network appended as "source" parameter
    private String buildShareUrl(final String url, final String name) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "source=" + name;
    }

    /**
     * Uses a dismiss listener that does nothing; viewGroup is dimmed behind the popup, and view
     * anchors it.
     */
    public void show(final ViewGroup viewGroup, final View view) {
        this.showWithDismissListener(viewGroup, view, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Builds a new popup on each call, so every show gets fresh views and a fresh click listener.
     * It is focusable and outside-touchable, so a tap outside closes it.
     */
    public void showWithDismissListener(final ViewGroup parent, final View anchor, final PopupWindow.OnDismissListener dismissListener) {
        // While the popup is open, the parent is dimmed with black at alpha 0.3.
        final EasyPopup popup = new EasyPopup(this.context).setContentView(R.layout.menu_share, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.MenuWindowAnim).setFocusable(true).setOutsideTouchable(true).setDimValue(0.3f).setDimColor(Color.BLACK).setDimView(parent).setOnDismissListener(dismissListener).createPopup();

        // Binding needs the created popup's content view, so it runs after createPopup and before
        // showing.
        this.bindMenu(popup, this.url);
        // The menu sits at the bottom of the anchor's window.
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives the target, one of "facebook", "whatsapp", "instagram" or "others", and the switch
     * state before the share is tried.
     */
    public interface ShareListener {
        void onShare(final String target, final boolean shareToMg);
    }
}
