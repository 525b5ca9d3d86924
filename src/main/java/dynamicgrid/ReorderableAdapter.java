/*
 * Contract for a grid adapter whose items can be moved between positions.
 */
package dynamicgrid;

public interface ReorderableAdapter {
    void reorderItems(int originalPosition, int newPosition);
    boolean canReorder(int position);
    int getColumnCount();
}
