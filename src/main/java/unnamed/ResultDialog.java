/*
 * The constructors only configure an AlertDialog.Builder. show() builds and displays a dialog, and
 * each further call shows another new dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Outcome dialog of a wallet action: an icon, a title, a text and an OK button.
 */
public class ResultDialog {
    private final AlertDialog.Builder builder;

    public ResultDialog(Context context, int icon, String title, String content) {
        this(context, icon, title, content, null);
    }

    public ResultDialog(Context context, int icon, String title, String content, DialogInterface.OnDismissListener onDismiss) {
        // The OK button has no listener, so it only dismisses the dialog, and then the dismiss
        // listener runs if one was given.
        builder = new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(content)
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener(onDismiss);
    }

    public void show() {
        builder.show();
    }
}
