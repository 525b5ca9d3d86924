package common.config;

/**
 * URLs as the player and downloader take them.
 */
public class IEUtils {
    /** The playable URL of a stored sound path: a protocol-relative "//host/.." gets https, any other path is kept. */
    public static String transferUrl(String path) {
        if (path == null) {
            return "";
        }
        return path.startsWith("//") ? "https:" + path : path;
    }
}
