/* Stand-in for the framework's expression builder: one operator button - name, display name, symbol, tool tip, inserted text, parameters. */
package com.ralnoro.expressions.visuals;

import java.util.ArrayList;

public class Operation extends FunctionFormat {
    private final String symbol;

    public Operation(String name, String displayName, String symbol, String toolTip, String format, ArrayList parameters) {
        super(name, displayName, displayName, toolTip, format, parameters);
        this.symbol = symbol;
    }

    public String getSymbol() { return symbol; }
}
