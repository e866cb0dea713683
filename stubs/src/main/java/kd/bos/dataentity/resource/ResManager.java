package kd.bos.dataentity.resource;

/** Stand-in for the host platform: texts are not translated, the given text is returned. */
public class ResManager {
    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }
}
