// Stand-in for Tray's TrayItem (net.grandcentrix.tray.core): one stored key/value of a module.
package net.grandcentrix.tray.core;

/**
 * Tray's item also carries its created and updated times.
 */
public class TrayItem {
    private final String module;
    private final String key;
    private final String value;

    public TrayItem(String module, String key, String value) {
        this.module = module;
        this.key = key;
        this.value = value;
    }

    public String module() {
        return module;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }
}
