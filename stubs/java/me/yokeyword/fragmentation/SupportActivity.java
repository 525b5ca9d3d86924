// Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentation): a stack of
// SupportFragments in one container of this activity, kept by the support FragmentManager. The
// root fragment is added without a back-stack entry; start() adds one entry, pop() pops one.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity {
    /** The fragment the subclass loaded as its root (recorded by the subclass). */
    protected Fragment mRootFragment;
    private int mContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowBackground();
    }

    /** Hook to set the window background; by default the theme's background stays. */
    protected void setupWindowBackground() { }

    /** Id of the container the fragments are stacked in (the one of loadRootFragment). */
    protected int getContainerId() { return mContainerId; }
    protected void log(String msg) { Log.d(getClass().getSimpleName(), msg); }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        mContainerId = containerId;
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(containerId, toFragment, toFragment.getClass().getName()).commit();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException alreadyExecuting) {
            // Called from a fragment's lifecycle (e.g. its onViewCreated): the manager runs the
            // committed transaction when it finishes the current one.
        }
    }

    /**
     * No enter or exit animation plays in this stub; Fragmentation animates the fragments it
     * starts and pops.
     */
    public void start(SupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment top = getTopFragment();
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        if (top != null) ft.hide(top);
        ft.add(getContainerId(), toFragment, tag).addToBackStack(tag).commit();
        fm.executePendingTransactions();
    }

    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) fm.popBackStackImmediate();
    }

    /** Fragments in the stack's container, bottom first. */
    private List<Fragment> stack() {
        List<Fragment> list = new ArrayList<>();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == getContainerId()) list.add(f);
        }
        return list;
    }

    /** The last fragment of the stack, SupportFragment or not. */
    public Fragment getLastFragment() {
        List<Fragment> list = stack();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The SupportFragment on top of the stack (the one shown). */
    public SupportFragment getTopFragment() {
        List<Fragment> list = stack();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof SupportFragment) return (SupportFragment) list.get(i);
        }
        return null;
    }

    /** The SupportFragment at the bottom of the stack (the root). */
    public SupportFragment getBottomFragment() {
        for (Fragment f : stack()) {
            if (f instanceof SupportFragment) return (SupportFragment) f;
        }
        return null;
    }

    /** True when only the root fragment is left, so back leaves the activity. */
    public boolean isLastFragment() { return getSupportFragmentManager().getBackStackEntryCount() == 0; }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top == null || !top.onBackPressedSupport()) onBackPressedSupport();
    }

    public void onBackPressedSupport() { if (isLastFragment()) finish(); else pop(); }
}
