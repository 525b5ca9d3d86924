/*
 * Single-method contract for classes that supply an int code.
 */
package unnamed;

public interface CodeProvider {
    int getCode();
}
