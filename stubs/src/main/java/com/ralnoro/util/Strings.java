/* Stand-in for the framework's string utilities: only the members the tree calls. */
package com.ralnoro.util;

public final class Strings {
    private Strings() {
    }

    /** prefix + the items joined by separator + suffix. */
    public static String concatenate(String[] items, String prefix, String separator, String suffix) {
        StringBuilder b = new StringBuilder(prefix == null ? "" : prefix);
        for (int i = 0; i < items.length; i++) {
            if (i > 0 && separator != null)
                b.append(separator);
            b.append(items[i]);
        }
        return b.append(suffix == null ? "" : suffix).toString();
    }

    /** The text as a quoted string literal of the generated programs: in single quotes, inner single quotes doubled. */
    public static String quoteForSAS(String text) {
        return "'" + (text == null ? "" : text.replace("'", "''")) + "'";
    }

    /** The text without any whitespace characters; null stays null. */
    public static String removeWhitespace(String text) {
        if (text == null)
            return null;
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
            if (!Character.isWhitespace(text.charAt(i)))
                b.append(text.charAt(i));
        return b.toString();
    }

    /** The length of the text without its trailing whitespace; 0 for null. */
    public static int trimmedLength(String text) {
        if (text == null)
            return 0;
        int n = text.length();
        while (n > 0 && Character.isWhitespace(text.charAt(n - 1)))
            n--;
        return n;
    }
}
