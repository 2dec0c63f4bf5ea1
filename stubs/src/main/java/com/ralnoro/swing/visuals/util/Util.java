/* Stand-in for the framework's label helpers: a label marks its mnemonic with '&' ("&File");
   these read and strip that mark. */
package com.ralnoro.swing.visuals.util;

public class Util {
    private static int ampIndex(String s) {
        if (s == null) return -1;
        for (int i = 0; i < s.length() - 1; i++) {
            if (s.charAt(i) == '&') {
                if (s.charAt(i + 1) == '&') { i++; continue; }
                return i;
            }
        }
        return -1;
    }

    public static String getLabelWithoutMnemonic(String s) {
        if (s == null) return null;
        int i = ampIndex(s);
        String r = i < 0 ? s : s.substring(0, i) + s.substring(i + 1);
        return r.replace("&&", "&");
    }

    public static String getDisplayLabel(String s) {
        return getLabelWithoutMnemonic(s);
    }

    public static int getDisplayedMnemonic(String s) {
        int i = ampIndex(s);
        return i < 0 ? 0 : Character.toUpperCase(s.charAt(i + 1));
    }

    public static int getDisplayedMnemonicIndex(String s) {
        return ampIndex(s);
    }
}
