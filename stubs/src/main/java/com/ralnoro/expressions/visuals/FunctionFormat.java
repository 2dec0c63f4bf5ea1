/* Stand-in for the framework's expression builder: one function - its display name, description, tool tip and the text it inserts
   (its name and parameters are taken but not used). toString() is the insert format. */
package com.ralnoro.expressions.visuals;

import java.util.ArrayList;

public class FunctionFormat {
    private final String displayName, description, toolTip, format;

    public FunctionFormat(String name, String displayName, String description, String toolTip, String format, ArrayList parameters) {
        this.displayName = displayName;
        this.description = description;
        this.toolTip = toolTip;
        this.format = format;
    }

    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public String getToolTip() { return toolTip; }
    public String getFormat() { return format; }

    public String toString() { return format; }
}
