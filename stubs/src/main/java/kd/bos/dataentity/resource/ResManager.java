package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform's resource manager: it returns the given text (no translations).
 */
public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return text;
    }
}
