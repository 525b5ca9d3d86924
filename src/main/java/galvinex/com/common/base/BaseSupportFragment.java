/*
 * Base fragment that logs its lifecycle and reports screen time to Analytics between onResume and
 * onPause. After its view is built, it walks the whole view tree to report a "show" event for
 * every view that has a click listener, and a "click" event each time one is released. It also
 * keeps subscriptions in a CompositeDisposable that is emptied with the view. One ProgressDialog
 * is shared by the show and dismiss helpers, and those helpers only dismiss while isDestroyed is
 * false.
 */
package galvinex.com.common.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import galvinex.com.common.R;

import java.util.Collection;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import unnamed.Analytics;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.Logger;

public class BaseSupportFragment extends SwipeBackFragment {
    protected ProgressDialog dialog;
    protected CompositeDisposable disposable = new CompositeDisposable();
    protected boolean hasPaused = false;
    /**
     * Starts true and is false only between onCreate and onDestroy, so dismissing the dialog
     * before creation or after destruction does nothing.
     */
    protected boolean isDestroyed = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        isDestroyed = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerButtonEvent(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike dispose, leaves the container usable, so subscriptions added for a later
        // view are still accepted.
        disposable.clear();
    }

    /**
     * Depth first: a group's children are visited before the group itself, so every view in the
     * tree is checked.
     */
    private void registerButtonEvent(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                registerButtonEvent(group.getChildAt(i));
            }
        }
        registerIfHasOnClickListener(view);
    }

    private void registerIfHasOnClickListener(View view) {
        if (view.hasOnClickListeners()) {
            // "NA" remains when the view's id has no resource entry name, such as a view without
            // an id, for which the lookup throws NotFoundException.
            String name = "NA";
            try {
                name = getContext().getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
            }
            Analytics.reportEventWithTwoValues(getContext(), "UEvent" + getClass().getSimpleName(), "show", name);
            final String finalName = name;
            // A touch listener leaves the view's click listener in place; returning false lets the
            // touch go on to that normal handling.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the release is counted, so a press reports one click event, not one per
                    // move.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Analytics.reportEventWithTwoValues(getContext(), "UEvent" + BaseSupportFragment.this.getClass().getSimpleName(), "click", finalName);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        isDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
        hasPaused = false;
        Analytics.trackScreen(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
        hasPaused = true;
        Analytics.endScreen(getContext(), this.getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        log("onHiddenChanged" + hidden);
    }

    public void log(String msg) {
        Logger.log(this.getClass().getSimpleName(), msg);
    }

    protected void toast(int msg) {
        Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showCancellableProgressBar() {
        dialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true, true);
    }

    protected void showProgressDialog(DialogInterface.OnCancelListener cancelListener) {
        // An existing dialog is shown again as it is; cancelListener only takes effect when the
        // dialog is first created.
        if (dialog == null) {
            dialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true, true, cancelListener);
        } else {
            dialog.show();
        }
    }

    protected void showProgressDialog() {
        showProgressDialog(null);
    }


    public void dismissProgressDialog() {
        if (dialog != null && !isDestroyed) {
            dialog.dismiss();
        }
    }

    protected void dismissProgressDialog(Collection<?> data) {
        // A null or empty collection leaves the dialog showing; only data with at least one item
        // dismisses it.
        if (data != null && data.size() != 0 && !isDestroyed) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }
}
