/* Stand-in for the framework's password encoding. The stand-in's encoded form is "{b64}" followed by
   the Base64 of the UTF-8 bytes; any other text is taken as a plain password and returned as is. */
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SasPasswordString {
    private static final String PREFIX = "{b64}";

    private SasPasswordString() {
    }

    public static String decode(String text) throws SasPasswordEncodingException {
        if (text == null || !text.startsWith(PREFIX))
            return text;
        try {
            return new String(Base64.getDecoder().decode(text.substring(PREFIX.length())), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new SasPasswordEncodingException("the encoded password is not valid: " + e.getMessage());
        }
    }
}
