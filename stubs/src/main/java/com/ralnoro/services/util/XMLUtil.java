/* Stand-in for the framework's XML utilities: normalize escapes the five XML special characters
   so that a name can go inside an XML attribute value. */
package com.ralnoro.services.util;

public final class XMLUtil {
    private XMLUtil() {
    }

    public static String normalize(String text) {
        if (text == null)
            return null;
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '"': b.append("&quot;"); break;
            case '\'': b.append("&apos;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }
}
