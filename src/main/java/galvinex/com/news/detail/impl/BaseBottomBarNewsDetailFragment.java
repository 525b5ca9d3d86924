/*
 * Wires the comment bar at the bottom of a detail screen and keeps the typed draft in commentText.
 * Text changes flow from the input through afterTextChanged into setCommentText. A tap on send
 * checks the draft, disables the button and calls the subclass's sendComment, which must end with
 * onSubmitFinished to enable the button again. The views are looked up before super.onViewCreated,
 * so they already exist when the parent's hooks and the first detail load reach refreshBottomBar.
 */
package galvinex.com.news.detail.impl;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import galvinex.com.news.R;
import galvinex.com.news.detail.BaseNewsDetailFragment;
import galvinex.com.news.entity.NewsDetailInfo;
import galvinex.com.news.entity.v2.NewsItem;

/**
 * Detail screen with the comment input bar at the bottom (comment_input_bar: comment_input,
 * comment_send_btn, comment_count_tv). The draft text lives here; subclasses decide what sending does.
 */
public abstract class BaseBottomBarNewsDetailFragment extends BaseNewsDetailFragment {
    private View commentInputBar;
    private EditText commentInput;
    private View sendButton;
    /**
     * Never null, because setCommentText turns null into "". This lets callers trim it without a
     * check.
     */
    private String commentText = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each bar view is optional. If the layout lacks one, the field stays null and the checks
        // below skip it.
        commentInputBar = view.findViewById(R.id.comment_input_bar);
        commentInput = (EditText) view.findViewById(R.id.comment_input);
        sendButton = view.findViewById(R.id.comment_send_btn);
        if (commentInput != null) {
            commentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The change goes through the overridable method, so a subclass can change how
                    // the draft follows the input.
                    BaseBottomBarNewsDetailFragment.this.afterTextChanged(s, commentInput);
                }
            });
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A draft of only spaces, such as "   ", trims to empty. Nothing is sent and
                    // the button stays enabled.
                    if (getCommentText().trim().isEmpty()) {
                        return;
                    }
                    // The button is disabled before sending so that repeated taps cannot send
                    // twice. Only onSubmitFinished turns it back on.
                    v.setEnabled(false);
                    sendComment();
                }
            });
        }
        // The parent call runs the detail hooks and the first load, which reach refreshBottomBar,
        // so the fields above must already be set.
        super.onViewCreated(view, savedInstanceState);
        // Also shows the count from the item itself, which covers a detail that was not loadable.
        refreshBottomBar(newsItem);
    }

    public abstract void sendComment();

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String text) {
        // Null becomes "", so the trim in the send check cannot fail.
        commentText = text == null ? "" : text;
    }

    /** Keeps the draft in step with the input. */
    public void afterTextChanged(Editable s, EditText commentText) {
        setCommentText(s.toString());
    }

    /** Prepares the input bar and returns the text the input shows. */
    public String setupCommentView(View commentView) {
        return getCommentText();
    }

    /** Puts the draft into the input and focuses it; showKeyboard also opens the keyboard. */
    public void focusInput(boolean showKeyboard) {
        if (commentInput == null) {
            return;
        }
        // Subclasses get the bar to prepare, or the input when there is no bar, and they choose
        // the text placed in the input. By default that text is the draft.
        String content = setupCommentView(commentInputBar != null ? commentInputBar : commentInput);
        commentInput.setText(content);
        // setText fires the watcher, which rewrites the draft with the same content. The cursor
        // then moves to the end.
        commentInput.setSelection(commentInput.getText().length());
        commentInput.requestFocus();
        if (showKeyboard) {
            // SHOW_IMPLICIT is only a request, so the system may decline to show the keyboard.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** A send has finished (either way): the send button works again. */
    public void onSubmitFinished() {
        // When the layout has no send button, this does nothing.
        if (sendButton != null) {
            sendButton.setEnabled(true);
        }
    }

    /** Empties the draft and the input and closes the keyboard. */
    public void resetCommentInput() {
        // The draft is cleared first. The setText("") below also fires the watcher, which clears
        // it again to the same value.
        setCommentText("");
        if (commentInput != null) {
            commentInput.setText("");
            commentInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        }
    }

    /** Shows the item's comment count in the bar. */
    public void refreshBottomBar(NewsItem item) {
        View root = getView();
        // Nothing is shown before the view exists or when the layout has no comment_count_tv.
        TextView count = root != null ? (TextView) root.findViewById(R.id.comment_count_tv) : null;
        if (count != null && item != null) {
            // For example, 12 comments shows as "12".
            count.setText(String.valueOf(item.comments));
        }
    }

    /** Brings the comment list into view. */
    public void scrollToComments() {
        View root = getView();
        View list = root != null ? root.findViewById(R.id.commentView) : null;
        if (list != null && list.getParent() != null) {
            // Asks the parents to scroll until the whole list, from its top-left corner, is
            // visible. false allows the scroll to be animated.
            list.getParent().requestChildRectangleOnScreen(list, new Rect(0, 0, list.getWidth(), list.getHeight()), false);
        }
    }

    /** Scrolls the comment list to a row. */
    public void scrollToComment(int position) {
        View root = getView();
        View list = root != null ? root.findViewById(R.id.commentView) : null;
        // Only a RecyclerView can jump to a row. A negative position is ignored.
        if (list instanceof RecyclerView && position >= 0) {
            ((RecyclerView) list).scrollToPosition(position);
        }
    }

    @Override
    protected boolean onNewsDetailLoaded(NewsDetailInfo info, boolean notify) {
        boolean shown = super.onNewsDetailLoaded(info, notify);
        if (info != null) {
            // NewsDetailInfo is a NewsItem, so the detail's own count is shown. A null detail
            // keeps the old count.
            refreshBottomBar(info);
        }
        return shown;
    }
}
