package galvinex.com.common.base;

/**
 * A fragment loaded into BaseTerminalActivity that implements this makes the bottom (root)
 * fragment, not the top one, the target of the menu and the home button.
 */
public interface BottomFragmentMarker {
}
