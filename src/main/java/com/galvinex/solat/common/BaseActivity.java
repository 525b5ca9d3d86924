/*
 * Base activity that gives subclasses a GeneralStorage, a CompositeDisposable, one reusable
 * progress dialog and a logger tagged with the class name. The lifecycle callbacks pair the
 * Analytics calls: onStart resumes tracking and onStop pauses it, while onResume starts a session
 * and onPause stops it. Subclasses that override these callbacks must call super, or the pairs and
 * the cleanup break.
 */
package com.galvinex.solat.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galvinex.solat.storage.GeneralStorage;

import unnamed.Analytics;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.Logger;

/**
 * BaseActivity, a base class for Activity
 */

public class BaseActivity extends AppCompatActivity {
    protected GeneralStorage storage;
    protected ProgressDialog progressDialog;
    protected CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set only here, so subclasses can use storage only after super.onCreate has run.
        storage = new GeneralStorage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clear() disposes every subscription that subclasses added; the container itself can
        // still be used afterwards.
        disposables.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.pauseTracking(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.resumeTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.stopSession(this);
    }

    /*
     * logs the message tagged with the class name
     */
    protected void logMessage(String msg) {
        if (msg != null) Logger.log(this.getClass().getSimpleName(), msg);
    }

    protected void showProgressDialog() {
        // Later calls do nothing while a dialog is up; hideProgressDialog clears the field.
        if (progressDialog == null) {
            // The dialog has no title, is indeterminate and is not cancelable, so the back key
            // cannot close it.
            progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            // Any exception from dismiss is printed, and the field is still reset so the next show
            // creates a new dialog.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }
}
