/*
 * Keeps a LinearLayoutManager laying out when a layout pass throws, and saves the first visible
 * item position with the parent's state so it can scroll back there on restore.
 * onSaveInstanceState wraps the parent's Parcelable in a SavedState that also holds the position.
 * onRestoreInstanceState unwraps it, gives the inner state to the parent, then scrolls.
 */
package galvinex.com.common.view.recycler;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

  /**
   * Position last saved or restored; findFirstVisibleItemPosition gives -1 when nothing is laid
   * out, and restore treats -1 as nothing to scroll to.
   */
  private int pendingPosition = 0;

  public WrapContentLinearLayoutManager(Context context) {
    super(context);
  }

  public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  // Logs layout exceptions (such as IndexOutOfBoundsException) instead of crashing.
  @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("probe", "meet a IOOBE in RecyclerView");
    }
  }

  @Override public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    pendingPosition = findFirstVisibleItemPosition();
    SavedState myState = new SavedState(superState);
    myState.position = pendingPosition;
    return myState;
  }

  @Override public void onRestoreInstanceState(Parcelable state) {
    // The parent gets back its own state, which the wrapper carries.
    super.onRestoreInstanceState(state instanceof SavedState ? ((SavedState) state).parcelableState : state);
    if (state instanceof SavedState) {
      this.pendingPosition = ((SavedState) state).position;
      int count = getItemCount();
      // Scrolls only to a position that still exists: with 10 items, a saved 12 is skipped while a
      // saved 4 is scrolled to.
      if(pendingPosition != -1 && pendingPosition < count) {
        scrollToPosition(pendingPosition);
      }
    }
  }

  /**
   * The base class is given an empty state; the parent's state travels in parcelableState and is
   * written after it.
   */
  static class SavedState extends View.BaseSavedState {
    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override public SavedState createFromParcel(Parcel source) {
        return new SavedState(source);
      }

      @Override public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
    Parcelable parcelableState;
    public int position;

    /**
     * Reads in the same order writeToParcel writes: base state, wrapped parent state, then the
     * position; changing one order without the other misreads the parcel.
     */
    SavedState(Parcel source) {
      super(source);
      parcelableState = source.readParcelable(SavedState.class.getClassLoader());
      position = source.readInt();
    }

    SavedState(Parcelable superState) {
      super(EMPTY_STATE);
      this.parcelableState = superState;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeParcelable(parcelableState, flags);
      dest.writeInt(position);
    }
  }
}
