/* Stand-in for the framework's expression builder: one function - its name, display name, description, tool tip, the text it inserts and
   its parameters. toString() is the insert format. */
package com.ralnoro.expressions.visuals;

import java.util.ArrayList;
import java.util.List;

public class FunctionFormat {
    private final String name, displayName, description, toolTip, format;
    private final List parameters;

    public FunctionFormat(String name, String displayName, String description, String toolTip, String format, ArrayList parameters) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.toolTip = toolTip;
        this.format = format;
        this.parameters = parameters != null ? parameters : new ArrayList();
    }

    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public String getToolTip() { return toolTip; }
    public String getFormat() { return format; }
    public List getParameters() { return parameters; }

    public String toString() { return format; }
}
