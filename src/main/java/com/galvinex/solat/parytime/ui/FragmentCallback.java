/*
 * Lets a host be told which fragment was selected.
 */
package com.galvinex.solat.parytime.ui;

import android.support.v4.app.Fragment;

public interface FragmentCallback {
   void onFragmentSelected(Fragment obj);
}
