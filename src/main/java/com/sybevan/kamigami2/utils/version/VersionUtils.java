package com.sybevan.kamigami2.utils.version;

/**
 * Compares dot-separated version numbers such as "1.0.2".
 */
public class VersionUtils {

    private VersionUtils() {
    }

    /**
     * True when version comes strictly before other. Missing parts count as 0, so "1.0" equals
     * "1.0.0"; a part that is not a number also counts as 0.
     */
    public static boolean versionStrictlyBefore(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = numberAt(parts, i);
            int otherPart = numberAt(otherParts, i);
            if (part != otherPart) {
                return part < otherPart;
            }
        }
        return false;
    }

    private static int numberAt(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
