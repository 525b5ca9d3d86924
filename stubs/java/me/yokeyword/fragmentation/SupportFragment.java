// Stand-in for Fragmentation's SupportFragment (me.yokeyword:fragmentation): a support Fragment
// that knows its activity (_mActivity), takes back presses and is told when it comes to the front.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class SupportFragment extends Fragment {
    protected FragmentActivity _mActivity;

    @Override public void onAttach(Context context) { super.onAttach(context); _mActivity = getActivity(); }
    @Override public void onResume() { super.onResume(); if (!isHidden()) onFragmentResume(); }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) onFragmentResume();
    }

    /** Called when the fragment is resumed and shown, or shown again while resumed. */
    protected void onFragmentResume() { }

    /** Return true to consume the back press. */
    public boolean onBackPressedSupport() { return false; }

    /** Called before the activity finishes while this fragment is still in it. */
    public void doDestroy() { }

    /** Opens toFragment on top of this one in the host activity's fragment stack. */
    public void start(SupportFragment toFragment) {
        if (getActivity() instanceof SupportActivity) ((SupportActivity) getActivity()).start(toFragment);
    }

    public void pop() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    /** The fragment on top of the host activity's stack. */
    public SupportFragment getTopFragment() {
        return getActivity() instanceof SupportActivity ? ((SupportActivity) getActivity()).getTopFragment() : null;
    }

    public void popForSwipeBack() { pop(); }
}
