/*
 * Scroll view that acts as a nested-scrolling child. Each vertical drag is first offered to a
 * nested-scrolling parent, and the view scrolls itself only on moves where the parent neither
 * consumed anything nor moved it. Every nested-scrolling call goes through one
 * NestedScrollingChildHelper. onTouchEvent keeps a running offsetY, the distance the parent has
 * shifted this view during the gesture, and adds it to each incoming event so that finger
 * positions stay consistent. On release, an upward swipe is reported to the parent as a fling, and
 * the velocity tracker is dropped until the next gesture.
 */
package galvinex.com.news.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ScrollView;

import unnamed.Logger;

public class CustomNestedScrollView extends ScrollView implements NestedScrollingChild {
    public static final String TAG;
    /**
     * Finger y from the previous event, corrected for the parent's shifts; each move's deltaY is
     * measured from it.
     */
    private int lastMotionY;
    private NestedScrollingChildHelper nestedHelper;
    private int offsetY;
    /**
     * Reused on every move so no array is allocated per event. Index 1 holds the vertical part:
     * pixels the parent consumed, and how far this view moved in the window.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Null between gestures. It is created on a down or by beginFlingEvent, and recycled on up,
     * cancel or pointer down.
     */
    private VelocityTracker velocityTracker = null;

    static {
        TAG = "CustomNestedScrollView";
    }

    public CustomNestedScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initNestedHelper();
    }

    public CustomNestedScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void initNestedHelper() {
        // The helper must exist before setNestedScrollingEnabled runs, because that override hands
        // the call to it.
        this.nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        Logger.log(TAG, "startNestedScroll");
        return this.nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        Logger.log(TAG, "stopNestedScroll");
        this.nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        Logger.log(TAG, "dispatchNestedScroll: " + dyConsumed + ", " + dyUnconsumed);
        return this.nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        Logger.log(TAG, "dispatchNestedFling: " + velocityY + ", " + consumed);
        return this.nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log(TAG, "onTouchEvent: " + event.getAction());
        // This copy is taken before the offset below, so it stays in raw coordinates. Later steps
        // add only this move's parent shifts to it. Every path recycles it before returning.
        MotionEvent adjustedEvent = MotionEvent.obtain(event);
        int action = MotionEventCompat.getActionMasked(event);
        boolean handled = false;
        if (action == 0) {
            // Each gesture starts with no accumulated shift.
            this.offsetY = 0;
        }
        int y = (int) event.getY();
        event.offsetLocation(0.0F, this.offsetY);
        int maskedAction = action & 0xFF;
        // a pointer going down ends the gesture like up and cancel
        if (maskedAction != 5) {
            switch (maskedAction) {
                case 0:
                    initVelocityTracker();
                    this.velocityTracker.addMovement(event);
                    this.lastMotionY = y;
                    // Axis value 2 is the vertical axis, the only one this view claims.
                    startNestedScroll(2);
                    adjustedEvent.recycle();
                    return super.onTouchEvent(event);
                case 1:
                case 3:
                    break;
                case 2:
                    // After beginFlingEvent stops the nested scroll, this move becomes the new
                    // start: the last y is reset and the nested scroll is started again.
                    if (beginFlingEvent(event)) {
                        this.lastMotionY = y;
                        startNestedScroll(2);
                        adjustedEvent.recycle();
                        return super.onTouchEvent(event);
                    }
                    this.velocityTracker.addMovement(event);
                    // Positive when the finger moves up. Example: a last y of 500 and a y of 460
                    // give deltaY 40; if the parent consumes 15, 25 remain.
                    int deltaY = this.lastMotionY - y;
                    if (dispatchNestedPreScroll(0, deltaY, this.scrollConsumed, this.scrollOffset)) {
                        Log.d(TAG, "dispatchNestedPreScroll -> " + this.scrollConsumed[1]);
                        deltaY -= this.scrollConsumed[1];
                        adjustedEvent.offsetLocation(0.0F, this.scrollOffset[1]);
                        this.offsetY += this.scrollOffset[1];
                    }
                    int scrollY = getScrollY();
                    // Shifting the last y by the window offset stops the next delta from counting
                    // the view's own movement as finger movement.
                    this.lastMotionY = y - this.scrollOffset[1];
                    // Only the top is clamped. Example: scrollY 10 and deltaY -30 give newScrollY
                    // 0, so 10 counts as consumed and -20 goes to the parent as unconsumed.
                    int newScrollY = Math.max(0, scrollY + deltaY);
                    int unconsumedY = deltaY - (newScrollY - scrollY);
                    if (dispatchNestedScroll(0, newScrollY - scrollY, 0, unconsumedY, this.scrollOffset)) {
                        Log.d(TAG, "dispatchNestedScroll -> " + this.scrollOffset[1]);
                        this.lastMotionY -= this.scrollOffset[1];
                        adjustedEvent.offsetLocation(0.0F, this.scrollOffset[1]);
                        this.offsetY += this.scrollOffset[1];
                    }
                    // The scroll view's own handling runs only when the parent took nothing before
                    // the scroll and did not move the view. It gets the copy, shifted by this
                    // move's offsets.
                    if (this.scrollConsumed[1] == 0 && this.scrollOffset[1] == 0) {
                        handled = super.onTouchEvent(adjustedEvent);
                    }
                    adjustedEvent.recycle();
                    return handled;
                // Other actions, such as a second pointer lifting, are not passed to the scroll
                // view and return false.
                default:
                    adjustedEvent.recycle();
                    return handled;
            }
        }
        if (this.velocityTracker != null) {
            // Units of 1000 give pixels per second. Example: a yVelocity of -2400, an upward
            // swipe, is sent as a fling of 2400 marked consumed; downward swipes send no fling.
            this.velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = this.velocityTracker.getXVelocity();
            float yVelocity = this.velocityTracker.getYVelocity();
            Logger.log(TAG, "on touch up or cancel: " + xVelocity + ", " + yVelocity);
            if (yVelocity < 0.0F) {
                dispatchNestedFling(xVelocity, -yVelocity, true);
            }
        }
        // Dropping the tracker means a later move without a down goes through beginFlingEvent.
        recycleVelocityTracker();
        adjustedEvent.recycle();
        handled = super.onTouchEvent(event);
        return handled;
    }

    private void initVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
            return;
        }
        this.velocityTracker.clear();
    }

    // a move without a preceding down restarts tracking and stops the nested scroll
    private boolean beginFlingEvent(MotionEvent motionEvent) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
            motionEvent.setAction(8);
            this.offsetY = 0;
            motionEvent.offsetLocation(0.0F, 0.0F);
            this.velocityTracker.addMovement(motionEvent);
            stopNestedScroll();
            return true;
        }
        return false;
    }

    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }
}
