package galvinex.com.common.base;

import android.os.Bundle;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.Analytics;

public abstract class BaseSupportActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.a().c(new ActivityCreatedEvent());
        b("onCreate");
    }

    @Override
    protected void onStop() {
        super.onStop();
        b("onStop");
        Analytics.resumeTracking(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        b("onStart");
        Analytics.pauseTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        b("onResume");
        Analytics.startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        b("onPause");
        Analytics.stopSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        b("onDestroy");
    }
}
