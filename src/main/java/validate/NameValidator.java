package validate;

/**
 * Names of projects, models and templates become folder and file names, so they may not hold any
 * of the characters the project exporter also refuses (ProjectExporter).
 */
public final class NameValidator {
    private static final String INVALID_CHARS = "^%&'!*;~\uffe5=?$@\"#()<>/|{}:.,`\u3010\u3011\uff08\uff09\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\-\u300a\u300b\u00b7\uff5e\u2014\uff5c\u2026\u263b";

    private NameValidator() {
    }

    public static boolean isValidName(String name) {
        for (int i = 0; i < name.length(); i++) {
            if (INVALID_CHARS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }
}
