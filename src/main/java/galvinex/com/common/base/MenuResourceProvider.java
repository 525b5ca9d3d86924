/*
 * Lets a fragment name the menu resource its host inflates; 0 means none.
 */
package galvinex.com.common.base;

public interface MenuResourceProvider {
    int getMenuRes();
}
