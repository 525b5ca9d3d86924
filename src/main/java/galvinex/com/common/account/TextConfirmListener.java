/*
 * Positive-button handler for the text editor dialog. It dismisses the dialog first, then passes
 * the EditText's current text to the TextResultListener.
 */
package galvinex.com.common.account;

import android.content.DialogInterface;
import android.widget.EditText;

final class TextConfirmListener implements DialogInterface.OnClickListener {
    final BaseProfileFragment.TextResultListener listener;
    final EditText editText;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.listener.onTextEntered(this.editText.getText().toString());
    }

    TextConfirmListener(BaseProfileFragment.TextResultListener listener, EditText editText) {
        this.listener = listener;
        this.editText = editText;
    }
}
