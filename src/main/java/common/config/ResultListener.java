/*
 * Callback that reports a pass or fail result together with a reason string.
 */
package common.config;

public interface ResultListener {
    void onResult(boolean result, String reason);
}
