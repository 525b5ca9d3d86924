/*
 * Base activity that announces each creation with an ActivityCreatedEvent on the default EventBus
 * and logs every lifecycle step. Analytics calls come in pairs that follow the lifecycle: tracking
 * resumes in onStart and pauses in onStop, and a session starts in onResume and stops in onPause,
 * each after the superclass step.
 */
package galvinex.com.common.base;

import android.os.Bundle;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.Analytics;

public abstract class BaseSupportActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new ActivityCreatedEvent());
        log("onCreate");
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("onStop");
        Analytics.pauseTracking(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        log("onStart");
        Analytics.resumeTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("onResume");
        Analytics.startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("onPause");
        Analytics.stopSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("onDestroy");
    }
}
