/* Stand-in for the framework's resource-bundle base: reads the bundle of the given base name
   (e.g. "Resource") in the package of the subclass, from the class path. A missing key throws
   java.util.MissingResourceException. */
package com.ralnoro.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class RBBase {
    private final String baseName;

    public RBBase(String bundleName) {
        Package p = getClass().getPackage();
        baseName = (p == null ? "" : p.getName() + ".") + bundleName;
    }

    protected ResourceBundle _getResources() {
        return _getResources(Locale.getDefault());
    }

    protected ResourceBundle _getResources(Locale locale) {
        return ResourceBundle.getBundle(baseName, locale, getClass().getClassLoader());
    }

    protected String _getStringResource(String key) {
        return _getResources().getString(key);
    }

    protected String _getStringResource(String key, Locale locale) {
        return _getResources(locale == null ? Locale.getDefault() : locale).getString(key);
    }
}
