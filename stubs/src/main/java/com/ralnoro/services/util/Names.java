/* Stand-in for the framework's repository-name rules, as this stand-in defines them: a name is 1 to
   60 characters with no control characters and no '/' or '\' (folder path separators). */
package com.ralnoro.services.util;

public final class Names {
    public static final int MAX_LENGTH = 60;

    private Names() {
    }

    private static boolean invalid(char c) {
        return Character.isISOControl(c) || c == '/' || c == '\\';
    }

    /** Throws IllegalArgumentException for a name that breaks the rules; when trimmed is true, leading
        or trailing blanks are an error too. */
    public static void validateOMRObjectName(String name, boolean trimmed) {
        if (name == null || name.trim().length() == 0)
            throw new IllegalArgumentException("A name cannot be blank.");
        if (name.length() > MAX_LENGTH)
            throw new IllegalArgumentException("The name \"" + name + "\" is longer than " + MAX_LENGTH + " characters.");
        if (trimmed && !name.equals(name.trim()))
            throw new IllegalArgumentException("The name \"" + name + "\" starts or ends with blanks.");
        for (int i = 0; i < name.length(); i++)
            if (invalid(name.charAt(i)))
                throw new IllegalArgumentException("The name \"" + name + "\" holds a character that is not allowed: '"
                        + name.charAt(i) + "'.");
    }

    /** The name made valid: disallowed characters become '_', blanks trimmed, cut to the length limit. */
    public static String mapNameToOMRObjectName(String name) {
        StringBuilder b = new StringBuilder();
        for (char c : (name == null ? "" : name.trim()).toCharArray())
            b.append(invalid(c) ? '_' : c);
        String mapped = b.length() > MAX_LENGTH ? b.substring(0, MAX_LENGTH).trim() : b.toString();
        return mapped.isEmpty() ? "_" : mapped;
    }
}
