// Stand-in for BaseRecyclerViewAdapterHelper's SimpleClickListener: a RecyclerView item-touch
// listener that turns taps on rows of a BaseQuickAdapter into item clicks, taps on the row's
// child-clickable views (BaseViewHolder.addOnClickListener) into item-child clicks, and long
// presses into item long clicks.
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    protected BaseQuickAdapter baseQuickAdapter;
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            // No pressed state is shown here; the library's detector marks the touched row or
            // child view as pressed while a tap is held.
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent ev) { return dispatch(ev, false); }
                @Override public void onLongPress(MotionEvent ev) { dispatch(ev, true); }
            });
        }
        baseQuickAdapter = (BaseQuickAdapter) rv.getAdapter();
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) { gestureDetector.onTouchEvent(e); }
    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

    private boolean dispatch(MotionEvent e, boolean longPress) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null || baseQuickAdapter == null) return false;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(row);
        int position = holder.getLayoutPosition() - baseQuickAdapter.getHeaderLayoutCount();
        if (position < 0 || position >= baseQuickAdapter.getData().size()) return false;
        if (!longPress && holder instanceof BaseViewHolder) {
            for (Integer id : ((BaseViewHolder) holder).getChildClickViewIds()) {
                View child = row.findViewById(id);
                if (child != null && child.isEnabled() && inRangeOfView(child, e)) {
                    onItemChildClick(baseQuickAdapter, child, position);
                    return true;
                }
            }
        }
        // A long press always reports the whole row, and onItemChildLongClick is never called
        // here; the library reports long presses on ids registered with addOnLongClickListener as
        // child long clicks.
        if (longPress) onItemLongClick(baseQuickAdapter, row, position);
        else onItemClick(baseQuickAdapter, row, position);
        return true;
    }

    public boolean inRangeOfView(View view, MotionEvent ev) {
        if (view.getVisibility() != View.VISIBLE) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return ev.getRawX() >= location[0] && ev.getRawX() <= location[0] + view.getWidth()
                && ev.getRawY() >= location[1] && ev.getRawY() <= location[1] + view.getHeight();
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
