/*
 * Helpers for moving a list item to a new index and for measuring half of a view's laid-out size.
 */
package dynamicgrid;

import android.view.View;

import java.util.List;

public class GridUtils {

    public static void moveItem(List list, int oldPosition, int newPosition) {
        // The remove shifts the later items, so newPosition indexes the shortened list. For
        // example, moving 0 to 2 in [a,b,c] gives [b,c,a].
        list.add(newPosition, list.remove(oldPosition));
    }

    public static float getHalfWidth(View view) {
        // Integer division happens before abs, so an odd width rounds down. For example, width 5
        // gives 2.
        return Math.abs((view.getRight() - view.getLeft()) / 2);
    }

    public static float getHalfHeight(View view) {
        return Math.abs((view.getBottom() - view.getTop()) / 2);
    }
}
