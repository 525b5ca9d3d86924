/*
 * Relative layout with the same nested-scrolling touch handling as CustomNestedScrollView. Drags
 * go first to a nested-scrolling parent through one NestedScrollingChildHelper. The layout's own
 * touch handling runs only on moves the parent left alone, and an upward release is reported as a
 * fling. It differs in creating its velocity tracker on demand: a move or release without a
 * preceding down gets a new tracker and is handled normally, instead of restarting the gesture.
 */
package galvinex.com.news.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import unnamed.Logger;

public class NestedRelativeLayout extends RelativeLayout implements NestedScrollingChild {
    public static final String TAG;
    /**
     * Finger y from the previous event, corrected for the parent's shifts; deltaY is measured from
     * it.
     */
    private int lastMotionY;
    private NestedScrollingChildHelper nestedHelper;
    /**
     * Total distance the parent has moved this layout during the current gesture, added to every
     * incoming event; reset on each down.
     */
    private int offsetY;
    /**
     * Reused per move; index 1 holds the vertical pixels the parent consumed, and the layout's
     * shift in the window.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Null between gestures; it is recycled on up, cancel or pointer down.
     */
    private VelocityTracker velocityTracker = null;

    static {
        TAG = "NestedRelativeLayout";
    }

    public NestedRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initNestedHelper();
    }

    public NestedRelativeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void initNestedHelper() {
        // Created before setNestedScrollingEnabled, which is overridden to hand the call to this
        // helper.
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
        Logger.log(TAG, "dispatchNestedScroll");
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
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Logger.log(TAG, "onTouchEvent: " + motionEvent.getAction());
        // This copy is taken before the offset below, so it stays in raw coordinates plus only
        // this move's parent shifts. Every path recycles it before returning.
        MotionEvent obtain = MotionEvent.obtain(motionEvent);
        int action = MotionEventCompat.getActionMasked(motionEvent);
        boolean handled = false;
        if (action == 0) {
            this.offsetY = 0;
        }
        // Read before the shift, so the finger position is compared raw against lastMotionY.
        int y = (int) motionEvent.getY();
        motionEvent.offsetLocation(0.0f, (float) this.offsetY);
        int maskedAction = action & 255;
        // a pointer going down ends the gesture like up and cancel
        if (maskedAction != 5) {
            switch (maskedAction) {
                case 0:
                    initVelocityTracker();
                    this.velocityTracker.addMovement(motionEvent);
                    this.lastMotionY = y;
                    // Claims the vertical axis, value 2, for the nested scroll.
                    startNestedScroll(2);
                    obtain.recycle();
                    return super.onTouchEvent(motionEvent);
                case 1:
                case 3:
                    break;
                case 2:
                    // A move that arrives with no tracker just gets one, and is measured from the
                    // existing lastMotionY.
                    ensureVelocityTracker();
                    this.velocityTracker.addMovement(motionEvent);
                    // Example: a last y of 300 and a y of 340 give deltaY -40, a downward drag; a
                    // parent consuming -10 leaves -30.
                    int deltaY = this.lastMotionY - y;
                    if (dispatchNestedPreScroll(0, deltaY, this.scrollConsumed, this.scrollOffset)) {
                        deltaY -= this.scrollConsumed[1];
                        obtain.offsetLocation(0.0f, (float) this.scrollOffset[1]);
                        this.offsetY += this.scrollOffset[1];
                    }
                    int scrollY = getScrollY();
                    // Moves the reference point with the layout, so the parent's shift is not read
                    // as finger movement next time.
                    this.lastMotionY = y - this.scrollOffset[1];
                    // Clamped only at the top. Example: scrollY 0 and deltaY -30 give max 0,
                    // consumed 0 and unconsumed -30 for the parent.
                    int max = Math.max(0, scrollY + deltaY);
                    int unconsumedY = deltaY - (max - scrollY);
                    if (dispatchNestedScroll(0, max - scrollY, 0, unconsumedY, this.scrollOffset)) {
                        this.lastMotionY -= this.scrollOffset[1];
                        obtain.offsetLocation(0.0f, (float) this.scrollOffset[1]);
                        this.offsetY += this.scrollOffset[1];
                    }
                    // The layout's own touch handling sees the move only when the parent consumed
                    // nothing and did not move the layout.
                    if (this.scrollConsumed[1] == 0 && this.scrollOffset[1] == 0) {
                        handled = super.onTouchEvent(obtain);
                    }
                    obtain.recycle();
                    return handled;
                default:
                    // Other actions, such as a second pointer lifting, return false without
                    // reaching RelativeLayout.
                    obtain.recycle();
                    return handled;
            }
        }
        // A release with no tracker gets an empty one, whose velocity is 0, so no fling is sent.
        ensureVelocityTracker();
        // Pixels per second. Example: a yVelocity of -1800 means an upward swipe, reported as a
        // fling of 1800 marked consumed.
        this.velocityTracker.computeCurrentVelocity(1000);
        float xVelocity = this.velocityTracker.getXVelocity();
        float yVelocity = this.velocityTracker.getYVelocity();
        Logger.log(TAG, "onTouchEvent: " + xVelocity + ", " + yVelocity);
        if (yVelocity < 0.0f) {
            dispatchNestedFling(xVelocity, -yVelocity, true);
        }
        // Recycled so the next gesture starts with no leftover movements.
        recycleVelocityTracker();
        obtain.recycle();
        handled = super.onTouchEvent(motionEvent);
        return handled;
    }

    private void initVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
            return;
        }
        this.velocityTracker.clear();
    }

    private void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }
}
