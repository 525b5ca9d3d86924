// Stand-in for FragNav's FragNavController (com.ncapdevi:frag-nav, 2.x Java API): one root
// fragment per tab in one container; switchTab detaches the shown tab's fragment and attaches (or
// first adds) the chosen tab's. Per-tab stacks (push/pop) are not kept.
package com.ncapdevi.fragnav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragNavController {
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final RootFragmentListener rootFragmentListener;
    private final int numberOfTabs;
    private int selectedTabIndex = -1;

    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    public static final class Builder {
        private final FragmentManager fragmentManager;
        private final int containerId;
        private RootFragmentListener rootFragmentListener;
        private int numberOfTabs;
        private boolean eager;

        /**
         * The savedInstanceState argument is ignored in this stub, so the shown tab always starts
         * at 0; FragNav uses it to restore the selected tab and its stacks.
         */
        public Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder rootFragmentListener(RootFragmentListener listener, int numberOfTabs) {
            this.rootFragmentListener = listener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        /** Adds every tab's root fragment at once (all but the first detached). */
        public Builder eager(boolean eager) { this.eager = eager; return this; }
        public FragNavController build() { return new FragNavController(this); }
    }

    private FragNavController(Builder builder) {
        fragmentManager = builder.fragmentManager;
        containerId = builder.containerId;
        rootFragmentListener = builder.rootFragmentListener;
        numberOfTabs = builder.numberOfTabs;
        if (builder.eager) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 1; i < numberOfTabs; i++) {
                if (fragmentManager.findFragmentByTag(tag(i)) != null) continue;
                Fragment root = rootFragmentListener.getRootFragment(i);
                ft.add(containerId, root, tag(i)).detach(root);
            }
            ft.commitAllowingStateLoss();
        }
        switchTab(0);
    }

    private static String tag(int index) { return "fragnav_tab_" + index; }

    public void switchTab(int index) {
        if (index < 0 || index >= numberOfTabs) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized");
        }
        Fragment target = fragmentManager.findFragmentByTag(tag(index));
        if (index == selectedTabIndex && target != null && !target.isDetached()) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < numberOfTabs; i++) {
            Fragment shown = fragmentManager.findFragmentByTag(tag(i));
            if (i != index && shown != null && !shown.isDetached()) ft.detach(shown);
        }
        if (target == null) ft.add(containerId, rootFragmentListener.getRootFragment(index), tag(index));
        else ft.attach(target);
        selectedTabIndex = index;
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
