/* Stand-in for the framework's message formatter: the bundle's pattern under the key, formatted
   with java.text.MessageFormat. */
package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class Message {
    private Message() {
    }

    public static String format(ResourceBundle bundle, String key, Object... arguments) {
        return MessageFormat.format(bundle.getString(key), arguments);
    }
}
